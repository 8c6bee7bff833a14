/*
 * Covers push registration and notifications through the two Firebase services. Success against
 * the servers is read from the log: answered200 looks for an onSuccess line with status 200 under
 * a given tag. post() delivers a data message to the messaging service and reads back notification
 * 0. opens() unwraps the intent a tap on it would launch.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.mellaren.sp29apps.clans.coc.maps.Custom.MyFirebaseInstanceIDService;
import com.mellaren.sp29apps.clans.coc.maps.Custom.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The push token lives for the whole run, so the check without one comes first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTest {

    @Before
    public void deviceHasAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Scans the logs under tag for a line starting with the onSuccess marker whose text contains a
     * "status":"200" field. Any other answer, or none yet, returns false, so it can serve as a
     * wait condition.
     */
    private static boolean answered200(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("onSuccess--====>") && item.msg.contains("\"status\":\"200\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_registrationStartsTheTokenServiceThenRegistersWithTheToken() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(home).getNextStartedService();
        // Without a token, home starts the token service instead of registering.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), service.getComponent().getClassName());

        // The started service issues a token; the next start registers it with user.php.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
        // Clearing the log here means only the second home start's answer can satisfy the wait
        // below.
        ShadowLog.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a token already issued, home no longer starts the token service.
        assertNull(shadowOf(again).getNextStartedService());
        waitUntil(() -> answered200("MainActivity"));
    }

    @Test
    public void b_tokenRefreshReachesTheAdsServer() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // Running the service directly sends the token and logs the server's answer under the
        // service's own tag.
        waitUntil(() -> answered200("MyFirebaseIIDService"));
    }

    private static Notification post(String image, String buttonTitle) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New maps");
        data.put("message", "Ten new bases");
        data.put("image", image);
        data.put("b_t", buttonTitle);
        data.put("b_link", "https://offers.example/maps");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("news", data, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back the notification posted with id 0 and checks the message title reached it.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New maps", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return notification;
    }

    private static Intent opens(Notification notification) {
        // The saved intent of the content PendingIntent is what a tap on the notification would
        // launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void c_pushMessagePostsTheNotificationOfItsStyle() {
        String image = "http://backend.example/clashofclans/images/l/war.png";

        Notification link = post(image, "Open");
        // An image plus a button title gives a custom content view, and a tap opens the button
        // link.
        assertNotNull(link.contentView);
        assertEquals("https://offers.example/maps", opens(link).getDataString());

        // An empty button title keeps the picture style, and a tap opens home instead of the link.
        Notification picture = post(image, "");
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(MainActivity.class.getName(), opens(picture).getComponent().getClassName());
        // No button title at all counts as an empty one.
        assertNotNull(post(image, null).extras.get(Notification.EXTRA_PICTURE));

        // No image: the plain style, whatever the button says.
        Notification plain = post("http://backend.example/clashofclans/images/none.png", "Open");
        // No picture and no custom view, and a tap still opens home.
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        assertNull(plain.contentView);
        assertTrue(opens(plain).getComponent().getClassName().equals(MainActivity.class.getName()));
    }
}
