/*
 * Offers one stateless helper that turns a string into a Base64 text token.
 */
package jp.ne.beldara.unity.plugin;

import android.util.Base64;

public class NinjaPlugin {
    // Base64 of the input with a fixed key appended
    public String _createKey(String str) {
        final String g_key = "YOUR_SECRET_KEY";
        return Base64.encodeToString((str + g_key).getBytes(), Base64.DEFAULT);
    }
}
