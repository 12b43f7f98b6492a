/*
 * Handles push intents passed on by GCMBroadcastReceiver and posts a system notification for them.
 * GoogleCloudMessaging classifies each intent; only non-empty "gcm" messages reach
 * sendNotification, which builds a notification that reopens the Unity player activity. Any
 * exception is only logged. The receiver's completeWakefulIntent is called in finally, so the
 * hand-off completes on every path.
 */
package jp.ne.beldara.unity.plugin;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    /**
     * Every notification uses this same id, so a new message replaces the one still showing
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public GCMIntentService(String name) {
        super(name);
    }

    /**
     * The platform creates services through a no-argument constructor; the name is given to the
     * worker thread.
     */
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if (!extras.isEmpty()) {
                // send_error and deleted_messages are dropped, and any other type besides "gcm"
                // falls through without a notification.
                if (!"send_error".equals(messageType) && !"deleted_messages".equals(messageType)) {
                    if ("gcm".equals(messageType)) {
                        sendNotification(extras.getString("message"));
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed here, so a failed message never stops later intents from
            // being handled.
            Log.e("TEST", e.toString());
        } finally {
            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * A null message posts nothing. A missing activity class or package lookup throws, and
     * onHandleIntent catches it.
     */
    private void sendNotification(String msg) throws ClassNotFoundException, PackageManager.NameNotFoundException {
        if (msg != null) {
            Context applicationContext = getApplicationContext();
            PackageManager pm = applicationContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            String appName = "";
            // The title resource is found by name at run time; a result of 0 means not found, and
            // the title stays empty.
            int appNameId = getResources().getIdentifier("app_name", "string", getPackageName());
            if (appNameId != 0) {
                appName = getResources().getString(appNameId);
            }
            Bitmap iconBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), ai.icon);
            // The activity is loaded by name, so this class compiles without the Unity player
            // classes.
            Class<?> cls = applicationContext.getClassLoader().loadClass("com.unity3d.player.UnityPlayerActivity");
            Intent intent = new Intent(applicationContext, cls);
            // REORDER_TO_FRONT brings a running activity instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and refreshes
            // its extras each time.
            PendingIntent content = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(applicationContext);
            mBuilder.setContentIntent(content);
            mBuilder.setTicker(msg);
            mBuilder.setContentTitle(appName);
            mBuilder.setContentText(msg);
            int iconId = getResources().getIdentifier("notify_s", "drawable", getPackageName());
            mBuilder.setSmallIcon(iconId);
            mBuilder.setLargeIcon(iconBitmap);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            mBuilder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
