/*
 * Maps each TaskScheduler call onto a Folia scheduler. Global tasks go to the global region
 * scheduler, location tasks to the region that owns the location, entity tasks to the entity's own
 * scheduler, and async tasks to the async scheduler, which counts milliseconds. Each lambda drops
 * the ScheduledTask that Folia passes in and runs the plain Runnable. Every result is wrapped in
 * Task, which also accepts a null task.
 */
package joni.wildrtp.scheduler;

import java.util.concurrent.TimeUnit;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Folia: the global region, region, entity and async schedulers. Folia refuses delays below one tick,
 * so a delayed task with a smaller delay runs at once and a timer starts after one tick.
 */
public class FoliaSchedulerImpl implements TaskScheduler {

    // One tick in milliseconds, for the async scheduler's time units.
    private static final long TICK_MILLIS = 50;

    /**
     * The plugin passed with every call, as the owner of the scheduled tasks.
     */
    private final Plugin plugin;

    public FoliaSchedulerImpl(Plugin plugin) {
        this.plugin = plugin;
    }

    // The entity scheduler returns no task for a retired entity.
    private record Task(ScheduledTask task) implements SchedulerTask {
        @Override
        public void cancel() {
            // A null task means nothing was scheduled, so cancelling does nothing.
            if (task != null)
                task.cancel();
        }

        @Override
        public boolean isCancelled() {
            // A null task counts as cancelled, so a caller polling it sees a task that will never
            // run.
            return task == null || task.isCancelled();
        }
    }

    @Override
    public SchedulerTask runGlobal(Runnable runnable) {
        return new Task(Bukkit.getGlobalRegionScheduler().run(plugin, t -> runnable.run()));
    }

    @Override
    public SchedulerTask runGlobalLater(Runnable runnable, long delay) {
        // A delay of 0 or below runs the task at once rather than being passed to Folia.
        if (delay < 1)
            return runGlobal(runnable);
        return new Task(Bukkit.getGlobalRegionScheduler().runDelayed(plugin, t -> runnable.run(), delay));
    }

    @Override
    public SchedulerTask runGlobalTimer(Runnable runnable, long delay, long period) {
        // Both values are raised to at least one tick, e.g. delay 0 and period 0 become 1 and 1.
        return new Task(Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, t -> runnable.run(), Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public SchedulerTask runAtLocation(Location location, Runnable runnable) {
        return new Task(Bukkit.getRegionScheduler().run(plugin, location, t -> runnable.run()));
    }

    @Override
    public SchedulerTask runAtLocationLater(Location location, Runnable runnable, long delay) {
        if (delay < 1)
            return runAtLocation(location, runnable);
        return new Task(Bukkit.getRegionScheduler().runDelayed(plugin, location, t -> runnable.run(), delay));
    }

    @Override
    public SchedulerTask runAtLocationTimer(Location location, Runnable runnable, long delay, long period) {
        // The task runs on the region that owns the given location.
        return new Task(Bukkit.getRegionScheduler().runAtFixedRate(plugin, location, t -> runnable.run(), Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public SchedulerTask runAtEntity(Entity entity, Runnable runnable, Runnable retired) {
        ScheduledTask task = entity.getScheduler().run(plugin, t -> runnable.run(), retired);
        // Folia returns no task, and runs neither callback, for an entity already retired.
        if (task == null && retired != null)
            retired.run();
        return new Task(task);
    }

    @Override
    public SchedulerTask runAtEntityLater(Entity entity, Runnable runnable, Runnable retired, long delay) {
        if (delay < 1)
            return runAtEntity(entity, runnable, retired);
        return new Task(entity.getScheduler().runDelayed(plugin, t -> runnable.run(), retired, delay));
    }

    @Override
    public SchedulerTask runAtEntityTimer(Entity entity, Runnable runnable, Runnable retired, long delay, long period) {
        // The retired callback is handed to Folia with the task, and delay and period are raised
        // to at least one tick.
        return new Task(entity.getScheduler().runAtFixedRate(plugin, t -> runnable.run(), retired, Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public SchedulerTask runAsync(Runnable runnable) {
        return new Task(Bukkit.getAsyncScheduler().runNow(plugin, t -> runnable.run()));
    }

    @Override
    public SchedulerTask runAsyncLater(Runnable runnable, long delay) {
        if (delay < 1)
            return runAsync(runnable);
        // Ticks become milliseconds, e.g. a 20-tick delay becomes 1000 ms.
        return new Task(Bukkit.getAsyncScheduler().runDelayed(plugin, t -> runnable.run(), delay * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    @Override
    public SchedulerTask runAsyncTimer(Runnable runnable, long delay, long period) {
        // A delay of 0 with a period of 10 becomes a 50 ms first delay and a 500 ms period.
        return new Task(Bukkit.getAsyncScheduler().runAtFixedRate(plugin, t -> runnable.run(), Math.max(1, delay) * TICK_MILLIS,
                Math.max(1, period) * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }
}
