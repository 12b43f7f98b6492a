/*
 * Pins NinjaPlugin._createKey for the input player1 to one exact string, trailing newline
 * included, so any change to how the key is made fails.
 */
package jp.ne.beldara.unity.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NinjaPluginTest {
    @Test
    public void keyIsBase64OfTheTextAndFixedKeyEndingInANewline() {
        assertEquals("cGxheWVyMVlPVVJfU0VDUkVUX0tFWQ==\n", new NinjaPlugin()._createKey("player1"));
    }
}
