// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
