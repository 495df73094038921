// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
