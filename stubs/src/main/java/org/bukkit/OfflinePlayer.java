// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    /** Null for a player the server has never seen by that UUID. */
    String getName();
}
