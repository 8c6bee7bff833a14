// Stand-in for the support library's context compat under its shrunk name b: the same as ContextCompat, plus
// the permission check.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b extends ContextCompat {

    public static Drawable a(Context context, int id) {
        return getDrawable(context, id);
    }

    // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
