/*
 * Tests that _createUuid returns a canonical version 4 UUID string, since parsing and reprinting
 * it gives the same text, and a different one on each call.
 */
package jp.ne.beldara.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.UUID;

import org.junit.Test;

public class UuidPluginTest {
    @Test
    public void createsAFreshRandomUuidEachCall() {
        UuidPlugin plugin = new UuidPlugin();
        String first = plugin._createUuid();
        assertEquals(4, UUID.fromString(first).version());
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, plugin._createUuid());
    }
}
