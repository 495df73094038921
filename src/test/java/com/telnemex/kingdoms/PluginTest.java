/*
 * Checks the plug-in's start, stop and message lookup. Enabling writes config.yml with its
 * defaults. Stopping ends an open inspection and writes the claim and cargo files again. tr fills
 * placeholders, converts colour codes and falls back to the key.
 */
package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PluginTest extends PluginTestBase {

    @Test
    void enableWritesConfigAndDisableEndsInspectionAndSavesClaimsAndCargos() throws Exception {
        assertTrue(read("config.yml").contains("radius: 100.0"));
        Player staff = join("Staff", 0, 0);
        Player target = join("Alvo", 0, 0);
        staff.setOp(true);
        plugin.getTerrainClaimManager().claim(staff, staff.getLocation());
        plugin.getCargoManager().setCargoById(target.getUniqueId(), "dev");
        plugin.getPlayerInspectManager().inspectInventory(staff, target);
        // Deleting both files first proves that stopping writes them anew rather than leaving
        // earlier saves.
        Files.delete(dataFile("claims.yml"));
        Files.delete(dataFile("cargos.yml"));

        server.stop();

        // The holder is staff again, so the stop closed the inspection view opened above.
        assertEquals(staff, staff.getOpenInventory().getTopInventory().getHolder());
        assertTrue(read("claims.yml").contains(staff.getUniqueId().toString()));
        assertTrue(read("cargos.yml").contains("definitions"));
        // The refresh task no longer runs: a view opened after shutdown stays as it was drawn.
        plugin.getPlayerInspectManager().inspectInventory(staff, target);
        target.getInventory().setItem(9, new ItemStack(Material.DIAMOND));
        server.tick(5);
        assertEquals(null, staff.getOpenInventory().getTopInventory().getItem(18));
    }

    @Test
    void trFillsPlaceholdersTurnsColorCodesAndFallsBackToThePath() {
        // The arguments after the key are placeholder and value pairs, and the colour code comes
        // back with the section sign.
        assertEquals("§aTerreno registrado em world (1, -2).",
                plugin.tr("terrain.claimed", "world", "world", "chunkX", "1", "chunkZ", "-2"));
        assertEquals("no.such.message", plugin.tr("no.such.message"));
        assertEquals("Membro", plugin.getCargoManager().getDisplayName(null));
        assertFalse(plugin.tr("inspect.take_full").contains("&"));
    }
}
