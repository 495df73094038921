// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }
}
