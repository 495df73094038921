/*
 * Checks TerrainClaimManager through its results, whose messages are compared with plugin.tr so
 * the tests follow the message file. The tests cover who may claim, one chunk per owner, removal,
 * trusted players, descriptions, the tool and its cooldown, the border outline, the module switch
 * and reloading claims.yml. Vip and Membro both join at x 40, z -20, in chunk (2, -2). That chunk
 * spans blocks 32 to 47 in x and -32 to -17 in z, with centre (40, -24).
 */
package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnemex.kingdoms.managers.TerrainClaimManager;
import com.telnemex.kingdoms.managers.TerrainClaimManager.ActionResult;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TerrainClaimManagerTest extends PluginTestBase {
    private Player vip;
    private Player member;

    @BeforeEach
    void players() {
        vip = join("Vip", 40, -20);
        vip.grant("kingdoms.vip");
        member = join("Membro", 40, -20);
    }

    private TerrainClaimManager claims() {
        return plugin.getTerrainClaimManager();
    }

    private void assertResult(boolean ok, String message, ActionResult result) {
        // The result's message doubles as the failure text, so a wrong outcome shows why it was
        // refused.
        assertEquals(ok, result.isOk(), result.getMessage());
        assertEquals(message, result.getMessage());
    }

    @Test
    void vipDonoAdminOrOpClaimOneChunkEachAndNoOneTakesAnothersChunk() {
        Location spot = vip.getLocation();
        assertResult(true, plugin.tr("terrain.claimed", "world", "world", "chunkX", "2", "chunkZ", "-2"), claims().claim(vip, spot));
        // Block (47, -17) is the far corner of the same chunk, since 47 >> 4 is 2 and -17 >> 4 is
        // -2, so claiming it again succeeds and reports the chunk as already held.
        assertResult(true, plugin.tr("terrain.already_in_chunk"), claims().claim(vip, new Location(world, 47, 64, -17)));
        // Chunk (0, 0) is another chunk, and an owner who already has a claim gets no second one.
        assertResult(false, plugin.tr("terrain.already_has_claim"), claims().claim(vip, new Location(world, 0, 64, 0)));
        assertResult(false, plugin.tr("terrain.vip_only_register"), claims().claim(member, spot));

        member.setOp(true);
        // Being op passes the rank check, but the chunk Vip owns is refused.
        assertResult(false, plugin.tr("terrain.chunk_owned"), claims().claim(member, spot));
        assertTrue(claims().claim(member, new Location(world, -1, 64, -1)).isOk());
        Player admin = join("Admin", 0, 0);
        admin.grant("kingdoms.admin");
        assertTrue(claims().claim(admin, new Location(world, 100, 64, 0)).isOk());
        Player dono = join("Dono", 0, 0);
        plugin.getCargoManager().setCargo(dono.getUniqueId(), CargoType.DONO);
        assertTrue(claims().claim(dono, new Location(world, 200, 64, 0)).isOk());
        // The config is read at the time of the call, so turning off vipRequired lets a player
        // with no rank claim.
        plugin.getConfig().set("terrain.vipRequired", false);
        assertTrue(claims().claim(join("Livre", 0, 0), new Location(world, 300, 64, 0)).isOk());
    }

    @Test
    void claimsAreRemovedByOwnerNameOrUuid() {
        claims().claim(vip, vip.getLocation());
        assertResult(true, plugin.tr("terrain.deleted"), claims().unclaim(vip));
        assertResult(false, plugin.tr("terrain.no_claim_for_player"), claims().unclaim(vip));

        claims().claim(vip, vip.getLocation());
        // After Vip quits, removal by name still finds the claim, and the name matches regardless
        // of case.
        server.quit(vip);
        assertTrue(claims().unclaimByName("VIP").isOk());
        assertNull(claims().getClaimAt(vip.getLocation()));
        assertResult(false, plugin.tr("terrain.no_claim_for_player"), claims().unclaimByName("NuncaVisto"));
        assertResult(false, plugin.tr("terrain.inform_player"), claims().unclaimByName(" "));

        member.setOp(true);
        claims().claim(member, member.getLocation());
        assertTrue(claims().unclaimByUuid(member.getUniqueId()).isOk());
        assertNull(claims().getClaimOf(member.getUniqueId()));
    }

    @Test
    void trustedPlayersGetAccessAndChunkKeysIgnoreWorldCase() {
        claims().claim(vip, vip.getLocation());
        // WORLD is a separate world whose name differs only in case, and (41, -30) lies in chunk
        // (2, -2), so the lookup finds Vip's claim.
        Location sameChunkOtherCase = new Location(server.addWorld("WORLD"), 41, 64, -30);
        TerrainClaimManager.ChunkClaim claim = claims().getClaimAt(sameChunkOtherCase);
        assertEquals(vip.getUniqueId(), claim.getOwner());
        assertEquals(40, claim.getCenterX());
        assertEquals(-24, claim.getCenterZ());
        assertFalse(claims().canAccessClaim(member, claim));
        assertTrue(claims().canAccessClaim(member, null));

        assertResult(true, plugin.tr("terrain.allowed", "name", "Membro"), claims().allow(vip, member));
        // With a null name the message still reads Membro, so the manager looks the name up from
        // the UUID; adding the player again counts as a success.
        assertResult(true, plugin.tr("terrain.already_allowed", "name", "Membro"), claims().addAllowed(vip, member.getUniqueId(), null));
        assertResult(false, plugin.tr("terrain.already_owner"), claims().addAllowed(vip, vip.getUniqueId(), "Vip"));
        assertResult(false, plugin.tr("terrain.no_claim"), claims().allow(member, vip));
        assertTrue(claims().canAccessClaim(member, claim));

        assertResult(true, plugin.tr("terrain.removed_permission", "name", "Membro"), claims().removeAllowed(vip, member));
        assertResult(false, plugin.tr("terrain.not_allowed", "name", "Membro"), claims().removeAllowed(vip, member.getUniqueId(), ""));
        assertFalse(claims().canAccessClaim(member, claim));
    }

    @Test
    void claimsAreDescribedWithOwnerLocationAndTrustedNames() {
        assertEquals(List.of(plugin.tr("terrain.none_registered")), claims().describeAllClaims());
        assertEquals(List.of(plugin.tr("terrain.no_claim")), claims().describeOwnClaim(vip));
        claims().claim(vip, vip.getLocation());
        claims().allow(vip, member);
        String location = plugin.tr("terrain.describe_location", "world", "world", "chunkX", "2", "chunkZ", "-2", "centerX", "40", "centerZ", "-24");

        assertEquals(List.of(plugin.tr("terrain.describe_own_title"), location,
                plugin.tr("terrain.describe_allowed", "names", "Membro")), claims().describeOwnClaim(vip));
        // Looking up vip in lower case finds the owner, and the title shows the name as Vip.
        assertEquals(plugin.tr("terrain.describe_other_title", "owner", "Vip"), claims().describeClaimOf("vip").get(0));
        assertEquals(List.of(plugin.tr("terrain.player_no_claim")), claims().describeClaimOf("Membro"));
        assertEquals(plugin.tr("terrain.all_claims", "count", "1"), claims().describeAllClaims().get(0));
        assertEquals(4, claims().describeAllClaims().size());
        member.setOp(true);
        claims().claim(member, new Location(world, 0, 64, 0));
        // Membro comes before Vip although Vip claimed first, so the list is not in claiming
        // order.
        assertEquals(List.of("Membro", "Vip"), claims().getOwnerNames());
    }

    @Test
    void theToolIsKnownByItsMarkAndRequestsWaitForTheCooldown() {
        ItemStack tool = claims().createTool();
        assertEquals(plugin.tr("terrain.tool.name"), tool.getItemMeta().getDisplayName());
        assertTrue(tool.getItemMeta().isUnbreakable());
        // A clone is still the tool while a plain GOLDEN_SHOVEL is not, so the tool is told apart
        // by its mark.
        assertTrue(claims().isTool(tool));
        assertTrue(claims().isTool(tool.clone()));
        assertFalse(claims().isTool(new ItemStack(Material.GOLDEN_SHOVEL)));

        UUID id = vip.getUniqueId();
        assertEquals(0L, claims().getCooldownRemaining(id));
        claims().setCooldown(id);
        long remaining = claims().getCooldownRemaining(id);
        // The cooldown here is 60000 milliseconds; the lower bound leaves room for the time spent
        // between the two calls.
        assertTrue(remaining > 59000L && remaining <= 60000L, "remaining " + remaining);
        // A cooldown of zero in the config makes setCooldown leave nothing to wait.
        plugin.getConfig().set("toolRequestCooldowns.terrenoMillis", 0);
        claims().setCooldown(id);
        assertEquals(0L, claims().getCooldownRemaining(id));
    }

    @Test
    void theChunkBorderIsOutlinedWhileThePlayerStaysInTheWorld() {
        claims().showChunkBorder(vip, vip.getLocation());
        assertEquals(plugin.tr("terrain.actionbar.chunk", "chunkX", "2", "chunkZ", "-2", "world", "world"), plain(vip.getActionBar()));
        server.tick(50);
        // After 50 ticks, 288 particles have been shown, each on a block centre along the chunk
        // edge: 32.5 or 47.5 in x, or -31.5 or -16.5 in z.
        assertEquals(9 * 32, vip.getParticles().size());
        assertTrue(vip.getParticles().stream().allMatch(at -> Set.of(32.5, 47.5).contains(at.getX()) || Set.of(-31.5, -16.5).contains(at.getZ())));
        vip.teleport(new Location(server.addWorld("nether"), 0, 64, 0));
        server.tick(60);
        // In another world the outline stops, and 60 more ticks add no particles.
        assertEquals(9 * 32, vip.getParticles().size());
    }

    @Test
    void switchedOffEveryActionRefusesAndEveryChunkIsOpen() {
        claims().claim(vip, vip.getLocation());
        TerrainClaimManager.ChunkClaim claim = claims().getClaimAt(vip.getLocation());
        claims().setEnabled(false);

        assertResult(false, plugin.tr("general.system_disabled"), claims().claim(member, new Location(world, 0, 64, 0)));
        assertResult(false, plugin.tr("general.system_disabled"), claims().unclaim(vip));
        assertResult(false, plugin.tr("general.system_disabled"), claims().allow(vip, member));
        // While switched off, the saved claim is hidden from lookups, its ground is open, and even
        // a new tool is not recognised.
        assertNull(claims().getClaimAt(vip.getLocation()));
        assertTrue(claims().canAccessClaim(member, claim));
        assertFalse(claims().isTool(claims().createTool()));
    }

    @Test
    void theTerrainModuleSwitchAppliesAtStart() throws Exception {
        // The same plugins folder is kept, so after the stop the fresh start reads the edited
        // config.yml.
        Files.writeString(dataFile("config.yml"), "modules:\n  terrain: false\n");
        server.stop();
        startServer();
        assertFalse(plugin.getTerrainClaimManager().isEnabled());
    }

    @Test
    void aNewManagerReadsClaimsBackAndSkipsBadEntries() throws Exception {
        claims().claim(vip, vip.getLocation());
        claims().allow(vip, member);
        // Adds a key that is not a UUID and a UUID entry with only chunkX, and puts a trusted
        // entry that is not a UUID under trusted. claims.yml can be read here without a stop, so
        // claiming and allowing already saved it.
        String bad = "  not-a-uuid:\n    world: world\n  " + UUID.randomUUID() + ":\n    chunkX: 1\n";
        Files.writeString(dataFile("claims.yml"), read("claims.yml").replace("    trusted:\n", "    trusted:\n    - nope\n") + bad);

        TerrainClaimManager reloaded = new TerrainClaimManager(plugin);

        // Only Vip's claim survives the reload, and its trusted set keeps Membro without the bad
        // entry.
        assertEquals(1, reloaded.getAllClaims().size());
        TerrainClaimManager.ChunkClaim claim = reloaded.getClaimAt(vip.getLocation());
        assertEquals(vip.getUniqueId(), claim.getOwner());
        assertEquals(Set.of(member.getUniqueId()), claim.getTrusted());
    }
}
