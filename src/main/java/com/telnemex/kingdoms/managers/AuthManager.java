package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

/**
 * Tells Bedrock players by name: Floodgate puts a prefix, "." by default, before their names.
 */
public class AuthManager {

    private final Main plugin;

    public AuthManager(Main plugin) {
        this.plugin = plugin;
    }

    /** An empty prefix tells nobody apart, so no name counts as Bedrock then. */
    public boolean isBedrockName(String name) {
        String prefix = plugin.getConfig().getString("bedrock.namePrefix", ".");
        return name != null && !prefix.isEmpty() && name.startsWith(prefix);
    }
}
