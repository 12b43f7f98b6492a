/*
 * Supplies a GCM registration id, cached in private SharedPreferences named after the package
 * together with the versionCode it was obtained under. _getDeviceToken returns the cached id at
 * once. When the id is empty or the version differs, it starts a background registration that
 * stores the result, so the caller has to call again later to read the new id. One lazily created
 * GoogleCloudMessaging instance is shared by the method and its background task.
 */
package jp.ne.beldara.unity.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class NotificationPlugin {
    private static final String APP_VERSION_KEY = "app_version";
    private static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm = null;

    public void _init() {
    }

    public String _getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString(REGISTRATION_ID_KEY, "");
        // MIN_VALUE as the default makes a never-stored version differ from any normal
        // versionCode.
        int storedVersion = prefs.getInt(APP_VERSION_KEY, Integer.MIN_VALUE);
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            // If the package cannot be found, an empty string is returned and no registration is
            // started.
            return "";
        }
        int appVersion = packageInfo.versionCode;
        if (registrationId.isEmpty() || storedVersion != appVersion) {
            try {
                if (this.gcm == null) {
                    this.gcm = GoogleCloudMessaging.getInstance(context);
                }
                // Example: stored 3, current 4 unregisters the old id and returns "" for this
                // call. A first run also takes this branch.
                if (storedVersion != appVersion) {
                    // unregister can throw IOException; the catch below then skips the background
                    // registration entirely.
                    this.gcm.unregister();
                    registrationId = "";
                }
                // Registers in the background; the new id is only returned on a later call
                new AsyncTask<Context, Void, String>() {
                    @Override
                    protected String doInBackground(Context... contexts) {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(contexts[0]);
                        }
                        String regid = "";
                        try {
                            // If register fails, regid stays "" and is still saved with the
                            // current version, so the next call sees an empty id and retries.
                            regid = gcm.register(SENDER_ID);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(REGISTRATION_ID_KEY, regid);
                        editor.putInt(APP_VERSION_KEY, appVersion);
                        editor.commit();
                        return regid;
                    }

                    @Override
                    protected void onPostExecute(String msg) {
                    }
                }.execute(context, null, null);
            } catch (IOException e) {
                Log.e("NotificationPlugin", "Error:" + e.getMessage());
            }
        }
        return registrationId;
    }
}
