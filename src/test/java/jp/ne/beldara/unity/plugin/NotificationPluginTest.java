/*
 * Tests how NotificationPlugin keeps its push registration id in the app's private shared
 * preferences, under registration_id and app_version. Registration runs in the background, so each
 * test calls awaitRegistration before it reads the stored values. The tests cover a first install
 * and a version upgrade.
 */
package jp.ne.beldara.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /** Waits until the registrations that NotificationPlugin started on AsyncTask's serial executor have run. */
    static void awaitRegistration() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so once this task counts down,
        // every registration queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void newInstallGetsItsTokenOnceRegisteredAndKeepsIt() throws Exception {
        NotificationPlugin plugin = new NotificationPlugin();
        plugin._init();
        // Before any registration has run, no id is stored and the call gives an empty string.
        assertEquals("", plugin._getDeviceToken(app));
        awaitRegistration();
        String token = prefs.getString("registration_id", "");
        assertNotEquals("", token);
        assertEquals(1, prefs.getInt("app_version", 0));
        assertEquals(token, plugin._getDeviceToken(app));
        // A second wait shows the stored id is not replaced once the stored version matches.
        awaitRegistration();
        assertEquals(token, prefs.getString("registration_id", ""));
    }

    @Test
    public void newVersionRegistersAgainUnderThatVersion() throws Exception {
        prefs.edit().putString("registration_id", "old-id").putInt("app_version", 1).commit();
        // Raising the installed versionCode above the stored app_version of 1 makes the stored id
        // stale, so it is not returned.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertEquals("", new NotificationPlugin()._getDeviceToken(app));
        awaitRegistration();
        assertNotEquals("old-id", prefs.getString("registration_id", "old-id"));
        assertEquals(2, prefs.getInt("app_version", 0));
    }
}
