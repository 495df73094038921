// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(InventoryView view) {
        super(view);
    }
}
