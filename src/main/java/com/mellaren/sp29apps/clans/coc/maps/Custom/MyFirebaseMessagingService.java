/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads title,
 * message, image, b_t and b_link from the data payload, downloads the image with fetchBitmap and
 * passes everything to showNotification. showNotification picks one of three layouts, depending on
 * whether a button title is present and whether the image downloaded. The layouts are a custom
 * RemoteViews that opens the link, a big-picture notification that opens MainActivity, and a plain
 * one that opens MainActivity. Every layout is posted with notification id 0, so a new message
 * replaces the previous notification.
 */
package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.mellaren.sp29apps.clans.coc.maps.MainActivity;
import com.mellaren.sp29apps.clans.coc.maps.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the bitmap of the most recent message and is overwritten on each one.
     */
    Bitmap iconBitmap;

    // Handles an incoming push message and shows it as a notification.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());
        String title, message, image;
        // These two checks only log. The fields below are read from the data map either way, so a
        // message without those keys yields null title, message and image.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());

        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        title = remoteMessage.getData().get("title");
        message = remoteMessage.getData().get("message");
        image = remoteMessage.getData().get("image");
        // A missing b_t counts as empty, and an empty value selects the non-link styles.
        String button_title = remoteMessage.getData().get("b_t");
        if (button_title == null)
            button_title = "";
        String button_link = remoteMessage.getData().get("b_link");

        // The download runs inline, so the notification is built only after the fetch finishes or
        // fails.
        iconBitmap = fetchBitmap(image);
        showNotification(title, message, iconBitmap, button_title, button_link);
    }

    private void showNotification(String title, String message, Bitmap bitmapImage, String buttonTitle, String buttonLink) {

        PendingIntent contentIntent;
        Bitmap appImage = null;
        NotificationManager mNotificationManager;
        Notification notification;
        // For example, b_t "Open" with a downloaded image takes this branch. b_t "Open" with a
        // failed download falls to the last, plain branch, and the link goes unused.
        if (!buttonTitle.equals("") && bitmapImage != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(buttonLink));
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            appImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The builder holds this same RemoteViews object, and its views are filled in after
            // setContent but before build(), so those values are included in the notification.
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_logo).setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(contentIntent)
                    .setContent(remoteView);

            remoteView.setImageViewResource(R.id.img_icon, R.drawable.ic_logo);
            remoteView.setImageViewBitmap(R.id.img_large, bitmapImage);
            remoteView.setTextViewText(R.id.txt_title, title);
            remoteView.setTextViewText(R.id.txt_decs, message);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, mBuilder.build());
        } else if (buttonTitle.equals("") && bitmapImage != null) {
            // CLEAR_TOP closes any activities above an existing MainActivity in the task, so it
            // does not stack a new copy on top of them.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            appImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // BigPictureStyle shows the downloaded image when expanded, with the message as its
            // summary and the app logo as the large icon.
            notification = new NotificationCompat.Builder(this).setLargeIcon(appImage).setSmallIcon(R.drawable.ic_logo).setContentTitle(title).setContentText(message)
                    .setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(bitmapImage)).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(contentIntent).build();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, notification);
        } else {
            // This branch runs whenever the image is null, whatever b_t holds.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            appImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification = new NotificationCompat.Builder(this).setLargeIcon(appImage).setSmallIcon(R.drawable.ic_logo).setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(contentIntent).build();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, notification);
        }
    }

    //This is the method that can be called to get the Bitmap from url

    public Bitmap fetchBitmap(String image_url) {
        // Any exception, including a missing or malformed URL, is caught and returns null; data
        // that BitmapFactory cannot decode also returns null. Either result steers
        // showNotification to the plain layout. Once a connection is opened, finally disconnects
        // it.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(image_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap image = BitmapFactory.decodeStream(input);
            input.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
