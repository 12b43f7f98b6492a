/*
 * Runs each plug-in once, the way a host would, and prints what comes back. It prints a fresh UUID
 * and the key for the text property, which defaults to player1. It then prints the device token
 * before and after background registration. Last, it delivers a push carrying the message
 * property, which defaults to Hello there, through the receiver and the service by hand. It
 * asserts nothing; each notification it prints shows the title, the text and the activity a tap
 * opens.
 */
package jp.ne.beldara.unity.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what a Unity game's scripts and the push service do with the plug-in, on Robolectric as
 * the Android host, and prints what comes back. Inputs: system properties "text" and "message".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("UUID: " + new UuidPlugin()._createUuid());
        // print, not println, because the key already ends in a newline, as NinjaPluginTest pins
        // it.
        System.out.print("key: " + new NinjaPlugin()._createKey(System.getProperty("text", "player1")));

        NotificationPlugin notificationPlugin = new NotificationPlugin();
        notificationPlugin._init();
        System.out.println("device token: \"" + notificationPlugin._getDeviceToken(app) + "\"");
        // The token read before this wait is empty in a fresh test app; the one read after it is
        // the newly stored id.
        NotificationPluginTest.awaitRegistration();
        System.out.println("device token, once registered: \"" + notificationPlugin._getDeviceToken(app) + "\"");

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        app.sendBroadcast(push.putExtra("message", System.getProperty("message", "Hello there")));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT)
                    + " / opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
