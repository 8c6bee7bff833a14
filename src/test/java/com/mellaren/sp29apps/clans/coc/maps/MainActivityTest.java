/*
 * Checks the home screen's navigation. Tiles and drawer rows open their screens only after the
 * interstitial closes, and a failed ad opens them at once. Also covered are the drawer with the
 * back button, and the feedback mail and market intents. Each test builds a fresh MainActivity and
 * reads the next intent the shadow recorded. Idling the main looper runs the posted work that
 * closes the loader and starts the screen.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pops the next recorded start intent and returns its target class name; if nothing was
     * started it throws NullPointerException.
     */
    private static String opened(MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tileOpensItsScreenOnceTheInterstitialCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.Top_Map_Layout).performClick();
        // Right after the tap the loader dialog is showing and nothing has started yet; the screen
        // opens only after queued main-looper work runs.
        assertTrue(AppConfig.loaderDialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertFalse(AppConfig.loaderDialog.isShowing());
        assertEquals(TopMapActivity.class.getName(), opened(home));

        // A drawer row takes the same way.
        home.findViewById(R.id.Menu_XP_Calculator_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(XP_Calculator_Activity.class.getName(), opened(home));
    }

    @Test
    public void failedAdOpensTheScreenAtOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the interstitial fail. After idling, the loader must
        // already be gone and the target screen started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.Builder_Base_Layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppConfig.loaderDialog.isShowing());
        assertEquals(BuilderBaseActivity.class.getName(), opened(home));
    }

    @Test
    public void menuOpensTheDrawerAndBackClosesItThenLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View drawer = home.findViewById(R.id.nav_view);
        // The drawer starts hidden (GONE) and the menu icon shows it.
        assertEquals(View.GONE, drawer.getVisibility());
        home.findViewById(R.id.ic_menu).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // The first back press only closes the open drawer and keeps the activity. The second
        // starts the launcher's home intent and finishes.
        home.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedbackOpensAMailAndRateUsTheMarket() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.Menu_Feedback_layout).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        // Feedback builds a mailto intent with the subject "Feedback"; Rate Us opens the market
        // details page for this package.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        home.findViewById(R.id.Menu_Rate_Us_layout).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
