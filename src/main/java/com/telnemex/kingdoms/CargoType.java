package com.telnemex.kingdoms;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The built-in cargos. NONE stands for a player with no cargo; custom cargos are CargoDefinitions.
 */
public enum CargoType {
    NONE,
    DESIGNER,
    DEV,
    DONO;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isNone() {
        return this == NONE;
    }

    /** The cargo whose ID or name is the input, trimmed and in any case; null when none is. */
    public static CargoType fromInput(String input) {
        if (input == null) {
            return null;
        }
        for (CargoType type : values()) {
            if (type.name().equalsIgnoreCase(input.trim())) {
                return type;
            }
        }
        return null;
    }

    /** Every ID in declaration order, "none" included. */
    public static List<String> tabValues() {
        List<String> ids = new ArrayList<>();
        for (CargoType type : values()) {
            ids.add(type.id());
        }
        return ids;
    }

    /** The cargo's tag in '&' color codes, the same for every team. */
    public String legacyPrefixForTeam(TeamType team) {
        return switch (this) {
            case NONE -> "";
            case DESIGNER -> "&d[Designer] ";
            case DEV -> "&b[Dev] ";
            case DONO -> "&4[Dono] ";
        };
    }
}
