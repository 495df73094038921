// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** Keeps every chat message it is sent, so a caller can read it, and prints it on the console. */
public abstract class CommandSender {
    private final List<Component> messages = new ArrayList<>();

    public abstract String getName();

    public void sendMessage(String message) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }

    public void sendMessage(Component message) {
        messages.add(message);
        System.out.println("[" + getName() + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** Stand-in only: the messages shown to this sender, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }
}
