// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
