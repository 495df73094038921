// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Answers from the running StandInServer. */
public final class Bukkit {
    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(StandInServer.running.online.values());
    }

    public static Player getPlayer(UUID uuid) {
        return StandInServer.running.online.get(uuid);
    }

    /** The online player of that name, in any case. */
    public static Player getPlayerExact(String name) {
        return named(StandInServer.running.online.values(), name);
    }

    /** A player never seen by that UUID has no name. */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player seen = StandInServer.running.seen.get(uuid);
        return seen != null ? seen : new Unknown(uuid, null);
    }

    /** A name never seen gets the offline-mode UUID of that name. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player seen = named(StandInServer.running.seen.values(), name);
        return seen != null ? seen : new Unknown(offlineUuid(name), name);
    }

    private static Player named(Collection<Player> players, String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static ConsoleCommandSender getConsoleSender() {
        return StandInServer.running.console;
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.running.scheduler;
    }

    public static PluginManager getPluginManager() {
        return StandInServer.running.pluginManager;
    }

    public static ScoreboardManager getScoreboardManager() {
        return StandInServer.running.scoreboardManager;
    }

    /**
     * The title is ignored in this stub, while Bukkit shows it on the opened view.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size);
    }

    /**
     * Only the type's default size is kept here, while Bukkit builds an inventory of that type
     * with the given title.
     */
    public static Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
        return new Inventory(holder, type.getDefaultSize());
    }

    private record Unknown(UUID getUniqueId, String getName) implements OfflinePlayer {
    }
}
