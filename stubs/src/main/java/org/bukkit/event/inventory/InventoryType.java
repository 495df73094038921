// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CRAFTING(5),
    ENDER_CHEST(27),
    PLAYER(41);

    private final int defaultSize;

    InventoryType(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public int getDefaultSize() {
        return defaultSize;
    }
}
