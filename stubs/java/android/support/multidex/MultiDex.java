// Stand-in for the multidex installer: current Android loads every dex file itself, so there is nothing to
// install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
