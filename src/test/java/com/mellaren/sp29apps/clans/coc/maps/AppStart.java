/*
 * Drives the app through its first two screens under Robolectric with native graphics, so views
 * really render into bitmaps. The launcher activity is resolved from the package manager rather
 * than named. Each screen is opened through a helper that builds whatever activity an intent
 * names. Before each screenshot the test waits on the content that loads later: the grid's texts
 * and first icon, then home's ad view.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.texts;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the launcher activity from the manifest with the stub backend answering, waits for
 * the apps grid, taps Start, and writes both screens to target/screens/. Run with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Builds the activity class named by the intent's component and takes it through setup().
     * Passing the intent along lets the launcher intent and an intent recorded from the splash
     * screen be opened the same way.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Draws the decor view at its current size into an ARGB_8888 bitmap and saves it as PNG under
     * target/screens/. createBitmap rejects a zero width or height, so this only works once the
     * window has been laid out.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first write; the result is ignored because the folder may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: wrote " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View grid = splash.findViewById(R.id.recyclerView_frame);
        // The grid fills from a network answer. The wait therefore needs both some text in it and
        // a drawable on the first app icon before capturing.
        waitUntil(() -> !texts(grid).isEmpty() && ((ImageView) grid.findViewById(R.id.img_app)).getDrawable() != null);
        screenshot(splash, "splash");

        splash.findViewById(R.id.txt_start).performClick();
        // Tapping Start only records an intent, since Robolectric does not launch it. The test
        // opens home itself from that recorded intent.
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        // The ad view becoming visible is taken as home having finished loading.
        waitUntil(() -> home.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        screenshot(home, "home");
    }
}
