// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE
}
