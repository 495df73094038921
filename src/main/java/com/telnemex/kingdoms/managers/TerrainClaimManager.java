/*
 * Keeps at most one chunk claim per player, indexes it by owner UUID and by a world:chunkX:chunkZ
 * key, and stores claims in claims.yml in the plugin data folder. The constructor loads the file,
 * and each successful claim, delete or trust change updates the maps and then rewrites the whole
 * file through saveClaims. Access checks combine op or admin permission, DONO team or cargo,
 * ownership and the trusted set. A volatile enabled flag makes lookups find nothing and makes
 * changes return a disabled message. The class also builds a marked golden shovel tool and draws
 * chunk outlines with particles for about 100 ticks.
 */
package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.CargoType;
import com.telnemex.kingdoms.Main;
import com.telnemex.kingdoms.TeamType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class TerrainClaimManager {

    /**
     * Root key in claims.yml. saveClaims clears this whole section and writes it again, so
     * anything else stored under it is lost.
     */
    private static final String CLAIMS_SECTION = "claims";

    private final Main plugin;
    private final File dataFile;
    /**
     * Parsed claims.yml, loaded in loadClaims and reused by saveClaims, which loads it again only
     * if it is still null.
     */
    private FileConfiguration config;
    /**
     * Key that marks a shovel as the claim tool: createTool writes byte 1 under it and isTool
     * checks for that value.
     */
    private final NamespacedKey toolKey;

    /**
     * One claim per owner. This map is the source for listing and saving.
     */
    private final Map<UUID, ChunkClaim> claimsByOwner = new ConcurrentHashMap<>();
    /**
     * Holds the same claim objects as claimsByOwner, keyed by chunkKey, so both maps must always
     * change together.
     */
    private final Map<String, ChunkClaim> claimsByChunk = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds until which each player's tool request is blocked.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * volatile so a change made on one thread is seen on other threads without locking.
     */
    private volatile boolean enabled = true;

    public TerrainClaimManager(Main plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "claims.yml");
        this.toolKey = new NamespacedKey(plugin, "terrain_claim_tool");
        // Claims are read from disk here, so lookups work as soon as the manager exists.
        loadClaims();
    }

    /**
     * Fixed chunk coordinates of one claim plus a mutable trusted set that the manager edits in
     * place.
     */
    public static final class ChunkClaim {
        private final UUID owner;
        private final String world;
        private final int chunkX;
        private final int chunkZ;
        /**
         * In both creation paths this is a concurrent key set. getTrusted returns this same set
         * rather than a copy.
         */
        private final Set<UUID> trusted;

        private ChunkClaim(UUID owner, String world, int chunkX, int chunkZ, Set<UUID> trusted) {
            this.owner = owner;
            this.world = world;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.trusted = trusted;
        }

        public UUID getOwner() {
            return owner;
        }

        public String getWorld() {
            return world;
        }

        public int getChunkX() {
            return chunkX;
        }

        public int getChunkZ() {
            return chunkZ;
        }

        public Set<UUID> getTrusted() {
            return trusted;
        }

        /**
         * Shifting chunk coordinates by 4 and adding 8 gives the middle block of the chunk: chunk
         * 3 gives 56, and chunk -1 gives -16 + 8 = -8.
         */
        public int getCenterX() {
            return (chunkX << 4) + 8;
        }

        public int getCenterZ() {
            return (chunkZ << 4) + 8;
        }
    }

    /**
     * Result of a command-style action: a success flag plus a message that is already translated
     * for the player.
     */
    public static final class ActionResult {
        private final boolean ok;
        private final String message;

        public ActionResult(boolean ok, String message) {
            this.ok = ok;
            this.message = message;
        }

        public boolean isOk() {
            return ok;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Terrain managers are ops, holders of kingdoms.admin, members of the DONO team, or players
     * whose cargo is DONO. The cargo check is skipped when there is no cargo manager.
     */
    public boolean canManageTerrain(Player player) {
        if (player == null) return false;
        if (player.isOp() || player.hasPermission("kingdoms.admin")) return true;
        if (plugin.getTeamManager().getTeam(player.getUniqueId()) == TeamType.DONO) {
            return true;
        }

        return plugin.getCargoManager() != null
                && plugin.getCargoManager().getCargoType(player.getUniqueId()) == CargoType.DONO;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Managers may always register. Otherwise anyone may register when terrain.vipRequired is
     * false, and by default (true) only VIP players may.
     */
    public boolean canRegisterClaim(Player player) {
        if (player == null) return false;

        if (canManageTerrain(player)) {
            return true;
        }

        if (!plugin.getConfig().getBoolean("terrain.vipRequired", true)) {
            return true;
        }

        return plugin.getVipManager().isVip(player.getUniqueId());
    }

    /**
     * Order matters. While the system is disabled, or when there is no claim, access is granted
     * even for a null player; only after that is a null player refused. Managers, the owner and
     * trusted players pass.
     */
    public boolean canAccessClaim(Player player, ChunkClaim claim) {
        if (!enabled) return true;
        if (claim == null) return true;
        if (player == null) return false;
        if (canManageTerrain(player)) return true;

        UUID playerId = player.getUniqueId();
        if (claim.owner.equals(playerId)) return true;
        return claim.trusted.contains(playerId);
    }

    /**
     * Returns the milliseconds left, never negative. An unknown player or an expired entry gives
     * 0; an entry set 1000 ms in the future gives 1000.
     */
    public long getCooldownRemaining(UUID uuid) {
        if (uuid == null) return 0L;
        long cooldownUntil = cooldowns.getOrDefault(uuid, 0L);
        return Math.max(0L, cooldownUntil - System.currentTimeMillis());
    }

    /**
     * Reads toolRequestCooldowns.terrenoMillis (default 60000) and clamps negative values to 0. A
     * value of 0 removes the entry instead of storing a time that has already passed.
     */
    public void setCooldown(UUID uuid) {
        if (uuid == null) return;

        long cooldownMillis = Math.max(0L,
                plugin.getConfig().getLong("toolRequestCooldowns.terrenoMillis", 60000L));

        if (cooldownMillis <= 0L) {
            cooldowns.remove(uuid);
            return;
        }

        cooldowns.put(uuid, System.currentTimeMillis() + cooldownMillis);
    }

    /**
     * Returns null while disabled, which canAccessClaim treats as open access. The key lowercases
     * the world name.
     */
    public ChunkClaim getClaimAt(Location location) {
        if (!enabled) return null;
        if (location == null || location.getWorld() == null) return null;
        return claimsByChunk.get(chunkKey(location.getWorld().getName(), location.getChunk().getX(), location.getChunk().getZ()));
    }

    public ChunkClaim getClaimOf(UUID uuid) {
        if (uuid == null) return null;
        return claimsByOwner.get(uuid);
    }

    /**
     * Returns a new list sorted by the owner UUID string, so repeated listings come out in the
     * same order.
     */
    public Collection<ChunkClaim> getAllClaims() {
        List<ChunkClaim> out = new ArrayList<>(claimsByOwner.values());
        out.sort(Comparator.comparing(claim -> claim.owner.toString()));
        return out;
    }

    /**
     * Names come from getPlayerName, so unknown players appear as eight UUID characters. Sorting
     * ignores case.
     */
    public List<String> getOwnerNames() {
        List<String> out = new ArrayList<>();
        for (ChunkClaim claim : claimsByOwner.values()) {
            out.add(getPlayerName(claim.owner));
        }
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    public ItemStack createTool() {
        ItemStack tool = new ItemStack(Material.GOLDEN_SHOVEL);
        ItemMeta meta = tool.getItemMeta();
        // Without meta the shovel is returned unmarked, and isTool will then reject it.
        if (meta == null) return tool;

        meta.setDisplayName(translate("terrain.tool.name"));
        meta.setLore(List.of(
                translate("terrain.tool.lore_click"),
                translate("terrain.tool.lore_register"),
                translate("terrain.tool.lore_limit")
        ));
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        // isTool recognises the tool by this marker, not by its name or lore.
        meta.getPersistentDataContainer().set(toolKey, PersistentDataType.BYTE, (byte) 1);
        tool.setItemMeta(meta);
        return tool;
    }

    public void showChunkBorder(Player player, Location location) {
        if (!enabled) return;
        if (player == null || location == null || location.getWorld() == null) return;

        String world = location.getWorld().getName();
        int chunkX = location.getChunk().getX();
        int chunkZ = location.getChunk().getZ();

        // Shifting by 4 turns chunk coordinates into block coordinates: chunk 2 spans blocks 32 to
        // 47, and chunk -1 spans -16 to -1.
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        int endX = baseX + 15;
        int endZ = baseZ + 15;

        player.sendActionBar(Component.text(
                translate("terrain.actionbar.chunk",
                        "chunkX", String.valueOf(chunkX),
                        "chunkZ", String.valueOf(chunkZ),
                        "world", world)
        ));

        // Schedules 17 redraws at ticks 0, 6, ..., 96, so the outline stays visible for about 100
        // ticks.
        for (int tick = 0; tick <= 100; tick += 6) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Each task runs later, so it checks again and skips players who have gone offline
                // or changed world.
                if (!player.isOnline()) return;
                if (!player.getWorld().getName().equalsIgnoreCase(world)) return;

                // Height follows the player's current feet plus 0.15. The chunk bounds were
                // captured when the call was made, so the outline stays on the original chunk even
                // if the player walks away.
                double y = player.getLocation().getY() + 0.15D;
                spawnBorderParticles(player, y, baseX, baseZ, endX, endZ);
            }, tick);
        }
    }

    /**
     * Needs a golden shovel whose marker byte is exactly 1. Returns false while the system is
     * disabled.
     */
    public boolean isTool(ItemStack item) {
        if (!enabled) return false;
        if (item == null || item.getType() != Material.GOLDEN_SHOVEL) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        Byte marker = meta.getPersistentDataContainer().get(toolKey, PersistentDataType.BYTE);
        return marker != null && marker == 1;
    }

    /**
     * synchronized with the other changing methods, so checking both maps and then inserting
     * cannot interleave with another change. Each player may hold only one claim.
     */
    public synchronized ActionResult claim(Player player, Location location) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (player == null || location == null || location.getWorld() == null) {
            return new ActionResult(false, translate("terrain.invalid_location"));
        }

        if (!canRegisterClaim(player)) {
            return new ActionResult(false, translate("terrain.vip_only_register"));
        }

        UUID ownerId = player.getUniqueId();
        String world = location.getWorld().getName();
        int chunkX = location.getChunk().getX();
        int chunkZ = location.getChunk().getZ();
        ChunkClaim ownerClaim = claimsByOwner.get(ownerId);
        if (ownerClaim != null) {
            // Standing in the chunk the player already owns counts as success but changes nothing
            // and saves nothing.
            if (ownerClaim.world.equalsIgnoreCase(world) && ownerClaim.chunkX == chunkX && ownerClaim.chunkZ == chunkZ) {
                return new ActionResult(true, translate("terrain.already_in_chunk"));
            }
            return new ActionResult(false, translate("terrain.already_has_claim"));
        }

        ChunkClaim existingChunkClaim = claimsByChunk.get(chunkKey(world, chunkX, chunkZ));
        // A chunk held by a different owner blocks the claim.
        if (existingChunkClaim != null && !existingChunkClaim.owner.equals(ownerId)) {
            return new ActionResult(false, translate("terrain.chunk_owned"));
        }

        ChunkClaim claim = new ChunkClaim(ownerId, world, chunkX, chunkZ, ConcurrentHashMap.newKeySet());
        claimsByOwner.put(ownerId, claim);
        claimsByChunk.put(chunkKey(world, chunkX, chunkZ), claim);
        // The whole file is written again after every successful change.
        saveClaims();
        return new ActionResult(true, translate("terrain.claimed",
                "world", world,
                "chunkX", String.valueOf(chunkX),
                "chunkZ", String.valueOf(chunkZ)));
    }

    public synchronized ActionResult unclaim(Player player) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (player == null) return new ActionResult(false, translate("terrain.invalid_player"));
        return deleteClaim(player.getUniqueId());
    }

    /**
     * Tries an exact match among online players first, then an offline profile. An offline profile
     * whose name is null counts as not found.
     */
    public synchronized ActionResult unclaimByName(String targetName) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (targetName == null || targetName.isBlank()) {
            return new ActionResult(false, translate("terrain.inform_player"));
        }

        UUID targetId = null;
        Player online = Bukkit.getPlayerExact(targetName);
        if (online != null) {
            targetId = online.getUniqueId();
        } else {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(targetName);
            if (offline != null && offline.getName() != null) {
                targetId = offline.getUniqueId();
            }
        }

        if (targetId == null) {
            return new ActionResult(false, translate("terrain.player_not_found"));
        }

        return deleteClaim(targetId);
    }

    /**
     * Passes the UUID straight to deleteClaim, which reports a null UUID as an invalid player.
     */
    public synchronized ActionResult unclaimByUuid(UUID ownerUuid) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        return deleteClaim(ownerUuid);
    }

    public synchronized ActionResult allow(Player owner, Player target) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (owner == null || target == null) {
            return new ActionResult(false, translate("terrain.invalid_player"));
        }
        return addAllowed(owner, target.getUniqueId(), target.getName());
    }

    /**
     * Trusting yourself is refused. Trusting someone who is already trusted returns success
     * without saving. The display name falls back to getPlayerName when none is given.
     */
    public synchronized ActionResult addAllowed(Player owner, UUID targetId, String targetName) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (owner == null || targetId == null) {
            return new ActionResult(false, translate("terrain.invalid_player"));
        }

        ChunkClaim claim = claimsByOwner.get(owner.getUniqueId());
        if (claim == null) {
            return new ActionResult(false, translate("terrain.no_claim"));
        }
        if (targetId.equals(owner.getUniqueId())) {
            return new ActionResult(false, translate("terrain.already_owner"));
        }

        String resolvedName = (targetName == null || targetName.isBlank()) ? getPlayerName(targetId) : targetName;
        if (claim.trusted.contains(targetId)) {
            return new ActionResult(true, translate("terrain.already_allowed", "name", resolvedName));
        }

        claim.trusted.add(targetId);
        saveClaims();
        return new ActionResult(true, translate("terrain.allowed", "name", resolvedName));
    }

    public synchronized ActionResult removeAllowed(Player owner, Player target) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (owner == null || target == null) {
            return new ActionResult(false, translate("terrain.invalid_player"));
        }
        return removeAllowed(owner, target.getUniqueId(), target.getName());
    }

    public synchronized ActionResult removeAllowed(Player owner, UUID targetId, String targetName) {
        if (!enabled) return new ActionResult(false, plugin.tr("general.system_disabled"));
        if (owner == null || targetId == null) {
            return new ActionResult(false, translate("terrain.invalid_player"));
        }

        ChunkClaim claim = claimsByOwner.get(owner.getUniqueId());
        if (claim == null) {
            return new ActionResult(false, translate("terrain.no_claim"));
        }

        String resolvedName = (targetName == null || targetName.isBlank()) ? getPlayerName(targetId) : targetName;
        // Set.remove returns false when the player was not trusted, which gives a failure message
        // and no save.
        if (!claim.trusted.remove(targetId)) {
            return new ActionResult(false, translate("terrain.not_allowed", "name", resolvedName));
        }

        saveClaims();
        return new ActionResult(true, translate("terrain.removed_permission", "name", resolvedName));
    }

    /**
     * The describe methods do not check the enabled flag.
     */
    public List<String> describeOwnClaim(Player player) {
        ChunkClaim claim = getClaimOf(player.getUniqueId());
        if (claim == null) {
            return List.of(translate("terrain.no_claim"));
        }
        return describeClaim(claim, true);
    }

    /**
     * Produces a header line with the claim count, then each claim's lines in the owner UUID order
     * from getAllClaims.
     */
    public List<String> describeAllClaims() {
        Collection<ChunkClaim> claims = getAllClaims();
        if (claims.isEmpty()) {
            return List.of(translate("terrain.none_registered"));
        }

        List<String> lines = new ArrayList<>();
        lines.add(translate("terrain.all_claims", "count", String.valueOf(claims.size())));
        for (ChunkClaim claim : claims) {
            lines.addAll(describeClaim(claim, false));
        }
        return lines;
    }

    /**
     * Resolves the name the same way as unclaimByName, then tells apart an unknown player and a
     * known player with no claim.
     */
    public List<String> describeClaimOf(String targetName) {
        if (targetName == null || targetName.isBlank()) {
            return List.of(translate("terrain.inform_player"));
        }

        UUID targetId = null;
        Player online = Bukkit.getPlayerExact(targetName);
        if (online != null) {
            targetId = online.getUniqueId();
        }
        if (targetId == null) {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(targetName);
            if (offline != null && offline.getName() != null) {
                targetId = offline.getUniqueId();
            }
        }

        if (targetId == null) {
            return List.of(translate("terrain.player_not_found"));
        }

        ChunkClaim claim = claimsByOwner.get(targetId);
        if (claim == null) {
            return List.of(translate("terrain.player_no_claim"));
        }

        return describeClaim(claim, false);
    }

    /**
     * Writes the current state of claimsByOwner to disk.
     */
    public synchronized void shutdown() {
        saveClaims();
    }

    /**
     * Removes the claim from the owner map first, then uses the returned claim's coordinates to
     * drop the chunk entry, so both maps stay in step.
     */
    private synchronized ActionResult deleteClaim(UUID ownerUuid) {
        if (ownerUuid == null) {
            return new ActionResult(false, translate("terrain.invalid_player"));
        }

        ChunkClaim claim = claimsByOwner.remove(ownerUuid);
        if (claim == null) {
            return new ActionResult(false, translate("terrain.no_claim_for_player"));
        }

        claimsByChunk.remove(chunkKey(claim.world, claim.chunkX, claim.chunkZ));
        saveClaims();
        return new ActionResult(true, translate("terrain.deleted"));
    }

    /**
     * ownClaim picks the title: your own claim gets a plain title, and another player's claim gets
     * a title with the owner's name.
     */
    private List<String> describeClaim(ChunkClaim claim, boolean ownClaim) {
        if (claim == null) {
            return Collections.emptyList();
        }

        List<String> lines = new ArrayList<>();
        String ownerName = getPlayerName(claim.owner);
        lines.add(ownClaim ? translate("terrain.describe_own_title") : translate("terrain.describe_other_title", "owner", ownerName));
        lines.add(translate("terrain.describe_location",
                "world", claim.world,
                "chunkX", String.valueOf(claim.chunkX),
                "chunkZ", String.valueOf(claim.chunkZ),
                "centerX", String.valueOf(claim.getCenterX()),
                "centerZ", String.valueOf(claim.getCenterZ())));

        if (claim.trusted.isEmpty()) {
            lines.add(translate("terrain.describe_allowed_none"));
        } else {
            List<String> names = new ArrayList<>();
            // Trusted UUIDs become display names, sorted without regard to case.
            for (UUID allowedUuid : claim.trusted) {
                names.add(getPlayerName(allowedUuid));
            }
            names.sort(String.CASE_INSENSITIVE_ORDER);
            lines.add(translate("terrain.describe_allowed", "names", String.join(", ", names)));
        }
        return lines;
    }

    private String translate(String path, String... replacements) {
        return plugin.tr(path, replacements);
    }

    /**
     * Tries the online player, then the offline profile, then the first eight characters of the
     * UUID in lowercase, so a UUID starting "3f2a9c1b-" shows as "3f2a9c1b". A null UUID gives a
     * fixed placeholder.
     */
    private String getPlayerName(UUID uuid) {
        if (uuid == null) return "desconhecido";
        Player online = Bukkit.getPlayer(uuid);
        if (online != null) return online.getName();
        OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
        String name = offline == null ? null : offline.getName();
        return name == null || name.isBlank() ? uuid.toString().substring(0, 8).toLowerCase(Locale.ROOT) : name;
    }

    /**
     * Sends one END_ROD particle to this player only, at every second block along each of the four
     * edges. Each particle sits at the block centre (+0.5) with zero spread and speed. x takes
     * baseX, baseX+2, ... baseX+14, which gives eight points per edge.
     */
    private void spawnBorderParticles(Player player, double y, int baseX, int baseZ, int endX, int endZ) {
        for (int x = baseX; x <= endX; x += 2) {
            player.spawnParticle(Particle.END_ROD, x + 0.5D, y, baseZ + 0.5D, 1, 0, 0, 0, 0);
            player.spawnParticle(Particle.END_ROD, x + 0.5D, y, endZ + 0.5D, 1, 0, 0, 0, 0);
        }
        for (int z = baseZ; z <= endZ; z += 2) {
            player.spawnParticle(Particle.END_ROD, baseX + 0.5D, y, z + 0.5D, 1, 0, 0, 0, 0);
            player.spawnParticle(Particle.END_ROD, endX + 0.5D, y, z + 0.5D, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Lowercasing the world makes lookups ignore case, like the equalsIgnoreCase checks elsewhere.
     * For example, World, 3, -2 gives "world:3:-2".
     */
    private String chunkKey(String world, int chunkX, int chunkZ) {
        return world.toLowerCase(Locale.ROOT) + ":" + chunkX + ":" + chunkZ;
    }

    /**
     * Creates an empty file if none exists, so that loading and later saves have a target. I/O
     * errors here are ignored and leave the maps empty.
     */
    private void loadClaims() {
        if (!dataFile.exists()) {
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException ignored) {
            }
        }
        config = YamlConfiguration.loadConfiguration(dataFile);
        // Clearing both maps makes this a full reload rather than a merge.
        claimsByOwner.clear();
        claimsByChunk.clear();

        ConfigurationSection section = config.getConfigurationSection(CLAIMS_SECTION);
        if (section == null) return;

        // Each owner key must parse as a UUID. An entry that throws, or has a blank world, is
        // skipped on its own and the others still load.
        for (String ownerKey : section.getKeys(false)) {
            try {
                UUID ownerId = UUID.fromString(ownerKey);
                String base = CLAIMS_SECTION + "." + ownerKey + ".";
                String world = config.getString(base + "world", "");
                // Missing coordinates read as 0.
                int chunkX = config.getInt(base + "chunkX");
                int chunkZ = config.getInt(base + "chunkZ");
                if (world.isBlank()) continue;

                Set<UUID> trusted = ConcurrentHashMap.newKeySet();
                // Trusted entries that are not valid UUIDs are dropped one by one, and the valid
                // ones are kept.
                for (String trustedKey : config.getStringList(base + "trusted")) {
                    try {
                        trusted.add(UUID.fromString(trustedKey));
                    } catch (Exception ignored) {
                    }
                }

                ChunkClaim claim = new ChunkClaim(ownerId, world, chunkX, chunkZ, trusted);
                claimsByOwner.put(ownerId, claim);
                // If two owners list the same chunk, the one loaded later replaces the earlier one
                // in the chunk map, while both stay in the owner map.
                claimsByChunk.put(chunkKey(world, chunkX, chunkZ), claim);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Rebuilds the file only from claimsByOwner. loadClaims never reads ownerName back; it is
     * written only for people reading the file.
     */
    private synchronized void saveClaims() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(dataFile);
        }

        // Setting the section to null drops deleted claims before the remaining claims are written
        // back.
        config.set(CLAIMS_SECTION, null);
        for (ChunkClaim claim : claimsByOwner.values()) {
            String base = CLAIMS_SECTION + "." + claim.owner + ".";
            config.set(base + "ownerName", getPlayerName(claim.owner));
            config.set(base + "world", claim.world);
            config.set(base + "chunkX", claim.chunkX);
            config.set(base + "chunkZ", claim.chunkZ);

            List<String> trustedUuids = new ArrayList<>();
            for (UUID trustedUuid : claim.trusted) {
                trustedUuids.add(trustedUuid.toString());
            }
            // Sorting keeps the written order the same from one save to the next.
            trustedUuids.sort(String.CASE_INSENSITIVE_ORDER);
            config.set(base + "trusted", trustedUuids);
        }

        // Save errors are ignored, so a failed write leaves the file behind the in-memory state.
        try {
            config.save(dataFile);
        } catch (IOException ignored) {
        }
    }
}
