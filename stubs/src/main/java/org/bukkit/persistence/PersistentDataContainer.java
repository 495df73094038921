// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.persistence;

import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values;

    public PersistentDataContainer(Map<NamespacedKey, Object> values) {
        this.values = values;
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key);
    }
}
