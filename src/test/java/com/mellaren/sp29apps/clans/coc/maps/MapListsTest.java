/*
 * Checks the list screens against the backend's own data. The titles a screen shows must equal
 * those expected() builds from the same category index, filtered by the hall and type that the
 * screen's default or tapped filter selects. After hall and type taps, shown() is read without
 * waiting, so refiltering has to take effect at once. Also covered are the selected-filter
 * backgrounds, the empty-hall placeholder, the no-network alert and an unreachable index.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.backend;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.texts;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapListsTest {

    /** The card titles the backend's maps of a category give, kept when hall and type match (null: any). */
    private static List<String> expected(String category, String hall, String type) throws Exception {
        JSONArray maps = backend(AppConfig.INDEX_URL, "tag=" + category).getJSONArray("Data");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < maps.length(); i++) {
            JSONObject map = maps.getJSONObject(i);
            if ((hall == null || hall.equals(map.getString("hall"))) && (type == null || type.equals(map.getString("type")))) {
                titles.add("Map #" + map.getString("id"));
            }
        }
        return titles;
    }

    /**
     * Keeps only texts starting with "Map #", so counts and other labels on the cards are ignored.
     * The order follows the view tree, which the equality checks against expected() rely on.
     */
    private static List<String> shown(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(screen.findViewById(R.id.Funny_Records))) {
            if (text.startsWith("Map #")) {
                titles.add(text);
            }
        }
        return titles;
    }

    private static List<String> loaded(Activity screen) {
        // Lists load behind the loader dialog, so the dialog closing marks the end of the load.
        waitUntil(() -> !AppConfig.loaderDialog.isShowing());
        return shown(screen);
    }

    private static boolean selected(Activity screen, int image) {
        // A hall counts as selected when its image background was inflated from bg_img_select.
        return shadowOf(((ImageView) screen.findViewById(image)).getBackground()).getCreatedFromResId() == R.drawable.bg_img_select;
    }

    private static int colour(Activity screen, int tab) {
        // The war and trophy tabs have plain colour backgrounds; the cast fails if a tab's
        // background is not a ColorDrawable.
        return ((ColorDrawable) screen.findViewById(tab).getBackground()).getColor();
    }

    @Test
    public void topMapsStartOnTownHall11WarAndRefilter() throws Exception {
        TopMapActivity screen = Robolectric.buildActivity(TopMapActivity.class).setup().get();
        // Top maps open on town hall 11 with war maps.
        assertEquals(expected("topmap", "11", "war"), loaded(screen));
        // Guards against a pass where both lists are empty.
        assertFalse(shown(screen).isEmpty());
        assertTrue(selected(screen, R.id.TownHall_11_img));
        assertEquals(screen.getColor(R.color.colorPrimary), colour(screen, R.id.War_txt));

        // A hall tap keeps the type, so hall 9 still shows war maps.
        screen.findViewById(R.id.TownHall_9_layout).performClick();
        assertEquals(expected("topmap", "9", "war"), shown(screen));
        assertTrue(selected(screen, R.id.TownHall_9_img));
        assertFalse(selected(screen, R.id.TownHall_11_img));

        // A type tap keeps the hall: hall 9 now with trophy maps. The chosen tab turns
        // colorPrimary and the other colorPrimaryDark.
        screen.findViewById(R.id.Trophy_txt).performClick();
        assertEquals(expected("topmap", "9", "trophy"), shown(screen));
        assertEquals(screen.getColor(R.color.colorPrimary), colour(screen, R.id.Trophy_txt));
        assertEquals(screen.getColor(R.color.colorPrimaryDark), colour(screen, R.id.War_txt));

        // A town hall without maps shows "no records" instead of the list.
        screen.findViewById(R.id.TownHall_1_layout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.No_Records_Found).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Funny_Records).getVisibility());

        // Back leaves once the interstitial has closed.
        screen.onBackPressed();
        // The first back press only starts the interstitial path; finishing waits on main-looper
        // work.
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkAListShowsTheAlertAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared on the application's connectivity service before the activity is
        // built, so the check at creation already sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TopMapActivity screen = Robolectric.buildActivity(TopMapActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.no_internet_connection), shadowOf(alert).getMessage().toString());
        // With no network no list loads, so no card titles appear.
        assertTrue(shown(screen).isEmpty());
    }

    @Test
    public void funnyListFillsWithImages() throws Exception {
        FunnyActivity screen = Robolectric.buildActivity(FunnyActivity.class).setup().get();
        assertEquals(expected("funny", null, null), loaded(screen));
        // The first card (the adapter gives it its position as id) starts with its image.
        ImageView image = (ImageView) ((ViewGroup) screen.findViewById(R.id.Funny_Records).findViewById(0)).getChildAt(0);
        // Images arrive after the titles, so the drawable gets its own wait.
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void builderBaseStartsOnHall7AndRefilters() throws Exception {
        BuilderBaseActivity screen = Robolectric.buildActivity(BuilderBaseActivity.class).setup().get();
        // Builder base opens on hall 7 and does not filter by type.
        assertEquals(expected("builderbase", "7", null), loaded(screen));
        assertFalse(shown(screen).isEmpty());
        assertTrue(selected(screen, R.id.TownHall_7_img));

        screen.findViewById(R.id.TownHall_5_layout).performClick();
        assertEquals(expected("builderbase", "5", null), shown(screen));
        assertTrue(selected(screen, R.id.TownHall_5_img));
    }

    @Test
    public void unreachableIndexClosesTheLoaderAndShowsNoList() {
        String indexUrl = AppConfig.INDEX_URL;
        // AppConfig.INDEX_URL is static, so the finally block restores it for later tests.
        AppConfig.INDEX_URL = "http://unreachable.example/clashofclans/index.php";
        try {
            FunnyActivity screen = Robolectric.buildActivity(FunnyActivity.class).setup().get();
            // An unreachable index must still close the loader, or loaded() would never return;
            // the list then stays empty.
            assertTrue(loaded(screen).isEmpty());
        } finally {
            AppConfig.INDEX_URL = indexUrl;
        }
    }
}
