/*
 * Checks that the splash grid lists the backend's sample apps except those already installed. It
 * also checks that an app tile opens its store page, and that Start opens home and finishes the
 * splash. The expected names come from the same backend answer, minus the entry installed in the
 * shadow package manager.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.backend;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.texts;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void gridShowsTheBackendsAppsNotInstalledAndStartOpensHome() throws Exception {
        JSONArray apps = backend("https://api.appstudio.example/android_app/all/app.php?tag=sampleapps&pid="
                + RuntimeEnvironment.getApplication().getPackageName(), null).getJSONArray("data");
        PackageInfo installed = new PackageInfo();
        // Installing the second app's package should hide it, so the expected list skips index 1
        // and keeps the rest in order.
        installed.packageName = apps.getJSONObject(1).getString("package_name");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            if (i != 1) {
                expected.add(apps.getJSONObject(i).getString("name"));
            }
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View grid = splash.findViewById(R.id.recyclerView_frame);
        waitUntil(() -> !texts(grid).isEmpty());
        // Names are compared in order, so the grid must keep the backend's order after dropping
        // the installed app.
        assertEquals(expected, texts(grid));

        // Tapping the first app opens its store page.
        ((ViewGroup) grid).findViewById(R.id.lay_main).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + apps.getJSONObject(0).getString("package_name"),
                store.getDataString());

        splash.findViewById(R.id.txt_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Start finishes the splash so it does not stay behind home.
        assertTrue(splash.isFinishing());
    }
}
