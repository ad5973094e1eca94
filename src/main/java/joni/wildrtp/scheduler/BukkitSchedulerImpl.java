/*
 * Implements TaskScheduler on the single Bukkit scheduler. The global, location and entity
 * variants all end up in runTask, runTaskLater or runTaskTimer on the main thread, and the async
 * variants use Bukkit's asynchronous tasks. Each returned BukkitTask is wrapped in the Task record
 * so callers cancel and query it only through SchedulerTask. Delays and periods are passed on
 * unchanged in ticks.
 */
package joni.wildrtp.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Spigot and Paper: global, location and entity tasks all run on the main thread.
 */
public class BukkitSchedulerImpl implements TaskScheduler {

    private final Plugin plugin;

    public BukkitSchedulerImpl(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancel and isCancelled are forwarded to the wrapped BukkitTask.
     */
    private record Task(BukkitTask task) implements SchedulerTask {
        @Override
        public void cancel() {
            task.cancel();
        }

        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }
    }

    /**
     * The scheduler is fetched from Bukkit on each call rather than kept in a field.
     */
    private static BukkitScheduler scheduler() {
        return Bukkit.getScheduler();
    }

    @Override
    public SchedulerTask runGlobal(Runnable runnable) {
        return new Task(scheduler().runTask(plugin, runnable));
    }

    @Override
    public SchedulerTask runGlobalLater(Runnable runnable, long delay) {
        // The delay is handed to Bukkit as given, in ticks.
        return new Task(scheduler().runTaskLater(plugin, runnable, delay));
    }

    @Override
    public SchedulerTask runGlobalTimer(Runnable runnable, long delay, long period) {
        return new Task(scheduler().runTaskTimer(plugin, runnable, delay, period));
    }

    @Override
    public SchedulerTask runAtLocation(Location location, Runnable runnable) {
        // The location is ignored, since every such task runs on the main thread anyway.
        return runGlobal(runnable);
    }

    @Override
    public SchedulerTask runAtLocationLater(Location location, Runnable runnable, long delay) {
        return runGlobalLater(runnable, delay);
    }

    @Override
    public SchedulerTask runAtLocationTimer(Location location, Runnable runnable, long delay, long period) {
        return runGlobalTimer(runnable, delay, period);
    }

    @Override
    public SchedulerTask runAtEntity(Entity entity, Runnable runnable, Runnable retired) {
        // The entity and the retired callback are both ignored, so retired never runs through this
        // class.
        return runGlobal(runnable);
    }

    @Override
    public SchedulerTask runAtEntityLater(Entity entity, Runnable runnable, Runnable retired, long delay) {
        return runGlobalLater(runnable, delay);
    }

    @Override
    public SchedulerTask runAtEntityTimer(Entity entity, Runnable runnable, Runnable retired, long delay, long period) {
        return runGlobalTimer(runnable, delay, period);
    }

    @Override
    public SchedulerTask runAsync(Runnable runnable) {
        // These tasks run off the main thread, unlike every other method here.
        return new Task(scheduler().runTaskAsynchronously(plugin, runnable));
    }

    @Override
    public SchedulerTask runAsyncLater(Runnable runnable, long delay) {
        return new Task(scheduler().runTaskLaterAsynchronously(plugin, runnable, delay));
    }

    @Override
    public SchedulerTask runAsyncTimer(Runnable runnable, long delay, long period) {
        return new Task(scheduler().runTaskTimerAsynchronously(plugin, runnable, delay, period));
    }
}
