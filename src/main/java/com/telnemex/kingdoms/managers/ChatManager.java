/*
 * Delivers player chat either locally, to players within a radius, or globally to everyone online,
 * after building each message from a scope prefix and the prefix visual decoration, and logs a
 * plain-text copy to the console. Each receiver is filtered by canReceiveChat, which drops Bedrock
 * players when config says they do not get vanilla chat. Global chat has an optional permission
 * gate and a per-player cooldown stored as an expiry time; callers check
 * getGlobalCooldownRemaining and call startGlobalCooldown themselves. Only sendGlobal with
 * bridgeDiscord set relays to Discord.
 */
package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import com.telnemex.kingdoms.discord.DiscordBridgeManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class ChatManager {

    private final Main plugin;
    /**
     * Maps a player to the epoch millis when their cooldown ends; entries are never removed, and
     * expired ones simply give 0 remaining.
     */
    private final Map<UUID, Long> globalCooldowns = new ConcurrentHashMap<>();
    private final LegacyComponentSerializer legacySerializer =
            LegacyComponentSerializer.legacyAmpersand();

    public ChatManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * With no toggle manager, chat counts as enabled.
     */
    public boolean isChatEnabled() {
        return plugin.getModuleToggleManager() == null || plugin.getModuleToggleManager().isEnabled("chat");
    }

    public boolean isLocalChatEnabled() {
        return isChatEnabled() && plugin.getConfig().getBoolean("chat.local.enabled", true);
    }

    public boolean isGlobalChatEnabled() {
        return isChatEnabled() && plugin.getConfig().getBoolean("chat.global.enabled", true);
    }

    /**
     * Local chat stays allowed while disabled if Bedrock players do not get vanilla chat.
     */
    public boolean isLocalChatAllowed() {
        return isChatEnabled() && (isLocalChatEnabled() || !isBedrockVanillaChatReceived());
    }

    public boolean isBedrockVanillaChatReceived() {
        return plugin.getConfig().getBoolean("chat.bedrock.receiveVanillaChat", true);
    }

    public boolean canSendGlobal(Player player) {
        if (player == null) {
            return false;
        }
        if (!isGlobalChatEnabled()) {
            return false;
        }
        // With blockMembers off everyone may send; with it on, the configured permission or the
        // bypass permission is needed.
        if (!plugin.getConfig().getBoolean("chat.global.blockMembers", false)) {
            return true;
        }
        return player.hasPermission(plugin.getConfig().getString("chat.global.permission", "kingdoms.chat.global"))
                || player.hasPermission("kingdoms.chat.global.bypass");
    }

    public long getGlobalCooldownRemaining(Player player) {
        if (player == null || player.hasPermission("kingdoms.chat.global.bypass")) {
            return 0L;
        }
        // A negative setting clamps to 0, which turns the cooldown off. With 3 seconds started at
        // time t, a call at t + 1000 returns 2000.
        long cooldownMillis = Math.max(0L, plugin.getConfig().getLong("chat.global.cooldownSeconds", 3L)) * 1000L;
        if (cooldownMillis <= 0L) {
            return 0L;
        }
        return Math.max(0L, globalCooldowns.getOrDefault(player.getUniqueId(), 0L) - System.currentTimeMillis());
    }

    public void startGlobalCooldown(Player player) {
        if (player == null || player.hasPermission("kingdoms.chat.global.bypass")) {
            return;
        }
        long cooldownMillis = Math.max(0L, plugin.getConfig().getLong("chat.global.cooldownSeconds", 3L)) * 1000L;
        if (cooldownMillis > 0L) {
            globalCooldowns.put(player.getUniqueId(), System.currentTimeMillis() + cooldownMillis);
        }
    }

    public void sendChat(Player player, Component input) {
        if (player == null || input == null) {
            return;
        }
        if (isLocalChatEnabled()) {
            sendLocal(player, input, true);
        } else {
            // With local chat off, plain chat falls back to global without the Discord relay.
            sendGlobal(player, input, false);
        }
    }

    /**
     * The returned count includes the sender when they can receive chat.
     */
    public int sendLocal(Player sender, Component input, boolean notifyIfUnheard) {
        if (sender == null || input == null) {
            return 0;
        }

        Component finalComponent = buildMessage(sender, input, plugin.getConfig().getString("chat.local.prefix", "&8[Local] "));
        int receivers = 0;

        for (Player receiver : Bukkit.getOnlinePlayers()) {
            if (!canReceiveChat(receiver)) {
                continue;
            }
            if (!isInLocalRange(sender, receiver)) {
                continue;
            }
            receiver.sendMessage(finalComponent);
            receivers++;
        }

        // The console copy is written whether or not anyone heard the message.
        logToConsole(sender, "[Local] ", input);

        // At most the sender heard the message; a sender who cannot receive chat is not counted.
        if (notifyIfUnheard && receivers <= (canReceiveChat(sender) ? 1 : 0)) {
            sender.sendMessage(legacySerializer.deserialize(
                    plugin.getConfig().getString("chat.local.noReceiversMessage", "&7Ninguem por perto ouviu sua mensagem.")
            ));
        }

        return receivers;
    }

    public int sendGlobal(Player sender, Component input, boolean bridgeDiscord) {
        if (sender == null || input == null) {
            return 0;
        }

        Component finalComponent = buildMessage(sender, input, plugin.getConfig().getString("chat.global.prefix", "&8[Global] "));
        int receivers = 0;

        for (Player receiver : Bukkit.getOnlinePlayers()) {
            if (!canReceiveChat(receiver)) {
                continue;
            }
            receiver.sendMessage(finalComponent);
            receivers++;
        }

        logToConsole(sender, "[Global] ", input);

        if (bridgeDiscord) {
            DiscordBridgeManager bridge = plugin.getDiscordBridgeManager();
            if (bridge != null && bridge.isConnected()) {
                bridge.relayMessage(sender, PlainTextComponentSerializer.plainText().serialize(input));
            }
        }

        return receivers;
    }

    /**
     * The sender is always in range of themself. Even with sameWorldOnly off, the location check
     * below still rejects other worlds, since Bukkit cannot measure distance between worlds.
     * Squared distances avoid a square root: radius 100 compares against 10000, and the radius is
     * never below 1.
     */
    public boolean isInLocalRange(Player sender, Player receiver) {
        if (sender == null || receiver == null) {
            return false;
        }

        if (sender.getUniqueId().equals(receiver.getUniqueId())) {
            return true;
        }

        if (plugin.getConfig().getBoolean("chat.local.sameWorldOnly", true)
                && !sender.getWorld().equals(receiver.getWorld())) {
            return false;
        }

        double radius = Math.max(1.0D, plugin.getConfig().getDouble("chat.local.radius", 100.0D));
        Location senderLoc = sender.getLocation();
        Location receiverLoc = receiver.getLocation();

        if (senderLoc.getWorld() == null || receiverLoc.getWorld() == null) {
            return false;
        }
        if (!senderLoc.getWorld().equals(receiverLoc.getWorld())) {
            return false;
        }
        return senderLoc.distanceSquared(receiverLoc) <= (radius * radius);
    }

    public boolean canReceiveChat(Player receiver) {
        if (receiver == null) {
            return false;
        }
        if (isBedrockVanillaChatReceived()) {
            return true;
        }
        return !isBedrockPlayer(receiver);
    }

    /**
     * Any Throwable from the decoration falls back to white "name: message"; a blank scope prefix
     * returns the payload alone.
     */
    public Component buildMessage(Player sender, Component input, String scopePrefix) {
        Component payload;
        try {
            PrefixVisualManager prefixVisualManager = plugin.getPrefixVisualManager();
            payload = prefixVisualManager == null
                    ? defaultFormat(sender, input)
                    : prefixVisualManager.decorate(sender, input);
        } catch (Throwable ignored) {
            payload = defaultFormat(sender, input);
        }
        String safePrefix = scopePrefix == null ? "" : scopePrefix;
        if (safePrefix.isBlank()) {
            return payload;
        }
        return legacySerializer.deserialize(safePrefix).append(payload);
    }

    private Component defaultFormat(Player sender, Component input) {
        return Component.text(sender.getName(), NamedTextColor.WHITE)
                .append(Component.text(": ", NamedTextColor.WHITE))
                .append(input);
    }

    /**
     * A player counts as Bedrock if AuthManager knows the name as a Bedrock name or the forms
     * manager reports them.
     */
    private boolean isBedrockPlayer(Player player) {
        if (player == null) {
            return false;
        }

        AuthManager authManager = plugin.getAuthManager();
        if (authManager != null && authManager.isBedrockName(player.getName())) {
            return true;
        }

        return plugin.getBedrockFormsManager() != null && plugin.getBedrockFormsManager().isBedrockPlayer(player);
    }

    /**
     * Colors and formatting are lost in the plain-text copy.
     */
    private void logToConsole(Player player, String prefix, Component input) {
        ConsoleCommandSender console = Bukkit.getConsoleSender();
        String plain = PlainTextComponentSerializer.plainText().serialize(input);
        console.sendMessage(prefix + player.getName() + ": " + plain);
    }
}
