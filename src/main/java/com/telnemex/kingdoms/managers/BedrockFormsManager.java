package com.telnemex.kingdoms.managers;

import org.bukkit.entity.Player;

/**
 * Tells Bedrock players by UUID: Floodgate gives them UUIDs whose most significant 64 bits are zero.
 */
public class BedrockFormsManager {

    public boolean isBedrockPlayer(Player player) {
        return player != null && player.getUniqueId().getMostSignificantBits() == 0L;
    }
}
