package com.mellaren.sp29apps.clans.coc.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XpCalculatorTest {

    private static String shown(XP_Calculator_Activity screen, int level) {
        ((SeekBar) screen.findViewById(R.id.level_seekbar)).setProgress(level);
        return ((TextView) screen.findViewById(R.id.level_up_txt)).getText() + " / "
                + ((TextView) screen.findViewById(R.id.require_xp_txt)).getText() + " / "
                + ((TextView) screen.findViewById(R.id.total_xp_txt)).getText();
    }

    @Test
    public void levelShowsXpToNextLevelAndTotal() {
        XP_Calculator_Activity screen = Robolectric.buildActivity(XP_Calculator_Activity.class).setup().get();
        assertEquals("4 / 150 XP / 300 XP", shown(screen, 4));
        assertEquals("1 / 0 XP / 0 XP", shown(screen, 1));
        assertEquals("0 / 0 XP / 0 XP", shown(screen, 0));

        // The action bar's menu shares the app's store link.
        shadowOf(screen).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=" + screen.getPackageName()));
    }
}
