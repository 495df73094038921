package com.telnemex.kingdoms.managers;

import java.text.Normalizer;
import java.util.Locale;

/**
 * A custom cargo. The visual text is its chat prefix in '&' color codes; the display name is the
 * plain name shown elsewhere.
 */
public class CargoDefinition {

    private final String key;
    private String displayName;
    private String visualText;
    private String nameColor;

    public CargoDefinition(String key, String displayName, String visualText) {
        this(key, displayName, visualText, "white");
    }

    public CargoDefinition(String key, String displayName, String visualText, String nameColor) {
        this.key = key;
        this.displayName = displayName;
        this.visualText = visualText;
        this.nameColor = nameColor;
    }

    public String key() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVisualText() {
        return visualText;
    }

    public void setVisualText(String visualText) {
        this.visualText = visualText;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    /** "Guarda Real" gives "guarda_real": lower case, accents dropped, spaces to '_', other characters dropped. */
    public static String normalizeKey(String input) {
        if (input == null) {
            return "";
        }
        String plain = Normalizer.normalize(input.trim().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return plain.replaceAll("\\s+", "_").replaceAll("[^a-z0-9_]", "");
    }

    /** Trimmed lower case, "white" when blank. */
    public static String normalizeColor(String color) {
        return color == null || color.isBlank() ? "white" : color.trim().toLowerCase(Locale.ROOT);
    }

    /** True when the input is the display name or the visual text, in any case. */
    public boolean matchesInput(String input) {
        if (input == null) {
            return false;
        }
        String trimmed = input.trim();
        return trimmed.equalsIgnoreCase(displayName) || trimmed.equalsIgnoreCase(visualText);
    }
}
