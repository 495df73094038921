package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;
import com.telnemex.kingdoms.TeamType;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds each player's team, persisted in teams.yml under players.<uuid>.team, and shows each
 * player's cargo on the player list.
 */
public class TeamManager {

    private final Main plugin;
    private final File configFile;
    private final FileConfiguration config;
    private final Map<UUID, TeamType> teams = new ConcurrentHashMap<>();

    /** Entries that are not valid UUIDs or teams are skipped. */
    public TeamManager(Main plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "teams.yml");
        this.config = YamlConfiguration.loadConfiguration(configFile);
        ConfigurationSection playersSection = config.getConfigurationSection("players");
        if (playersSection == null) {
            return;
        }
        for (String rawId : playersSection.getKeys(false)) {
            try {
                TeamType team = TeamType.valueOf(playersSection.getString(rawId + ".team", "").toUpperCase(Locale.ROOT));
                teams.put(UUID.fromString(rawId), team);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public TeamType getTeam(UUID uuid) {
        return uuid == null ? TeamType.NONE : teams.getOrDefault(uuid, TeamType.NONE);
    }

    public void setTeam(UUID uuid, TeamType team) {
        if (team == null || team == TeamType.NONE) {
            removeTeam(uuid);
            return;
        }
        teams.put(uuid, team);
        config.set("players." + uuid + ".team", team.name().toLowerCase(Locale.ROOT));
        save();
    }

    public void removeTeam(UUID uuid) {
        teams.remove(uuid);
        config.set("players." + uuid + ".team", null);
        save();
    }

    /** The list name is the cargo prefix, then the name in the cargo's name color. */
    public void updatePlayerTeam(Player player) {
        CargoManager cargoManager = plugin.getCargoManager();
        UUID uuid = player.getUniqueId();
        player.playerListName(Component.textOfChildren(
                LegacyComponentSerializer.legacyAmpersand().deserialize(cargoManager.getPrefix(uuid) + " "),
                Component.text(player.getName(), cargoManager.getNamedTextColor(uuid))));
    }

    public void refreshAllTeams() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            updatePlayerTeam(online);
        }
    }

    private void save() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Falha ao salvar teams.yml: " + e.getMessage());
        }
    }
}
