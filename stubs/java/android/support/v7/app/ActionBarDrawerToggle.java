// Stand-in for the support library's drawer toggle: the DrawerLayout takes it as its listener; this app has
// no toolbar icon for it to draw.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
    }

    // Syncs the toggle with the drawer's state: nothing to draw.
    public void syncState() {
    }
}
