package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

/**
 * Formats a chat line: the cargo's chat prefix, the name in the cargo's name color, ": " and the
 * message.
 */
public class PrefixVisualManager {

    private final Main plugin;

    public PrefixVisualManager(Main plugin) {
        this.plugin = plugin;
    }

    public Component decorate(Player player, Component message) {
        CargoManager cargoManager = plugin.getCargoManager();
        UUID uuid = player.getUniqueId();
        return Component.textOfChildren(
                cargoManager.getChatPrefixComponent(uuid),
                Component.text(player.getName(), cargoManager.getNamedTextColor(uuid)),
                Component.text(": ", NamedTextColor.WHITE),
                message);
    }
}
