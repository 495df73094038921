/*
 * Gives each test a fresh server running the plug-in, with the plug-in's data in a new temporary
 * plugins folder. Helpers join players, read the data files and turn chat components into plain
 * text.
 */
package com.telnemex.kingdoms;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in from plugin.yml in the stand-in server, as a server does, for each test. */
abstract class PluginTestBase {
    /**
     * JUnit makes a new empty folder for every test, so saved data never carries over between
     * tests.
     */
    @TempDir
    Path pluginsDir;
    StandInServer server;
    Main plugin;
    World world;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(getClass().getClassLoader(), pluginsDir.toFile());
        plugin = (Main) server.getPlugin();
        world = server.addWorld("world");
    }

    Player join(String name, double x, double z) {
        // Players stand at height 64 and get the offline-mode UUID of their name, so a name always
        // gives the same id.
        return join(name, Bukkit.offlineUuid(name), new Location(world, x, 64, z));
    }

    Player join(String name, UUID uuid, Location location) {
        return server.join(new Player(name, uuid, location));
    }

    Path dataFile(String name) {
        // Kingdoms is the folder that the server names after plugin.yml's name entry.
        return pluginsDir.resolve("Kingdoms").resolve(name);
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name));
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static String lastMessage(CommandSender sender) {
        List<Component> messages = sender.getMessages();
        // With no messages this returns an empty string, so an assertion fails on the text instead
        // of on an index error.
        return messages.isEmpty() ? "" : plain(messages.get(messages.size() - 1));
    }

    /** The colour of the first text part that reads exactly text. */
    static TextColor colorOf(Component component, String text) {
        // The search is depth first, checking a part before its children, and it returns null when
        // no part matches.
        if (component instanceof TextComponent part && part.content().equals(text)) {
            return part.color();
        }
        for (Component child : component.children()) {
            TextColor found = colorOf(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
