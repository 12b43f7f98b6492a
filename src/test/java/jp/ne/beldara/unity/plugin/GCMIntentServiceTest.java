/*
 * Tests the push path end to end under Robolectric. push sends a push broadcast and runs the main
 * looper so GCMBroadcastReceiver fires. It then runs the started service by hand and returns every
 * notification the manager holds. Along the way it checks that a wake lock is held between
 * receiver and service and released afterwards. The tests cover one normal message and three
 * pushes that must post nothing.
 */
package jp.ne.beldara.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.valvirio.android_googleplay.tenculjpn.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a push as the push service does and runs the service that the receiver starts. */
    private List<Notification> push(Intent message) {
        // push adds only the push action and the app's package as category, so the caller's extras
        // reach the receiver as they are.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver, which
        // records the service it starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric does not run a started service by itself, so the service is built from the
        // recorded intent and handled here.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushMessageIsNotifiedAndOpensUnity() {
        List<Notification> posted = push(new Intent().putExtra("message", "Hello there"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello there", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hello there", notification.tickerText);
        assertEquals(R.drawable.notify_s, notification.getSmallIcon().getResId());
        assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
        assertNotNull(notification.getLargeIcon());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void errorsDeletionsAndEmptyPushesPostNothing() {
        assertEquals(0, push(new Intent().putExtra("message_type", "send_error").putExtra("message", "x")).size());
        assertEquals(0, push(new Intent().putExtra("message_type", "deleted_messages").putExtra("message", "x")).size());
        // A push with no message extra posts nothing, even though the stub gives its type as the
        // default "gcm".
        assertEquals(0, push(new Intent().putExtra("from", "sender")).size());
    }
}
