// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.persistence;

/** P is the stored type, C the type a caller reads and writes. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {
    };
}
