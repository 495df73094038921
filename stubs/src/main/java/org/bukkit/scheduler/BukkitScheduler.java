// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks run on the server thread when the server ticks; a delay under one tick waits one. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0L);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1L, period));
    }

    private BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1L, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Stand-in only: one server tick, running each task that is due. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled()) {
                tasks.remove(task);
            } else if (task.nextRun <= currentTick) {
                task.task.run();
                if (task.period == 0L) {
                    tasks.remove(task);
                }
                task.nextRun = currentTick + task.period;
            }
        }
    }
}
