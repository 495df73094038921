// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots 0-8 hotbar, 9-35 storage, 36-39 boots, leggings, chestplate, helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    private static final int STORAGE_SIZE = 36;
    private static final int OFF_HAND = 40;
    private int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER.getDefaultSize());
    }

    @Override
    protected int getAddableSize() {
        return STORAGE_SIZE;
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(getContents(), 0, STORAGE_SIZE);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), STORAGE_SIZE, OFF_HAND);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    /** Air when the off hand is empty, never null. */
    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Any value is stored here, while the server rejects a slot outside the hotbar, 0 to 8,
        // with IllegalArgumentException.
        heldItemSlot = slot;
    }
}
