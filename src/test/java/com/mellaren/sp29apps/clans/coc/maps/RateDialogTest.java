/*
 * Checks when the rating dialog appears on resume. It never appears on the first check, appears
 * once 15 minutes have passed since the stored last launch time, and never again after rating. The
 * test moves the stored time with AppConfig.setLastLaunchTime instead of waiting. It tells a newly
 * shown dialog from the old one by the identity of ShadowDialog.getLatestDialog.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void shownFromTheSecondResumeEvery15MinutesUntilRated() {
        // Each screen checks on resume; the first check only clears the first-launch flag.
        ActivityController<XP_Calculator_Activity> screen = Robolectric.buildActivity(XP_Calculator_Activity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        screen.pause().resume();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rate later closes the dialog without stopping future prompts.
        rate.findViewById(R.id.txt_rate_later).performClick();
        assertFalse(rate.isShowing());

        // Not again within 15 minutes.
        screen.pause().resume();
        assertSame(rate, ShadowDialog.getLatestDialog());

        // 15 minutes on it shows again; rating opens the market and stops it for good.
        AppConfig.setLastLaunchTime(screen.get(), System.currentTimeMillis() - 900000L);
        screen.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again.isShowing());
        again.findViewById(R.id.txt_rate_now).performClick();
        assertEquals("market://details?id=" + screen.get().getPackageName(),
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        // Even with the time set to zero, far beyond any interval, rating keeps the dialog from
        // showing again.
        AppConfig.setLastLaunchTime(screen.get(), 0);
        screen.pause().resume();
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
