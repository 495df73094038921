/*
 * Drives the staff views of PlayerInspectManager with inventory events sent through the server.
 * The inventory view has 54 slots: armour and off hand at 0 to 4, info items up to 17, the
 * target's storage slots 9 to 35 at 18 to 44, and the hotbar at 45 to 53. The ender chest view
 * keeps its 27 slots index for index. Clicks on a view are cancelled, yet a click moves the whole
 * clicked stack from target to viewer, or nothing when it cannot fit. Staff and Alvo join after
 * the base class has started the server.
 */
package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnemex.kingdoms.managers.PlayerInspectManager;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerInspectManagerTest extends PluginTestBase {
    private Player staff;
    private Player target;

    @BeforeEach
    void players() {
        staff = join("Staff", 0, 0);
        target = join("Alvo", 0, 0);
    }

    private PlayerInspectManager inspector() {
        return plugin.getPlayerInspectManager();
    }

    private Inventory view() {
        return staff.getOpenInventory().getTopInventory();
    }

    /**
     * Builds a click on the view staff has open at that raw slot and sends it to the plug-in's
     * listeners, which handle it before the caller checks isCancelled.
     */
    private InventoryClickEvent click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(staff.getOpenInventory(), rawSlot);
        server.callEvent(event);
        return event;
    }

    @Test
    void inventoryViewShowsArmourOffHandInfoStorageAndMarkedHotbar() {
        PlayerInventory inventory = target.getInventory();
        inventory.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // Each storage item's amount equals its slot, so view slot 18 showing 9 and view slot 44
        // showing 35 place storage nine slots further on.
        inventory.setItem(9, new ItemStack(Material.DIAMOND, 9));
        inventory.setItem(35, new ItemStack(Material.PAPER, 35));
        inventory.setItem(0, new ItemStack(Material.BOOK));
        inventory.setItem(8, new ItemStack(Material.ENDER_PEARL, 8));
        // The held slot is zero-based: slot 8 is reported as 9 in the info item at view slot 17,
        // and it marks view slot 53, which is 45 plus 8.
        inventory.setHeldItemSlot(8);

        assertTrue(inspector().inspectInventory(staff, target));

        Inventory view = view();
        assertEquals(54, view.getSize());
        assertEquals(Material.DIAMOND_HELMET, view.getItem(0).getType());
        assertEquals(plugin.tr("inspect.slot_chestplate"), view.getItem(1).getItemMeta().getDisplayName());
        assertEquals(plugin.tr("inspect.slot_boots"), view.getItem(3).getItemMeta().getDisplayName());
        assertEquals(plugin.tr("inspect.slot_offhand"), view.getItem(4).getItemMeta().getDisplayName());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, view.getItem(15).getType());
        assertEquals(Material.CRAFTING_TABLE, view.getItem(7).getType());
        assertEquals(target, ((SkullMeta) view.getItem(8).getItemMeta()).getOwningPlayer());
        assertEquals(List.of(plugin.tr("inspect.main_hand_slot", "slot", "9")), view.getItem(17).getItemMeta().getLore());
        assertEquals(9, view.getItem(18).getAmount());
        assertEquals(35, view.getItem(44).getAmount());
        assertEquals(Material.BOOK, view.getItem(45).getType());
        assertFalse(view.getItem(45).getItemMeta().hasLore());
        // Only the selected hotbar copy gets lore, while the target's own item stays without it.
        assertEquals(List.of(plugin.tr("inspect.selected_hotbar")), view.getItem(53).getItemMeta().getLore());
        assertFalse(target.getInventory().getItem(8).getItemMeta().hasLore());
    }

    @Test
    void enderChestViewCopiesTheTargetsEnderChest() {
        target.getEnderChest().setItem(26, new ItemStack(Material.DIAMOND, 3));
        assertTrue(inspector().inspectEnderChest(staff, target));
        assertEquals(27, view().getSize());
        assertEquals(3, view().getItem(26).getAmount());

        // The click is cancelled, yet the stack still leaves the ender chest and lands in the
        // staff's first slot.
        assertTrue(click(26).isCancelled());
        assertNull(target.getEnderChest().getItem(26));
        assertEquals(3, staff.getInventory().getItem(0).getAmount());
    }

    @Test
    void clickMovesTheWholeStackToTheViewerAndDragsAreCancelled() {
        target.getInventory().setItem(9, new ItemStack(Material.DIAMOND, 20));
        // Worked case: 20 diamonds meet 50 already held, so 14 fill slot 0 up to the stack size of
        // 64 and the other 6 go to slot 1.
        staff.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 50));
        inspector().inspectInventory(staff, target);

        assertTrue(click(18).isCancelled());

        assertNull(target.getInventory().getItem(9));
        assertEquals(64, staff.getInventory().getItem(0).getAmount());
        assertEquals(6, staff.getInventory().getItem(1).getAmount());
        assertNull(view().getItem(18));
        assertEquals("Voce pegou 20x Diamond de Alvo.", lastMessage(staff));
        InventoryDragEvent drag = new InventoryDragEvent(staff.getOpenInventory());
        server.callEvent(drag);
        assertTrue(drag.isCancelled());
    }

    @Test
    void slotsMapArmourInOrderAndInfoOrOutsideSlotsTakeNothing() {
        PlayerInventory inventory = target.getInventory();
        // A helmet in the boots slot shows that view slot 3 follows the armour slot, not the
        // item's type.
        inventory.setBoots(new ItemStack(Material.DIAMOND_HELMET));
        inventory.setItemInOffHand(new ItemStack(Material.BOOK));
        inventory.setItem(0, new ItemStack(Material.PAPER));
        inspector().inspectInventory(staff, target);

        // Slot 8 holds the target's head, 17 the info item, and 60 lies past the 54 view slots;
        // each click is cancelled and sends no message.
        assertTrue(click(8).isCancelled());
        assertTrue(click(17).isCancelled());
        assertTrue(click(60).isCancelled());
        assertTrue(staff.getMessages().isEmpty());
        // Slot 2 maps to the empty leggings slot, so it takes nothing and stays silent.
        click(2);
        assertTrue(staff.getMessages().isEmpty());
        click(3);
        assertNull(inventory.getBoots());
        click(4);
        assertEquals(Material.AIR, inventory.getItemInOffHand().getType());
        click(45);
        assertNull(inventory.getItem(0));
        assertEquals(3, staff.getMessages().size());
    }

    @Test
    void aFullViewerIsToldSoAndTheTargetKeepsTheItem() {
        // The staff's 36 slots hold 35 full stacks and 63 diamonds in slot 0, which leaves room
        // for one more, so the two offered diamonds cannot move whole and none move.
        for (int slot = 0; slot < 36; slot++) {
            staff.getInventory().setItem(slot, new ItemStack(Material.DIAMOND, slot == 0 ? 63 : 64));
        }
        target.getInventory().setItem(9, new ItemStack(Material.DIAMOND, 2));
        inspector().inspectInventory(staff, target);

        click(18);

        assertEquals(2, target.getInventory().getItem(9).getAmount());
        assertEquals(63, staff.getInventory().getItem(0).getAmount());
        assertEquals("Seu inventario esta cheio.", lastMessage(staff));
    }

    @Test
    void inspectingASecondTargetKeepsTheNewSession() {
        Player other = join("Outro", 0, 0);
        other.getInventory().setItem(9, new ItemStack(Material.BOOK));
        // The second call replaces the first session, so the click below takes from Outro's slot 9
        // and not from Alvo's.
        inspector().inspectInventory(staff, target);
        inspector().inspectInventory(staff, other);

        assertTrue(click(18).isCancelled());
        assertNull(other.getInventory().getItem(9));
        assertEquals(Material.BOOK, staff.getInventory().getItem(0).getType());
    }

    @Test
    void theViewFollowsTheTargetUntilClosedOrAPlayerQuits() {
        inspector().inspectInventory(staff, target);
        target.getInventory().setItem(9, new ItemStack(Material.DIAMOND));
        // Two ticks let the refresh task redraw the open view with the target's new item.
        server.tick(2);
        assertEquals(Material.DIAMOND, view().getItem(18).getType());

        // Keeping the closed view shows that it is no longer redrawn once staff closes it.
        Inventory closed = view();
        staff.closeInventory();
        target.getInventory().setItem(10, new ItemStack(Material.DIAMOND));
        server.tick(2);
        assertNull(closed.getItem(19));

        inspector().inspectInventory(staff, target);
        // When the inspected target quits, the staff's top inventory is held by staff again, so
        // the inspection view is gone.
        server.quit(target);
        assertEquals(staff, view().getHolder());
    }
}
