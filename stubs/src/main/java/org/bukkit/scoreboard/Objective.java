// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Objective {
    private final Scoreboard scoreboard;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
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
