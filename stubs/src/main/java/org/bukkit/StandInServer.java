// Stand-in for a Paper server (not served by any registry here): it loads a plug-in as the server
// does and lets a caller add worlds and players, deliver events and advance ticks. No game runs.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer {
    static StandInServer running;

    final Map<UUID, Player> online = new LinkedHashMap<>();
    final Map<UUID, Player> seen = new HashMap<>();
    final ConsoleCommandSender console = new ConsoleCommandSender();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final JavaPlugin plugin;

    /**
     * Reads plugin.yml from the loader, creates its main class with the data folder
     * pluginsFolder/name, and enables it.
     */
    public StandInServer(ClassLoader loader, File pluginsFolder) throws Exception {
        running = this;
        ConfigurationSection description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = description.getString("name", null);
        plugin = (JavaPlugin) Class.forName(description.getString("main", null), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        System.out.println("[" + name + "] Enabling " + name + " v" + description.getString("version", "?"));
        plugin.onEnable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public World addWorld(String name) {
        return new World(name);
    }

    public Player join(Player player) {
        // Joining only fills the two maps and fires no event, unlike a Paper server, which calls
        // PlayerJoinEvent.
        online.put(player.getUniqueId(), player);
        seen.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
    }

    public void callEvent(Event event) {
        pluginManager.callEvent(event);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void stop() {
        System.out.println("[" + plugin.getName() + "] Disabling " + plugin.getName());
        // Only onDisable runs here, while a Paper server disabling a plug-in also cancels its
        // scheduled tasks and unregisters its listeners.
        plugin.onDisable();
    }

    /** Starts the plug-in jar named first, ticks a second's worth, and stops. */
    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        StandInServer server = new StandInServer(loader, new File(args.length > 1 ? args[1] : "run/plugins"));
        server.tick(20);
        System.out.println("[Server] Ticked 20 times");
        server.stop();
    }
}
