package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Gives each player a sidebar of their own that shows their cargo.
 */
public class ScoreboardSidebarManager {

    private final Main plugin;

    public ScoreboardSidebarManager(Main plugin) {
        this.plugin = plugin;
    }

    /** Replaces the player's scoreboard with a new one, so an old cargo line never lingers. */
    public void updateSidebar(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective sidebar = scoreboard.registerNewObjective("kingdoms", Criteria.DUMMY,
                LegacyComponentSerializer.legacySection().deserialize(plugin.tr("sidebar.title")));
        sidebar.setDisplaySlot(DisplaySlot.SIDEBAR);
        sidebar.getScore(plugin.tr("sidebar.cargo",
                "cargo", plugin.getCargoManager().getDisplayName(player.getUniqueId()))).setScore(0);
        player.setScoreboard(scoreboard);
    }
}
