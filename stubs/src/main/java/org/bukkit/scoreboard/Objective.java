// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

public class Objective {
    private final Scoreboard scoreboard;
    private final Component displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, Component displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    public Component displayName() {
        return displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        scoreboard.display(slot, this);
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, key -> new Score());
    }

    /** Stand-in only: the entries that have a score. */
    public Set<String> getEntries() {
        return scores.keySet();
    }
}
