package com.telnemex.kingdoms;

import com.telnemex.kingdoms.discord.DiscordBridgeManager;
import com.telnemex.kingdoms.managers.AuthManager;
import com.telnemex.kingdoms.managers.BedrockFormsManager;
import com.telnemex.kingdoms.managers.CargoManager;
import com.telnemex.kingdoms.managers.ChatManager;
import com.telnemex.kingdoms.managers.ModuleToggleManager;
import com.telnemex.kingdoms.managers.PlayerInspectManager;
import com.telnemex.kingdoms.managers.PrefixVisualManager;
import com.telnemex.kingdoms.managers.ScoreboardSidebarManager;
import com.telnemex.kingdoms.managers.TeamManager;
import com.telnemex.kingdoms.managers.TerrainClaimManager;
import com.telnemex.kingdoms.managers.VipManager;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: creates the managers, each reached through its getter, and saves their
 * data on disable.
 */
public class Main extends JavaPlugin {

    private FileConfiguration messages;
    private ModuleToggleManager moduleToggleManager;
    private VipManager vipManager;
    private AuthManager authManager;
    private BedrockFormsManager bedrockFormsManager;
    private DiscordBridgeManager discordBridgeManager;
    private TeamManager teamManager;
    private CargoManager cargoManager;
    private ScoreboardSidebarManager scoreboardSidebarManager;
    private PrefixVisualManager prefixVisualManager;
    private ChatManager chatManager;
    private PlayerInspectManager playerInspectManager;
    private TerrainClaimManager terrainClaimManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        messages = YamlConfiguration.loadConfiguration(
                new InputStreamReader(getResource("messages.yml"), StandardCharsets.UTF_8));

        moduleToggleManager = new ModuleToggleManager(this);
        vipManager = new VipManager();
        authManager = new AuthManager(this);
        bedrockFormsManager = new BedrockFormsManager();
        discordBridgeManager = new DiscordBridgeManager(this);
        teamManager = new TeamManager(this);
        cargoManager = new CargoManager(this);
        scoreboardSidebarManager = new ScoreboardSidebarManager(this);
        prefixVisualManager = new PrefixVisualManager(this);
        chatManager = new ChatManager(this);
        playerInspectManager = new PlayerInspectManager(this);
        terrainClaimManager = new TerrainClaimManager(this);
        terrainClaimManager.setEnabled(moduleToggleManager.isEnabled("terrain"));

        Bukkit.getPluginManager().registerEvents(playerInspectManager, this);
    }

    @Override
    public void onDisable() {
        playerInspectManager.shutdown();
        terrainClaimManager.shutdown();
        cargoManager.saveIfNeeded();
    }

    /**
     * The message at path from messages.yml, with '&' color codes turned into '§' and each
     * {name} replaced from the name/value pairs. A missing message gives the path itself.
     */
    public String tr(String path, String... replacements) {
        String message = messages.getString(path, null);
        if (message == null) {
            return path;
        }
        message = message.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return message;
    }

    public ModuleToggleManager getModuleToggleManager() {
        return moduleToggleManager;
    }

    public VipManager getVipManager() {
        return vipManager;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public BedrockFormsManager getBedrockFormsManager() {
        return bedrockFormsManager;
    }

    public DiscordBridgeManager getDiscordBridgeManager() {
        return discordBridgeManager;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public CargoManager getCargoManager() {
        return cargoManager;
    }

    public ScoreboardSidebarManager getScoreboardSidebarManager() {
        return scoreboardSidebarManager;
    }

    public PrefixVisualManager getPrefixVisualManager() {
        return prefixVisualManager;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public PlayerInspectManager getPlayerInspectManager() {
        return playerInspectManager;
    }

    public TerrainClaimManager getTerrainClaimManager() {
        return terrainClaimManager;
    }
}
