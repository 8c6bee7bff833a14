// Stand-in for the support library's notification compat (shrunk name z): z.d builds a notification and
// z.b is its big picture style, both handing on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class z {
    private static final String CHANNEL_ID = "default";

    // Notification builder.
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 on a notification is only posted on a channel.
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        // Small icon.
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // Title.
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // Text.
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // Cancelled when tapped.
        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public d a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        // Custom content view.
        public d a(RemoteViews view) {
            builder.setContent(view);
            return this;
        }

        // Large icon.
        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public d a(b style) {
            builder.setStyle(style.style);
            return this;
        }

        // Builds the notification.
        public Notification a() {
            return builder.build();
        }
    }

    // Big picture style.
    public static class b {
        private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        // Summary text.
        public b a(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }

        public b a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }
}
