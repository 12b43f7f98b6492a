/*
 * Each call returns a new random UUID as a string, with no stored state.
 */
package jp.ne.beldara.unity.plugin;

import java.util.UUID;

public class UuidPlugin {
    public String _createUuid() {
        return UUID.randomUUID().toString();
    }
}
