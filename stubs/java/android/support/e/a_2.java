// Stand-in for the multidex installer (shrunk name android.support.e.a_2): current Android loads every dex
// file itself, so there is nothing to install.
package android.support.e;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
