// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    /**
     * This stub ignores criteria and displayName, unlike Paper, where the new objective keeps
     * both.
     */
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(this);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    void display(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }
}
