// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    /** Air is kept as an empty slot. */
    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /** The slots that addItem fills. */
    protected int getAddableSize() {
        return contents.length;
    }

    /**
     * Tops up similar stacks first, then fills empty slots; returns what did not fit, by the
     * index of the argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item throws NullPointerException here, while the server checks for null items
            // and rejects them with IllegalArgumentException.
            int remaining = item.getAmount();
            for (int pass = 0; pass < 2 && remaining > 0; pass++) {
                for (int slot = 0; slot < getAddableSize() && remaining > 0; slot++) {
                    ItemStack stack = contents[slot];
                    boolean fits = pass == 0 ? stack != null && stack.isSimilar(item) : stack == null;
                    if (!fits) {
                        continue;
                    }
                    if (stack == null) {
                        stack = item.clone();
                        stack.setAmount(0);
                        contents[slot] = stack;
                    }
                    int moved = Math.max(0, Math.min(remaining, item.getMaxStackSize() - stack.getAmount()));
                    stack.setAmount(stack.getAmount() + moved);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
