// Stand-in for the support library's activity compat (shrunk name a_2): permission rationale and request
// through the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

public class a_2 {

    // Whether to show the user why the permission is wanted.
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    // Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult.
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
