// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Keeps tasks for the next tick; the stand-in server ticks after each typed line. */
public class BukkitScheduler {

    private final List<Runnable> nextTick = new ArrayList<>();

    /**
     * Returns nothing, unlike Bukkit, which returns a BukkitTask.
     */
    public void runTask(JavaPlugin plugin, Runnable task) { nextTick.add(task); }

    public void tick() {
        List<Runnable> due = new ArrayList<>(nextTick);
        nextTick.clear();
        due.forEach(Runnable::run);
    }
}
