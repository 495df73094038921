// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scoreboard;

public class Score {
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
