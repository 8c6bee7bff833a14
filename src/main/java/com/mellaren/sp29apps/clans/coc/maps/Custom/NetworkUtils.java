/*
 * Tells whether any network is active by asking the system connectivity service; a null active
 * network means offline.
 */
package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
