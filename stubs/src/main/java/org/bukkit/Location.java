// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** The chunk holds the block: its block x and z shifted right by 4. */
    public Chunk getChunk() {
        return new Chunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public double distanceSquared(Location other) {
        if (other == null || world == null || other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between different worlds");
        }
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }
}
