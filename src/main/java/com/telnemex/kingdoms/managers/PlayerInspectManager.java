/*
 * Lets one player view another online player's inventory or ender chest in a chest GUI and take
 * whole stacks out of it by clicking. The two inspect methods build a GUI owned by an
 * InspectHolder, open it, and record a SessionInfo keyed by the viewer. A repeating task redraws
 * every session from the target's live items. The click, drag, close and quit handlers keep the
 * sessions map in step with what players actually have open. Clicks are resolved against the
 * target's real inventory through a fixed slot mapping, so the GUI itself only ever holds clones,
 * placeholders and info items.
 */
package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitTask;

public class PlayerInspectManager implements Listener {
    /**
     * Six rows of nine. Row 0 holds armour, offhand, the craft area and the player head. Row 1
     * holds craft filler and the main-hand info at 17. Rows 2-4 (slots 18-44) mirror player slots
     * 9-35, and row 5 (slots 45-53) mirrors hotbar slots 0-8.
     */
    private static final int INVENTORY_SIZE = 54;

    private static final int HELMET_SLOT = 0;
    private static final int CHESTPLATE_SLOT = 1;
    private static final int LEGGINGS_SLOT = 2;
    private static final int BOOTS_SLOT = 3;
    private static final int OFFHAND_SLOT = 4;
    private static final int CRAFT_GRID_TOP_LEFT = 5;
    private static final int CRAFT_GRID_TOP_RIGHT = 6;
    private static final int CRAFT_SLOT = 7;
    private static final int PLAYER_INFO_SLOT = 8;
    private static final int MAIN_HAND_INFO_SLOT = 17;
    private static final int STORAGE_START_SLOT = 18;
    private static final int HOTBAR_START_SLOT = 45;

    /**
     * Slots 5, 6, 14 and 15 form a 2x2 block across rows 0 and 1, beside the crafting table at
     * slot 7.
     */
    private static final int[] CRAFT_FILLER_SLOTS = new int[]{
            CRAFT_GRID_TOP_LEFT,
            CRAFT_GRID_TOP_RIGHT,
            14,
            15
    };

    private final Main plugin;
    /**
     * Holds at most one session per viewer. Several viewers may watch the same target at once.
     */
    private final Map<UUID, SessionInfo> sessions = new HashMap<>();
    private final BukkitTask refreshTask;

    public PlayerInspectManager(Main plugin) {
        this.plugin = plugin;
        // Runs after one tick and then every two ticks, so the GUI tracks the target almost live.
        // The handle is kept so shutdown can cancel it.
        this.refreshTask = Bukkit.getScheduler().runTaskTimer(plugin, this::refreshViews, 1L, 2L);
    }

    public boolean inspectInventory(Player viewer, Player target) {
        if (viewer == null || target == null) {
            return false;
        }

        // Drops any earlier session of this viewer without closing its view, because openInventory
        // below replaces that view anyway.
        closeSession(viewer.getUniqueId(), false);
        InspectHolder holder = new InspectHolder(ViewType.INVENTORY, target.getUniqueId());
        Inventory inventory = Bukkit.createInventory(holder, INVENTORY_SIZE,
                plugin.tr("inspect.inventory_title", "player", target.getName()));
        holder.setInventory(inventory);
        fillInventoryView(inventory, target);
        viewer.openInventory(inventory);
        // The session is registered after the view is opened, so the close event fired for the
        // previous view finds no session to remove.
        sessions.put(viewer.getUniqueId(), new SessionInfo(viewer.getUniqueId(), target.getUniqueId(), ViewType.INVENTORY, inventory));
        return true;
    }

    public boolean inspectEnderChest(Player viewer, Player target) {
        if (viewer == null || target == null) {
            return false;
        }

        closeSession(viewer.getUniqueId(), false);
        InspectHolder holder = new InspectHolder(ViewType.ENDER_CHEST, target.getUniqueId());
        Inventory inventory = Bukkit.createInventory(holder, InventoryType.ENDER_CHEST,
                plugin.tr("inspect.ender_title", "player", target.getName()));
        holder.setInventory(inventory);
        fillEnderChestView(inventory, target);
        viewer.openInventory(inventory);
        sessions.put(viewer.getUniqueId(), new SessionInfo(viewer.getUniqueId(), target.getUniqueId(), ViewType.ENDER_CHEST, inventory));
        return true;
    }

    public void shutdown() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        // Iterates over a copy because closeSession removes entries from the map while the loop
        // runs.
        for (UUID viewerId : new ArrayList<>(sessions.keySet())) {
            closeSession(viewerId, true);
        }
        sessions.clear();
    }

    /**
     * With ignoreCancelled, clicks already cancelled by another listener never reach the take
     * logic.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player viewer)) {
            return;
        }

        SessionInfo session = sessions.get(viewer.getUniqueId());
        if (session == null) {
            return;
        }

        if (!(event.getView().getTopInventory().getHolder() instanceof InspectHolder)) {
            return;
        }

        // Cancelling happens before the range check. Clicks in the viewer's own bottom inventory
        // (raw slot at or above the top size) and outside the window are blocked too, so nothing
        // can be moved in or out by normal means.
        event.setCancelled(true);
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize()) {
            return;
        }

        // The target may have quit since the last refresh. In that case the session is ended
        // instead of taking from a stale player object.
        Player target = Bukkit.getPlayer(session.targetId);
        if (target == null || !target.isOnline()) {
            viewer.sendMessage(plugin.tr("inspect.target_left", "player", getPlayerName(session.targetId)));
            closeSession(viewer.getUniqueId(), true);
            return;
        }

        takeItem(viewer, target, session, event.getRawSlot());
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player viewer)) {
            return;
        }

        SessionInfo session = sessions.get(viewer.getUniqueId());
        if (session == null) {
            return;
        }

        if (!(event.getView().getTopInventory().getHolder() instanceof InspectHolder)) {
            return;
        }

        // Drags are cancelled whatever slots they cover, since a drag could otherwise place items
        // into the GUI.
        event.setCancelled(true);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        if (!(event.getInventory().getHolder() instanceof InspectHolder)) {
            return;
        }

        // Removes by viewer id, so any inspect GUI closing ends that viewer's session. Sessions
        // closed through closeSession are already gone here and the remove does nothing.
        sessions.remove(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // The quitting player's own session is dropped without closing a view, since that player
        // is leaving anyway.
        closeSession(playerId, false);

        // Viewers are collected first because closeSession removes from the sessions map, which
        // would break iteration over its values.
        List<UUID> viewers = new ArrayList<>();
        for (SessionInfo session : sessions.values()) {
            if (session.targetId.equals(playerId)) {
                viewers.add(session.viewerId);
            }
        }

        for (UUID viewerId : viewers) {
            closeSession(viewerId, true);
        }
    }

    private void refreshViews() {
        if (sessions.isEmpty()) {
            return;
        }

        // Broken sessions are closed only after the loop. closeSession mutates the map, and
        // closeInventory can fire a close event that removes entries too.
        List<UUID> broken = new ArrayList<>();
        for (SessionInfo session : new ArrayList<>(sessions.values())) {
            Player viewer = Bukkit.getPlayer(session.viewerId);
            Player target = Bukkit.getPlayer(session.targetId);

            if (viewer == null || !viewer.isOnline()) {
                broken.add(session.viewerId);
                continue;
            }

            if (target == null || !target.isOnline()) {
                viewer.sendMessage(plugin.tr("inspect.target_left", "player", getPlayerName(session.targetId)));
                broken.add(session.viewerId);
                continue;
            }

            // If the viewer has switched to another inventory, the session is stale and is closed
            // rather than redrawn into an unseen inventory.
            if (viewer.getOpenInventory() == null || viewer.getOpenInventory().getTopInventory() != session.inventory) {
                broken.add(session.viewerId);
                continue;
            }

            if (session.viewType == ViewType.INVENTORY) {
                fillInventoryView(session.inventory, target);
            } else {
                fillEnderChestView(session.inventory, target);
            }
        }

        for (UUID viewerId : broken) {
            closeSession(viewerId, true);
        }
    }

    private void closeSession(UUID viewerId, boolean closeOpenView) {
        SessionInfo session = sessions.remove(viewerId);
        if (session == null) {
            return;
        }

        Player viewer = Bukkit.getPlayer(viewerId);
        if (closeOpenView && viewer != null && viewer.isOnline()) {
            viewer.closeInventory();
        }
    }

    private void fillInventoryView(Inventory inventory, Player target) {
        // Redraws from scratch on every call. Slots 9-13 and 16 are never set, so they stay empty.
        inventory.clear();

        PlayerInventory playerInventory = target.getInventory();
        ItemStack[] contents = playerInventory.getStorageContents();
        // Bukkit returns armour as boots, leggings, chestplate, helmet, which is why the helmet is
        // read from index 3 and the boots from index 0.
        ItemStack[] armor = playerInventory.getArmorContents();

        inventory.setItem(HELMET_SLOT, placeholderIfEmpty(copyStackAt(armor, 3), "inspect.slot_helmet"));
        inventory.setItem(CHESTPLATE_SLOT, placeholderIfEmpty(copyStackAt(armor, 2), "inspect.slot_chestplate"));
        inventory.setItem(LEGGINGS_SLOT, placeholderIfEmpty(copyStackAt(armor, 1), "inspect.slot_leggings"));
        inventory.setItem(BOOTS_SLOT, placeholderIfEmpty(copyStackAt(armor, 0), "inspect.slot_boots"));
        inventory.setItem(OFFHAND_SLOT, placeholderIfEmpty(cloneStack(playerInventory.getItemInOffHand()), "inspect.slot_offhand"));

        fillCraftFiller(inventory);
        inventory.setItem(CRAFT_SLOT, createItemWithLore(Material.CRAFTING_TABLE,
                plugin.tr("inspect.craft_info"),
                List.of(plugin.tr("inspect.craft_info_lore"))));
        inventory.setItem(PLAYER_INFO_SLOT, createPlayerHead(target));
        inventory.setItem(MAIN_HAND_INFO_SLOT, createMainHandInfo(target));

        // Player storage slots 9-35 shift by nine into GUI slots 18-44. For example, player slot 9
        // goes to GUI slot 18 and slot 35 to GUI slot 44.
        for (int slot = 9; slot <= 35; slot++) {
            int displaySlot = STORAGE_START_SLOT + (slot - 9);
            inventory.setItem(displaySlot, cloneStack(getStackAt(contents, slot)));
        }

        // Clamped so the highlight index always falls within hotbar slots 0-8.
        int selectedHotbar = Math.max(0, Math.min(8, playerInventory.getHeldItemSlot()));
        for (int slot = 0; slot <= 8; slot++) {
            ItemStack item = cloneStack(getStackAt(contents, slot));
            if (slot == selectedHotbar && item != null && item.getType() != Material.AIR) {
                item = markSelectedHotbar(item);
            }
            inventory.setItem(HOTBAR_START_SLOT + slot, item);
        }
    }

    private void fillEnderChestView(Inventory inventory, Player target) {
        inventory.clear();
        ItemStack[] contents = target.getEnderChest().getContents();
        // Copies only as many slots as both inventories share, so a size mismatch cannot index out
        // of range.
        for (int slot = 0; slot < Math.min(inventory.getSize(), contents.length); slot++) {
            inventory.setItem(slot, cloneStack(contents[slot]));
        }
    }

    /**
     * Moves the whole stack in the clicked slot from target to viewer, then redraws the GUI and
     * reports the move.
     */
    private void takeItem(Player viewer, Player target, SessionInfo session, int slot) {
        ItemStack sourceItem = getTargetItem(target, session.viewType, slot);
        // The lookup reads the target's real item, so clicking a placeholder pane or info item
        // finds nothing and returns here.
        if (sourceItem == null || sourceItem.getType() == Material.AIR || sourceItem.getAmount() <= 0) {
            return;
        }

        ItemStack moved = sourceItem.clone();
        // Room is checked before anything is removed. If the viewer's inventory is full, the
        // target keeps the item.
        if (!hasRoomFor(viewer, moved)) {
            viewer.sendMessage(plugin.tr("inspect.take_full"));
            return;
        }

        removeTargetItem(target, session.viewType, slot);
        viewer.getInventory().addItem(moved);
        target.updateInventory();
        viewer.updateInventory();

        // Redraws at once so the taken stack vanishes without waiting for the next refresh tick.
        if (session.viewType == ViewType.INVENTORY) {
            fillInventoryView(session.inventory, target);
        } else {
            fillEnderChestView(session.inventory, target);
        }

        viewer.sendMessage(plugin.tr("inspect.take_success",
                "amount", String.valueOf(moved.getAmount()),
                "item", describeItem(moved),
                "player", target.getName()));

        // Logging is on unless the config sets this key to false.
        if (plugin.getConfig().getBoolean("inspect.logItemPulls", true)) {
            plugin.getLogger().info("[Inspect] " + viewer.getName() + " retirou " + moved.getAmount() + "x " + moved.getType().getKey()
                    + " de " + target.getName() + " (" + session.viewType + ").");
        }
    }

    /**
     * Must use the same slot mapping as removeTargetItem, so the item that was checked is the one
     * that gets removed.
     */
    private ItemStack getTargetItem(Player target, ViewType viewType, int slot) {
        if (target == null || viewType == null) {
            return null;
        }

        if (viewType == ViewType.ENDER_CHEST) {
            // In the ender chest view, GUI slots match ender chest slots one to one.
            return slot >= 0 && slot < target.getEnderChest().getSize() ? target.getEnderChest().getItem(slot) : null;
        }

        PlayerInventory inventory = target.getInventory();
        return switch (slot) {
            case HELMET_SLOT -> inventory.getHelmet();
            case CHESTPLATE_SLOT -> inventory.getChestplate();
            case LEGGINGS_SLOT -> inventory.getLeggings();
            case BOOTS_SLOT -> inventory.getBoots();
            case OFFHAND_SLOT -> inventory.getItemInOffHand();
            // Filler, craft, head and info slots, plus the empty slots 9-13 and 16, map to -1 and
            // yield null, so they can never be taken.
            default -> {
                int mapped = mapToPlayerSlot(slot);
                yield mapped >= 0 ? inventory.getItem(mapped) : null;
            }
        };
    }

    private void removeTargetItem(Player target, ViewType viewType, int slot) {
        if (target == null || viewType == null) {
            return;
        }

        if (viewType == ViewType.ENDER_CHEST) {
            if (slot >= 0 && slot < target.getEnderChest().getSize()) {
                target.getEnderChest().setItem(slot, null);
            }
            return;
        }

        PlayerInventory inventory = target.getInventory();
        switch (slot) {
            case HELMET_SLOT -> inventory.setHelmet(null);
            case CHESTPLATE_SLOT -> inventory.setChestplate(null);
            case LEGGINGS_SLOT -> inventory.setLeggings(null);
            case BOOTS_SLOT -> inventory.setBoots(null);
            case OFFHAND_SLOT -> inventory.setItemInOffHand(null);
            default -> {
                int mapped = mapToPlayerSlot(slot);
                if (mapped >= 0) {
                    inventory.setItem(mapped, null);
                }
            }
        }
    }

    // Maps a GUI slot to the player's inventory slot (storage rows 9-35, hotbar 0-8), or -1 if none.
    private int mapToPlayerSlot(int guiSlot) {
        if (guiSlot >= STORAGE_START_SLOT && guiSlot < HOTBAR_START_SLOT) {
            return 9 + (guiSlot - STORAGE_START_SLOT);
        }
        if (guiSlot >= HOTBAR_START_SLOT && guiSlot < INVENTORY_SIZE) {
            return guiSlot - HOTBAR_START_SLOT;
        }
        return -1;
    }

    /**
     * Sums free space across empty slots and partly filled similar stacks. For example, 40 arrows
     * (max 64) with a similar stack of 50: that stack leaves 26 to place, and the next empty slot
     * takes that to -38, so the method returns true.
     */
    private boolean hasRoomFor(Player player, ItemStack item) {
        if (player == null || item == null || item.getType() == Material.AIR) {
            return false;
        }

        int remaining = item.getAmount();
        // Kept at least 1, so each empty slot always reduces the remaining amount.
        int maxStack = Math.max(1, item.getMaxStackSize());
        // Only main storage and hotbar count, matching where addItem places items. Armour and
        // offhand slots are ignored.
        for (ItemStack stack : player.getInventory().getStorageContents()) {
            if (stack == null || stack.getType() == Material.AIR) {
                remaining -= maxStack;
            } else if (stack.isSimilar(item) && stack.getAmount() < maxStack) {
                remaining -= maxStack - stack.getAmount();
            }

            if (remaining <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the item's display name. Otherwise it title-cases the material name, so
     * DIAMOND_SWORD becomes "diamond sword" and then "Diamond Sword", with each letter after a
     * space upper-cased.
     */
    private String describeItem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "?";
        }

        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            return meta.getDisplayName();
        }

        String raw = item.getType().name().toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder builder = new StringBuilder(raw.length());
        boolean upper = true;
        for (char current : raw.toCharArray()) {
            builder.append(upper ? Character.toUpperCase(current) : current);
            upper = current == ' ';
        }
        return builder.toString();
    }

    private ItemStack copyStackAt(ItemStack[] contents, int index) {
        return contents != null && index >= 0 && index < contents.length ? cloneStack(contents[index]) : null;
    }

    private ItemStack getStackAt(ItemStack[] contents, int index) {
        return contents != null && index >= 0 && index < contents.length ? contents[index] : null;
    }

    /**
     * Empty armour and offhand slots show a labelled gray pane, so the viewer can tell an empty
     * slot from a missing one.
     */
    private ItemStack placeholderIfEmpty(ItemStack item, String missingKey) {
        if (item == null || item.getType() == Material.AIR) {
            return createItem(Material.GRAY_STAINED_GLASS_PANE, plugin.tr(missingKey));
        }
        return item;
    }

    private void fillCraftFiller(Inventory inventory) {
        for (int slot : CRAFT_FILLER_SLOTS) {
            inventory.setItem(slot, createItem(Material.GRAY_STAINED_GLASS_PANE, plugin.tr("inspect.slot_craft_unavailable")));
        }
    }

    private ItemStack createPlayerHead(Player target) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // Falls back to a named book when the head has no skull meta.
        if (!(head.getItemMeta() instanceof SkullMeta meta)) {
            return createItem(Material.BOOK, plugin.tr("inspect.player_info", "player", target.getName()));
        }
        meta.setOwningPlayer(target);
        meta.setDisplayName(plugin.tr("inspect.player_info", "player", target.getName()));
        meta.setLore(List.of(
                plugin.tr("inspect.player_info_world", "world", target.getWorld().getName()),
                plugin.tr("inspect.player_info_gamemode", "gamemode", target.getGameMode().name()),
                plugin.tr("inspect.player_info_health", "health", String.valueOf((int) Math.ceil(target.getHealth())))
        ));
        head.setItemMeta(meta);
        return head;
    }

    private ItemStack createMainHandInfo(Player target) {
        return createItemWithLore(Material.PAPER,
                plugin.tr("inspect.main_hand_info"),
                List.of(plugin.tr("inspect.main_hand_slot", "slot", String.valueOf(target.getInventory().getHeldItemSlot() + 1)))
        );
    }

    /**
     * Works on a clone, appends a lore line to any existing lore, and hides attributes so the
     * marker line stays easy to spot.
     */
    private ItemStack markSelectedHotbar(ItemStack item) {
        ItemStack marked = item.clone();
        ItemMeta meta = marked.getItemMeta();
        if (meta == null) {
            return marked;
        }

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(plugin.tr("inspect.selected_hotbar"));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        marked.setItemMeta(meta);
        return marked;
    }

    private ItemStack createItem(Material material, String name) {
        return createItemWithLore(material, name, List.of());
    }

    /**
     * Lore is applied only when non-empty. If the material has no meta, the plain item is returned
     * unnamed.
     */
    private ItemStack createItemWithLore(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(name);
        if (lore != null && !lore.isEmpty()) {
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack cloneStack(ItemStack item) {
        return item == null ? null : item.clone();
    }

    /**
     * Uses the online name first, then the server's offline record, and falls back to "?" when
     * neither has a name.
     */
    private String getPlayerName(UUID playerId) {
        Player online = Bukkit.getPlayer(playerId);
        if (online != null) {
            return online.getName();
        }

        OfflinePlayer offline = Bukkit.getOfflinePlayer(playerId);
        return offline.getName() == null ? "?" : offline.getName();
    }

    private enum ViewType {
        INVENTORY,
        ENDER_CHEST
    }

    /**
     * Links a viewer to the target and the exact GUI inventory opened. The refresh task compares
     * that inventory by identity to tell whether the view is still open.
     */
    private static final class SessionInfo {
        private final UUID viewerId;
        private final UUID targetId;
        private final ViewType viewType;
        private final Inventory inventory;

        private SessionInfo(UUID viewerId, UUID targetId, ViewType viewType, Inventory inventory) {
            this.viewerId = viewerId;
            this.targetId = targetId;
            this.viewType = viewType;
            this.inventory = inventory;
        }
    }

    /**
     * Marks GUI inventories so the event handlers can tell inspect views apart from other
     * inventories. The owner id is the inspected target's id.
     */
    private static final class InspectHolder implements InventoryHolder {
        private final ViewType viewType;
        private final UUID ownerId;
        private Inventory inventory;

        private InspectHolder(ViewType viewType, UUID ownerId) {
            this.viewType = viewType;
            this.ownerId = ownerId;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        private void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public UUID getOwnerId() {
            return ownerId;
        }
    }
}
