// Stand-in for the support library's drawer toggle (shrunk name b): the DrawerLayout takes it as its listener;
// this app has no toolbar icon for it to draw.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class b {

    public b(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
    }

    // Syncs the toggle with the drawer's state: nothing to draw.
    public void a() {
    }
}
