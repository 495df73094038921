package com.telnemex.kingdoms.managers;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A VIP is an online player holding kingdoms.vip.
 */
public class VipManager {

    public boolean isVip(UUID uuid) {
        Player player = uuid == null ? null : Bukkit.getPlayer(uuid);
        return player != null && player.hasPermission("kingdoms.vip");
    }
}
