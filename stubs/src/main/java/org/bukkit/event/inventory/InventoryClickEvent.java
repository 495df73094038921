// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

/** Raw slots count the top inventory first, then the player's own inventory below it. */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
