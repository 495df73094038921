// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
