/*
 * Keeps each player's cargo (rank) as a text ID in cargos.yml and merges the built-in CargoType
 * values with custom CargoDefinition entries read from its "definitions" section. Every input
 * passes through normalizeCargo, which tries a built-in type, then a definition key, then a
 * definition match, and returns "" for unknown input or NONE; "" means no cargo. Mutating methods
 * change the in-memory maps, call save, then call refreshPlayer so the team, sidebar and command
 * state of affected players follow. Name colors come from a definition's own color, else from
 * nameColors keyed by type ID, "vip" or "membro".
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CargoManager {

    /**
     * Used only to turn the "&"-coded chat prefix into a Component.
     */
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacyAmpersand();

    private final Main plugin;
    private final File configFile;
    /**
     * Reassigned only in load; besides the sections rebuilt by save, it also holds the players
     * section that setCargoById and removeDefinition write directly.
     */
    private FileConfiguration config;

    // Armazenamos apenas o ID textual do cargo.
    private final ConcurrentHashMap<UUID, String> playerCargos = new ConcurrentHashMap<>();
    /**
     * Insertion order is kept, so getCargoOptions and save list custom cargos in the order they
     * were loaded or created.
     */
    private final LinkedHashMap<String, CargoDefinition> definitions = new LinkedHashMap<>();
    /**
     * Colors for keys that have no definition: built-in type IDs, "vip" and "membro".
     */
    private final ConcurrentHashMap<String, String> nameColors = new ConcurrentHashMap<>();

    public CargoManager(Main plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "cargos.yml");
        load();
    }

    /**
     * Definitions must load before players, because loadPlayers normalizes each stored ID through
     * normalizeCargo, and a custom ID read before its definition exists would normalize to "" and
     * be dropped. An IOException while creating the file is ignored.
     */
    private void load() {
        if (!configFile.exists()) {
            try {
                configFile.getParentFile().mkdirs();
                configFile.createNewFile();
            } catch (IOException ignored) {
            }
        }

        this.config = YamlConfiguration.loadConfiguration(configFile);
        loadDefinitions();
        loadNameColors();
        loadPlayers();
    }

    private void loadDefinitions() {
        definitions.clear();
        ConfigurationSection definitionSection = config.getConfigurationSection("definitions");
        if (definitionSection == null) {
            return;
        }

        for (String rawKey : definitionSection.getKeys(false)) {
            String key = CargoDefinition.normalizeKey(rawKey);
            // Keys that resolve to a built-in CargoType are skipped; normalizeCargo checks
            // built-ins first, so such a definition could never be reached.
            if (key.isBlank() || CargoType.fromInput(key) != null) {
                continue;
            }
            // Missing fields fall back in a chain: displayName to the raw key, visualText to
            // displayName, nameColor to "white".
            String displayName = definitionSection.getString(rawKey + ".displayName", rawKey);
            String visualText = definitionSection.getString(rawKey + ".visualText", displayName);
            String nameColor = definitionSection.getString(rawKey + ".nameColor", "white");
            CargoDefinition definition = new CargoDefinition(key, displayName, visualText, nameColor);
            definitions.put(key, definition);
        }
    }

    private void loadNameColors() {
        nameColors.clear();
        ConfigurationSection colorSection = config.getConfigurationSection("nameColors");
        if (colorSection == null) {
            return;
        }

        for (String rawKey : colorSection.getKeys(false)) {
            String key = normalizeColorKey(rawKey);
            if (key.isBlank()) {
                continue;
            }
            // The key goes through normalizeColorKey, so "VIP" is stored as "vip" and a key
            // resolving to NONE becomes blank and is skipped.
            nameColors.put(key, CargoDefinition.normalizeColor(colorSection.getString(rawKey, "white")));
        }
    }

    /**
     * Reads the "players.<uuid>.cargo" layout if that section exists, otherwise the root
     * "<uuid>.cargo" layout. Keys that are not UUIDs make UUID.fromString throw and are skipped,
     * and cargos that normalize to "" are not stored.
     */
    private void loadPlayers() {
        playerCargos.clear();
        ConfigurationSection playersSection = config.getConfigurationSection("players");
        if (playersSection != null) {
            for (String rawId : playersSection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(rawId);
                    String cargoId = normalizeStoredCargo(playersSection.getString(rawId + ".cargo", ""));
                    if (!cargoId.isBlank()) {
                        playerCargos.put(uuid, cargoId);
                    }
                } catch (Exception ignored) {
                }
            }
            // Once a players section exists, root-level entries are ignored.
            return;
        }

        // Root keys such as "nameColors" are not excluded here; they fail UUID parsing and are
        // skipped in the catch.
        for (String rawId : config.getKeys(false)) {
            if ("definitions".equalsIgnoreCase(rawId)) {
                continue;
            }
            try {
                UUID uuid = UUID.fromString(rawId);
                String cargoId = normalizeStoredCargo(config.getString(rawId + ".cargo", ""));
                if (!cargoId.isBlank()) {
                    playerCargos.put(uuid, cargoId);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A custom cargo key was rejected at load or creation if CargoType.fromInput resolved it, so
     * custom cargo holders report NONE here.
     */
    public CargoType getCargoType(UUID uuid) {
        CargoType type = CargoType.fromInput(getCargoId(uuid));
        return type == null ? CargoType.NONE : type;
    }

    /**
     * The stored value is normalized again on every read; a null uuid or a player with no entry
     * gives "".
     */
    public String getCargoId(UUID uuid) {
        if (uuid == null) {
            return "";
        }
        return normalizeStoredCargo(playerCargos.get(uuid));
    }

    public CargoDefinition getDefinition(UUID uuid) {
        return getDefinitionById(getCargoId(uuid));
    }

    /**
     * Built-in IDs also return null, since definitions never hold a key that resolves to a
     * CargoType.
     */
    public CargoDefinition getDefinitionById(String id) {
        String normalized = normalizeCargo(id);
        if (normalized.isBlank()) {
            return null;
        }
        return definitions.get(normalized);
    }

    /**
     * A read-only view over the live map, so later changes show through it.
     */
    public Collection<CargoDefinition> getDefinitions() {
        return Collections.unmodifiableCollection(definitions.values());
    }

    /** Opcoes sugeridas para tab-complete, na ordem de CargoType.tabValues() como base. */
    public List<String> getCargoOptions() {
        // Built-in values come first with "none" removed, then custom keys in definition order,
        // and "none" is appended once at the end.
        List<String> options = new ArrayList<>(CargoType.tabValues());
        options.removeIf(option -> option == null || option.isBlank() || "none".equalsIgnoreCase(option));
        for (CargoDefinition definition : definitions.values()) {
            options.add(definition.key());
        }
        options.add("none");
        return options;
    }

    /** Normaliza um input para o ID armazenavel. Cargos desconhecidos retornam vazio. */
    public String normalizeCargo(String input) {
        // Resolution order: built-in type (NONE gives ""), exact normalized key, then the first
        // definition whose matchesInput accepts the raw input, in insertion order.
        if (input == null || input.isBlank()) {
            return "";
        }

        CargoType cargoType = CargoType.fromInput(input);
        if (cargoType != null) {
            return cargoType.isNone() ? "" : cargoType.id();
        }

        String key = CargoDefinition.normalizeKey(input);
        if (key.isBlank()) {
            return "";
        }

        if (definitions.containsKey(key)) {
            return key;
        }

        for (CargoDefinition definition : definitions.values()) {
            if (definition.matchesInput(input)) {
                return definition.key();
            }
        }

        return "";
    }

    /**
     * The key and display name come from the text without color codes, while the raw colored text
     * becomes the visual prefix. If the base key k is taken by a definition or a built-in type,
     * k_2 is tried, then k_3, and so on; a blank base key becomes "cargo".
     */
    public synchronized CargoDefinition createDefinition(String displayName) {
        String baseName = displayName == null ? "" : displayName.trim();
        if (baseName.isBlank()) {
            return null;
        }

        String visualName = stripColorCodes(baseName);
        String baseKey = CargoDefinition.normalizeKey(visualName);
        if (baseKey.isBlank()) {
            baseKey = "cargo";
        }

        String key = baseKey;
        int index = 2;
        while (CargoType.fromInput(key) != null || definitions.containsKey(key)) {
            key = baseKey + "_" + index;
            index++;
        }

        CargoDefinition definition = new CargoDefinition(key, visualName, baseName);
        definitions.put(key, definition);
        // Saved at once; no player is refreshed because a new key has no holders yet.
        save();
        return definition;
    }

    /**
     * The id goes through normalizeCargo, so a display-text match can select the definition, while
     * built-in IDs fail because they have no definition. The display name is re-derived from the
     * new visual text without color codes.
     */
    public synchronized boolean updateDefinition(String id, String visualText) {
        String key = normalizeCargo(id);
        CargoDefinition definition = definitions.get(key);
        if (definition == null) {
            return false;
        }

        String nextVisual = visualText == null ? "" : visualText.trim();
        if (nextVisual.isBlank()) {
            return false;
        }

        definition.setVisualText(nextVisual);
        definition.setDisplayName(stripColorCodes(nextVisual));
        save();

        // Each holder of this key is refreshed after the save so their visible prefix picks up the
        // new text.
        for (Map.Entry<UUID, String> entry : playerCargos.entrySet()) {
            if (key.equals(entry.getValue())) {
                refreshPlayer(entry.getKey(), CargoType.fromInput(key));
            }
        }

        return true;
    }

    /**
     * Creates or overwrites the definition under a key built by normalizeKey alone, so unlike
     * updateDefinition it never matches by display text. A blank name is taken from the visual
     * text without codes, and a blank visual text copies the name. A blank key, "novo_cargo" or
     * "novo_cargo_<digits>" is replaced by the key derived from the name; for example id
     * "novo_cargo_3" with name "Guarda" uses normalizeKey("Guarda").
     */
    public synchronized CargoDefinition saveDefinition(String id, String displayName, String visualText) {
        String key = CargoDefinition.normalizeKey(id);
        String name = displayName == null ? "" : displayName.trim();
        String visual = visualText == null ? "" : visualText.trim();

        if (name.isBlank()) {
            name = stripColorCodes(visual);
        }
        if (visual.isBlank()) {
            visual = name;
        }
        if (key.isBlank() || key.matches("novo_cargo(_\\d+)?")) {
            key = CargoDefinition.normalizeKey(name);
        }
        // Returns null when the key resolves to a built-in type or any part is still blank; an
        // existing key is overwritten with no suffixing, unlike createDefinition.
        if (key.isBlank() || CargoType.fromInput(key) != null || name.isBlank() || visual.isBlank()) {
            return null;
        }

        CargoDefinition definition = definitions.get(key);
        if (definition == null) {
            definition = new CargoDefinition(key, name, visual);
            definitions.put(key, definition);
        } else {
            definition.setDisplayName(name);
            definition.setVisualText(visual);
        }

        save();
        for (Map.Entry<UUID, String> entry : playerCargos.entrySet()) {
            if (key.equals(entry.getValue())) {
                refreshPlayer(entry.getKey(), CargoType.fromInput(key));
            }
        }
        return definition;
    }

    /**
     * Holders are collected from a copy of the entries first, then removed from both the map and
     * the config, so the map is not changed during that scan.
     */
    public synchronized boolean removeDefinition(String id) {
        String key = normalizeCargo(id);
        if (definitions.remove(key) == null) {
            return false;
        }

        List<UUID> affectedPlayers = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : new ArrayList<>(playerCargos.entrySet())) {
            if (key.equals(entry.getValue())) {
                affectedPlayers.add(entry.getKey());
            }
        }

        for (UUID uuid : affectedPlayers) {
            playerCargos.remove(uuid);
            config.set("players." + uuid + ".cargo", null);
        }
        save();

        for (UUID uuid : affectedPlayers) {
            // Refreshing with NONE also takes away the DONO team if they held it.
            refreshPlayer(uuid, CargoType.NONE);
        }
        return true;
    }

    /**
     * A null type is passed on as "", which clears the cargo.
     */
    public void setCargo(UUID uuid, CargoType cargoType) {
        setCargoById(uuid, cargoType == null ? "" : cargoType.id());
    }

    /**
     * Unknown input normalizes to "" and clears the cargo; an unchanged value returns early with
     * no save or refresh.
     */
    public void setCargoById(UUID uuid, String cargoInput) {
        if (uuid == null) {
            return;
        }

        String normalized = normalizeCargo(cargoInput);
        if (getCargoId(uuid).equals(normalized)) {
            return;
        }

        // Loading reads only the players section once it exists, so its first write carries over
        // every cargo that was read from the old root layout.
        if (config.getConfigurationSection("players") == null) {
            // The target player's old value is copied too and is overwritten by the next step.
            playerCargos.forEach((id, cargo) -> config.set("players." + id + ".cargo", cargo));
        }
        if (normalized.isBlank()) {
            playerCargos.remove(uuid);
            config.set("players." + uuid + ".cargo", null);
        } else {
            playerCargos.put(uuid, normalized);
            config.set("players." + uuid + ".cargo", normalized);
        }
        save();

        refreshPlayer(uuid, CargoType.fromInput(normalized));
    }

    public String getDisplayName(UUID uuid) {
        return getDisplayNameById(getCargoId(uuid));
    }

    /**
     * Falls back in order: no cargo gives the translated member rank, a custom cargo gives its
     * display name, a built-in type gives formatTypeName.
     */
    public String getDisplayNameById(String cargoInput) {
        String normalized = normalizeCargo(cargoInput);
        if (normalized.isBlank()) {
            return getMemberRank();
        }

        CargoDefinition definition = definitions.get(normalized);
        if (definition != null) {
            return definition.getDisplayName();
        }

        CargoType type = CargoType.fromInput(normalized);
        return type == null ? getMemberRank() : formatTypeName(type);
    }

    public String getPrefix(UUID uuid) {
        return getPrefixById(getCargoId(uuid));
    }

    /**
     * No cargo and NONE both give the fixed fallback character; custom cargos give their visual
     * text, built-in types their team-less legacy prefix without surrounding spaces.
     */
    public String getPrefixById(String cargoInput) {
        String normalized = normalizeCargo(cargoInput);
        if (normalized.isBlank()) {
            return "\ue802";
        }

        CargoDefinition definition = definitions.get(normalized);
        if (definition != null) {
            return definition.getVisualText();
        }

        CargoType type = CargoType.fromInput(normalized);
        if (type == null || type.isNone()) {
            return "\ue802";
        }
        return type.legacyPrefixForTeam(TeamType.NONE).trim();
    }

    /** Prefixo visual do cargo personalizado para o chat, seguido de um espaco. */
    public String getChatPrefix(UUID uuid) {
        // Only custom definitions produce a chat prefix; built-in cargos and no cargo give "".
        CargoDefinition definition = getDefinition(uuid);
        if (definition == null) {
            return "";
        }
        String visual = definition.getVisualText();
        return visual == null || visual.isBlank() ? "" : visual.trim() + " ";
    }

    /** Prefixo de chat pronto para anexar ao Component da mensagem. */
    public Component getChatPrefixComponent(UUID uuid) {
        String prefix = getChatPrefix(uuid);
        return prefix.isBlank() ? Component.empty() : legacySerializer.deserialize(prefix);
    }

    public String getNameColor(UUID uuid) {
        String cargoId = getCargoId(uuid);
        // A VIP with no cargo takes the "vip" color; any cargo, even one without a color of its
        // own, wins over VIP.
        if (cargoId.isBlank() && uuid != null && plugin.getVipManager() != null && plugin.getVipManager().isVip(uuid)) {
            cargoId = "vip";
        }
        return getNameColorById(cargoId);
    }

    public String getNameColorById(String cargoInput) {
        // Resolves color keys the same way as cargos, but also accepts the pseudo-key "vip". Its
        // color lives in nameColors because "vip" has no definition.
        // No cargo reads the member ("membro") color, as refreshHolders expects.
        String key = normalizeColorKey(cargoInput);
        if (key.isBlank()) {
            key = "membro";
        }

        // A definition's own color wins; built-in IDs, "vip" and "membro" are looked up in
        // nameColors and default to white.
        CargoDefinition definition = definitions.get(key);
        if (definition != null) {
            return CargoDefinition.normalizeColor(definition.getNameColor());
        }

        return CargoDefinition.normalizeColor(nameColors.getOrDefault(key, "white"));
    }

    public NamedTextColor getNamedTextColor(UUID uuid) {
        return toNamedTextColor(getNameColor(uuid));
    }

    public String getLegacyColorCode(UUID uuid) {
        return toLegacyColorCode(getNameColor(uuid));
    }

    /**
     * Writes to the definition if the key is a custom cargo, otherwise into nameColors, which is
     * how built-in types, "vip" and "membro" get colors. Any non-blank key is accepted, so an
     * unknown key is still stored and returns true.
     */
    public synchronized boolean setNameColor(String cargoInput, String color) {
        String key = normalizeColorKey(cargoInput);
        if (key.isBlank()) {
            return false;
        }

        String normalizedColor = CargoDefinition.normalizeColor(color);
        CargoDefinition definition = definitions.get(key);
        if (definition != null) {
            definition.setNameColor(normalizedColor);
        } else {
            nameColors.put(key, normalizedColor);
        }
        save();
        refreshHolders(key);
        return true;
    }

    public void saveIfNeeded() {
        save();
    }

    /**
     * The team change runs even for offline players; the rest needs them online. Setting DONO puts
     * the player in the DONO team, and any other cargo removes them from it if they are there.
     */
    private void refreshPlayer(UUID uuid, CargoType cargoType) {
        if (plugin.getTeamManager() == null) {
            return;
        }

        // O cargo Dono tambem e refletido no time DONO.
        if (cargoType == CargoType.DONO) {
            plugin.getTeamManager().setTeam(uuid, TeamType.DONO);
        } else if (plugin.getTeamManager().getTeam(uuid) == TeamType.DONO) {
            plugin.getTeamManager().removeTeam(uuid);
        }

        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return;
        }

        plugin.getTeamManager().updatePlayerTeam(player);
        plugin.getTeamManager().refreshAllTeams();
        if (plugin.getScoreboardSidebarManager() != null) {
            plugin.getScoreboardSidebarManager().updateSidebar(player);
        }
        // Any Throwable from resending the command list is swallowed.
        try {
            player.updateCommands();
        } catch (Throwable ignored) {
        }

        // Team refresh, sidebar and command update run once more 10 ticks later, skipped if the
        // player has logged off by then.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }
            plugin.getTeamManager().refreshAllTeams();
            if (plugin.getScoreboardSidebarManager() != null) {
                plugin.getScoreboardSidebarManager().updateSidebar(player);
            }
            try {
                player.updateCommands();
            } catch (Throwable ignored) {
            }
        }, 10L);
    }

    /**
     * The definitions and nameColors sections are rebuilt from memory each time, so removed
     * entries disappear from the file; the players section is left as the config holds it. A
     * failed write is only logged.
     */
    private void save() {
        config.set("definitions", null);
        ConfigurationSection definitionSection = config.createSection("definitions");
        for (CargoDefinition definition : definitions.values()) {
            String path = definition.key();
            definitionSection.set(path + ".displayName", definition.getDisplayName());
            definitionSection.set(path + ".visualText", definition.getVisualText());
            definitionSection.set(path + ".nameColor", definition.getNameColor());
        }

        config.set("nameColors", null);
        ConfigurationSection colorSection = config.createSection("nameColors");
        for (Map.Entry<String, String> color : nameColors.entrySet()) {
            if (color.getKey() == null || color.getKey().isBlank()) {
                continue;
            }
            colorSection.set(color.getKey(), CargoDefinition.normalizeColor(color.getValue()));
        }

        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Falha ao salvar cargos.yml: " + e.getMessage());
        }
    }

    /**
     * Blank or null input gives "" before normalizeCargo is reached.
     */
    private String normalizeStoredCargo(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String normalized = normalizeCargo(value);
        return normalized == null ? "" : normalized;
    }

    /**
     * Designer, Dev and the translated owner rank are fixed; other IDs are title-cased words, for
     * example "royal_guard" becomes "royal guard", splits into two pieces and returns "Royal
     * Guard".
     */
    private String formatTypeName(CargoType cargoType) {
        if (cargoType == null || cargoType.isNone()) {
            return getMemberRank();
        }
        if (cargoType == CargoType.DESIGNER) {
            return "Designer";
        }
        if (cargoType == CargoType.DEV) {
            return "Dev";
        }
        if (cargoType == CargoType.DONO) {
            return getOwnerRank();
        }

        String name = cargoType.id().replace('_', ' ');
        if (name.isBlank()) {
            return getMemberRank();
        }
        StringBuilder formatted = new StringBuilder();
        for (String piece : name.split("\\s+")) {
            if (piece.isBlank()) continue;
            if (!formatted.isEmpty()) formatted.append(' ');
            formatted.append(Character.toUpperCase(piece.charAt(0)));
            if (piece.length() > 1) {
                formatted.append(piece.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return formatted.isEmpty() ? getMemberRank() : formatted.toString();
    }

    private String getMemberRank() {
        String value = plugin.tr("bridge.rank.member");
        // A translation that is blank or equal to its own key counts as missing and gives
        // "Member"; getOwnerRank works the same way with "Owner".
        return value == null || value.isBlank() || value.equals("bridge.rank.member") ? "Member" : value;
    }

    private String getOwnerRank() {
        String value = plugin.tr("bridge.rank.owner");
        return value == null || value.isBlank() || value.equals("bridge.rank.owner") ? "Owner" : value;
    }

    /**
     * Removes "&#rrggbb", the "&x&r&r&g&g&b&b" form, single "&" codes and "§" codes. If nothing is
     * left, the trimmed original is kept, so "&6Guarda" gives "Guarda" but "&6" stays "&6".
     */
    private String stripColorCodes(String value) {
        String cleaned = value
                .replaceAll("(?i)&#[0-9a-f]{6}", "")
                .replaceAll("(?i)&x(?:&[0-9a-f]){6}", "")
                .replaceAll("(?i)&[0-9A-FK-OR]", "")
                .replaceAll("(?i)§[0-9A-FK-OR]", "")
                .trim();
        return cleaned.isBlank() ? value.trim() : cleaned;
    }

    /**
     * Besides the holders of the key, a "vip" change refreshes online VIPs, and a "membro" change
     * refreshes online players with no cargo, since those players read that color.
     */
    private void refreshHolders(String cargoKey) {
        for (Map.Entry<UUID, String> entry : playerCargos.entrySet()) {
            if (cargoKey.equals(entry.getValue())) {
                refreshPlayer(entry.getKey(), CargoType.fromInput(cargoKey));
            }
        }

        if ("vip".equals(cargoKey) && plugin.getVipManager() != null) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (plugin.getVipManager().isVip(online.getUniqueId())) {
                    refreshPlayer(online.getUniqueId(), getCargoType(online.getUniqueId()));
                }
            }
        }

        if ("membro".equals(cargoKey)) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                String cargo = getCargoId(online.getUniqueId());
                if (cargo.isBlank() || "membro".equals(cargo)) {
                    refreshPlayer(online.getUniqueId(), getCargoType(online.getUniqueId()));
                }
            }
        }
    }

    /**
     * Works like normalizeCargo but keeps "vip" and does not require the key to exist, so colors
     * can be set for keys that have no definition.
     */
    private String normalizeColorKey(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }

        String trimmed = value.trim();
        if ("vip".equalsIgnoreCase(trimmed)) {
            return "vip";
        }

        CargoType cargoType = CargoType.fromInput(trimmed);
        if (cargoType != null) {
            return cargoType.isNone() ? "" : cargoType.id();
        }

        return CargoDefinition.normalizeKey(trimmed);
    }

    /**
     * "green" and "lime" share a color, as do "purple" and "light_purple"; any other name falls
     * back to white, for example "gold" gives GOLD.
     */
    private NamedTextColor toNamedTextColor(String color) {
        return switch (CargoDefinition.normalizeColor(color)) {
            case "red" -> NamedTextColor.RED;
            case "gold" -> NamedTextColor.GOLD;
            case "yellow" -> NamedTextColor.YELLOW;
            case "green", "lime" -> NamedTextColor.GREEN;
            case "aqua" -> NamedTextColor.AQUA;
            case "blue" -> NamedTextColor.BLUE;
            case "purple", "light_purple" -> NamedTextColor.LIGHT_PURPLE;
            default -> NamedTextColor.WHITE;
        };
    }

    /**
     * Same mapping as toNamedTextColor as "&" codes, for example "gold" gives "&6" and an unknown
     * name "&f".
     */
    private String toLegacyColorCode(String color) {
        return switch (CargoDefinition.normalizeColor(color)) {
            case "red" -> "&c";
            case "gold" -> "&6";
            case "yellow" -> "&e";
            case "green", "lime" -> "&a";
            case "aqua" -> "&b";
            case "blue" -> "&9";
            case "purple", "light_purple" -> "&d";
            default -> "&f";
        };
    }
}
