// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    DIAMOND,
    PAPER,
    BOOK,
    CRAFTING_TABLE,
    GRAY_STAINED_GLASS_PANE,
    PLAYER_HEAD,
    ENDER_PEARL(16),
    GOLDEN_SHOVEL(1),
    DIAMOND_HELMET(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
