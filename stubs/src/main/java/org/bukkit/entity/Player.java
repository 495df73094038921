// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** A player as the server keeps it; what the player is shown stays readable on it. */
public class Player extends CommandSender implements HumanEntity, OfflinePlayer {
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, InventoryType.ENDER_CHEST.getDefaultSize());
    private final InventoryView craftingView = new InventoryView(this, new Inventory(this, InventoryType.CRAFTING.getDefaultSize()));
    private final List<Location> particles = new ArrayList<>();
    private InventoryView openView = craftingView;
    private Location location;
    private boolean op;
    private Component actionBar;
    private Component playerListName;
    private Scoreboard scoreboard;

    public Player(String name, UUID uniqueId, Location location) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    /** Ops hold every permission, as the server's default permission level gives them. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    /** Stand-in only: what a permissions plug-in would grant. */
    public void grant(String permission) {
        permissions.add(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        // Here this only moves the stored location and always returns true, while the server fires
        // a teleport event that can cancel the move and then returns false.
        this.location = location;
        return true;
    }

    public double getHealth() {
        // Always full health here, whatever the server would report for the player.
        return 20.0D;
    }

    public GameMode getGameMode() {
        // Always survival here, whatever mode the player is in on the server.
        return GameMode.SURVIVAL;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    /** The player's own crafting view when no other inventory is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        return openView;
    }

    public void closeInventory() {
        if (openView == craftingView) {
            return;
        }
        InventoryView closing = openView;
        openView = craftingView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    /**
     * Does nothing here, while the server resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public void updateCommands() {
    }

    public void sendActionBar(Component message) {
        actionBar = message;
    }

    public Component getActionBar() {
        return actionBar;
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        // Here this only records the position in the player's world; the particle, count, offsets
        // and extra are ignored, and nothing is shown.
        particles.add(new Location(getWorld(), x, y, z));
    }

    /** Stand-in only: where particles were shown to this player, oldest first. */
    public List<Location> getParticles() {
        return particles;
    }

    public void playerListName(Component name) {
        playerListName = name;
    }

    public Component playerListName() {
        return playerListName;
    }

    public Scoreboard getScoreboard() {
        // Null until set here, where the server gives the main scoreboard by default.
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
