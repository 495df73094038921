package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telnemex.kingdoms.managers.ChatManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatManagerTest extends PluginTestBase {

    private ChatManager chat() {
        return plugin.getChatManager();
    }

    @Test
    void localChatReachesPlayersInRadiusWithCargoPrefixAndNameColor() {
        plugin.getConfig().set("chat.local.radius", 10);
        Player ana = join("Ana", 0, 0);
        Player near = join("Bia", 6, 8);
        Player far = join("Caio", -6, -9);
        Player elsewhere = join("Duda", UUID.randomUUID(), new Location(server.addWorld("nether"), 0, 64, 0));
        plugin.getCargoManager().createDefinition("&c[Guarda]");
        plugin.getCargoManager().setCargoById(ana.getUniqueId(), "guarda");
        plugin.getCargoManager().setNameColor("guarda", "red");

        assertEquals(2, chat().sendLocal(ana, Component.text("oi"), true));

        assertEquals("[Local] [Guarda] Ana: oi", lastMessage(near));
        assertEquals(NamedTextColor.RED, colorOf(near.getMessages().get(0), "Ana"));
        assertTrue(far.getMessages().isEmpty());
        assertTrue(elsewhere.getMessages().isEmpty());
        assertEquals("[Local] Ana: oi", lastMessage(Bukkit.getConsoleSender()));
        chat().sendChat(far, Component.text("alguem?"));
        assertEquals("Ninguem por perto ouviu sua mensagem.", lastMessage(far));
    }

    @Test
    void localRangeKeepsAMinimumRadiusAndNeverMeasuresAcrossWorlds() {
        plugin.getConfig().set("chat.local.radius", 0);
        plugin.getConfig().set("chat.local.sameWorldOnly", false);
        Player ana = join("Ana", 0, 0);
        assertTrue(chat().isInLocalRange(ana, join("Bia", 1, 0)));
        assertFalse(chat().isInLocalRange(ana, join("Caio", 2, 0)));
        assertFalse(chat().isInLocalRange(ana, join("Duda", UUID.randomUUID(), new Location(server.addWorld("end"), 0, 64, 0))));
    }

    @Test
    void globalChatReachesEveryoneAndRelaysPlainTextToDiscord() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(4);
        HttpServer discord = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        discord.createContext("/webhook", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        discord.start();
        try {
            plugin.getConfig().set("discord.webhookUrl", "http://127.0.0.1:" + discord.getAddress().getPort() + "/webhook");
            plugin.getConfig().set("chat.local.enabled", false);
            Player ana = join("Ana", 0, 0);
            Player far = join("Bia", 5000, 0);

            chat().sendChat(ana, Component.text("sem ponte"));
            assertEquals("[Global] Ana: sem ponte", lastMessage(far));
            assertEquals(2, chat().sendGlobal(ana, Component.text("ola \"todos\"", NamedTextColor.RED), true));

            assertEquals("{\"username\": \"Ana\", \"content\": \"ola \\\"todos\\\"\"}", posted.poll(5, TimeUnit.SECONDS));
            assertEquals(null, posted.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            discord.stop(0);
        }
    }

    @Test
    void globalGateNeedsThePermissionOrBypassWhenMembersAreBlocked() {
        Player member = join("Ana", 0, 0);
        Player allowed = join("Bia", 0, 0);
        Player bypass = join("Caio", 0, 0);
        allowed.grant("kingdoms.chat.global");
        bypass.grant("kingdoms.chat.global.bypass");
        assertTrue(chat().canSendGlobal(member));
        plugin.getConfig().set("chat.global.blockMembers", true);
        assertFalse(chat().canSendGlobal(member));
        assertTrue(chat().canSendGlobal(allowed));
        assertTrue(chat().canSendGlobal(bypass));
        plugin.getConfig().set("chat.global.enabled", false);
        assertFalse(chat().canSendGlobal(bypass));
    }

    @Test
    void globalCooldownRunsFromTheConfiguredSecondsAndSparesBypass() {
        Player ana = join("Ana", 0, 0);
        Player bypass = join("Bia", 0, 0);
        bypass.grant("kingdoms.chat.global.bypass");
        assertEquals(0L, chat().getGlobalCooldownRemaining(ana));
        chat().startGlobalCooldown(ana);
        chat().startGlobalCooldown(bypass);
        long remaining = chat().getGlobalCooldownRemaining(ana);
        assertTrue(remaining > 2000L && remaining <= 3000L, "remaining " + remaining);
        assertEquals(0L, chat().getGlobalCooldownRemaining(bypass));
        plugin.getConfig().set("chat.global.cooldownSeconds", -5);
        assertEquals(0L, chat().getGlobalCooldownRemaining(ana));
    }

    @Test
    void bedrockPlayersGetNoChatWhenVanillaChatIsOffForThem() {
        Player java = join("Ana", 0, 0);
        Player byName = join(".Bia", 0, 0);
        Player byUuid = join("Caio", new UUID(0L, 42L), new Location(world, 0, 64, 0));
        plugin.getConfig().set("chat.bedrock.receiveVanillaChat", false);
        assertTrue(chat().isLocalChatAllowed());

        chat().sendGlobal(java, Component.text("oi"), false);

        assertEquals("[Global] Ana: oi", lastMessage(java));
        assertTrue(byName.getMessages().isEmpty());
        assertTrue(byUuid.getMessages().isEmpty());
        plugin.getConfig().set("chat.local.enabled", false);
        assertTrue(chat().isLocalChatAllowed());
        plugin.getConfig().set("chat.bedrock.receiveVanillaChat", true);
        assertFalse(chat().isLocalChatAllowed());
        assertTrue(chat().canReceiveChat(byName));
    }

    @Test
    void chatModuleSwitchedOffTurnsEveryChatOff() {
        plugin.getConfig().set("modules.chat", false);
        plugin.getConfig().set("chat.bedrock.receiveVanillaChat", false);
        assertFalse(chat().isLocalChatEnabled());
        assertFalse(chat().isGlobalChatEnabled());
        assertFalse(chat().isLocalChatAllowed());
        assertFalse(chat().canSendGlobal(join("Ana", 0, 0)));
    }
}
