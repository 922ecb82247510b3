// Stand-in for CraftBukkit 1.12's scheduler (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Counts ticks. Every task, sync or "async", runs on the thread that calls mainThreadHeartbeat, at the first
 * heartbeat whose tick reaches its due tick (a delay below 1 counts as 1), in due order then creation order.
 */
public class CraftScheduler implements BukkitScheduler {

    private final PriorityQueue<CraftTask> pending = new PriorityQueue<>(
            Comparator.<CraftTask>comparingLong(t -> t.nextRun).thenComparingInt(t -> t.id));
    private final Map<Integer, CraftTask> active = new HashMap<>();
    private int currentTick;
    private int nextId = 1;

    /** Advances the tick by one and runs every task due by then; a repeating task is queued again. */
    public void mainThreadHeartbeat() {
        List<CraftTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            while (!pending.isEmpty() && pending.peek().nextRun <= currentTick) {
                due.add(pending.poll());
            }
        }
        for (CraftTask task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                // Async tasks also run here on the heartbeat thread, whereas CraftBukkit hands
                // them to a pool of worker threads.
                task.runnable.run();
            } catch (Throwable ex) {
                // CraftBukkit reports this through the plugin's logger at warning level, not on
                // standard error.
                System.err.println("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception");
                ex.printStackTrace();
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = currentTick + task.period;
                    pending.add(task);
                } else {
                    task.cancelled = true;
                    active.remove(task.id);
                }
            }
        }
    }

    public synchronized int getCurrentTick() {
        return currentTick;
    }

    /** The tasks scheduled and neither done nor cancelled, repeating ones included. */
    public synchronized List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(active.values());
    }

    private synchronized CraftTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        // CraftBukkit throws IllegalPluginAccessException here, not IllegalStateException.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        if (period == 0L) {
            period = 1L;
        } else if (period < -1L) {
            period = -1L;
        }
        CraftTask task = new CraftTask(nextId++, plugin, runnable, period, sync);
        task.nextRun = currentTick + Math.max(delay, 0L);
        active.put(task.id, task);
        pending.add(task);
        return task;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0L, -1L, true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0L, -1L, false);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1L, true);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1L, false);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, false);
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        CraftTask task = active.remove(taskId);
        if (task != null) {
            task.cancelled = true;
            pending.remove(task);
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (CraftTask task : new ArrayList<>(active.values())) {
            if (task.plugin == plugin) {
                cancelTask(task.id);
            }
        }
    }

    @Override
    public synchronized void cancelAllTasks() {
        for (CraftTask task : new ArrayList<>(active.values())) {
            cancelTask(task.id);
        }
    }

    private final class CraftTask implements BukkitTask {

        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        final boolean sync;
        long nextRun;
        volatile boolean cancelled;

        CraftTask(int id, Plugin plugin, Runnable runnable, long period, boolean sync) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.sync = sync;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return plugin;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }
}
