// Stand-in for the support library's notification manager compat (shrunk name ac): asks the framework's
// NotificationManager whether this app may post notifications.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

public class ac {
    private final NotificationManager manager;

    private ac(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ac a(Context context) {
        return new ac(context);
    }

    // Whether the system lets this app post notifications.
    public boolean a() {
        return manager.areNotificationsEnabled();
    }
}
