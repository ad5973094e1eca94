package joni.wildrtp.scheduler;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Scheduler abstraction that works across Bukkit/Spigot/Paper/Folia
 */
public interface TaskScheduler {

    // === GLOBAL TASKS (not region-specific) ===

    /**
     * Run a task on the global/main thread
     * @param runnable The task to run
     * @return The scheduled task
     */
    SchedulerTask runGlobal(Runnable runnable);

    /**
     * Run a delayed task on the global/main thread
     * @param runnable The task to run
     * @param delay Delay in ticks before execution
     * @return The scheduled task
     */
    SchedulerTask runGlobalLater(Runnable runnable, long delay);

    /**
     * Run a repeating task on the global/main thread
     * @param runnable The task to run
     * @param delay Initial delay in ticks
     * @param period Period between executions in ticks
     * @return The scheduled task
     */
    SchedulerTask runGlobalTimer(Runnable runnable, long delay, long period);

    // === LOCATION-BASED TASKS (region-aware on Folia) ===

    /**
     * Run a task at a specific location (region-aware on Folia)
     * @param location The location where the task should run
     * @param runnable The task to run
     * @return The scheduled task
     */
    SchedulerTask runAtLocation(Location location, Runnable runnable);

    /**
     * Run a delayed task at a specific location (region-aware on Folia)
     * @param location The location where the task should run
     * @param runnable The task to run
     * @param delay Delay in ticks before execution
     * @return The scheduled task
     */
    SchedulerTask runAtLocationLater(Location location, Runnable runnable, long delay);

    /**
     * Run a repeating task at a specific location (region-aware on Folia)
     * @param location The location where the task should run
     * @param runnable The task to run
     * @param delay Initial delay in ticks
     * @param period Period between executions in ticks
     * @return The scheduled task
     */
    SchedulerTask runAtLocationTimer(Location location, Runnable runnable, long delay, long period);

    // === ENTITY-BASED TASKS (entity-aware on Folia) ===

    /**
     * Run a task at an entity's location (entity-aware on Folia)
     * @param entity The entity that the task should run on
     * @param runnable The task to run
     * @param retired Runnable to execute if entity is retired before task runs (can be null)
     * @return The scheduled task
     */
    SchedulerTask runAtEntity(Entity entity, Runnable runnable, Runnable retired);

    /**
     * Run a delayed task at an entity's location (entity-aware on Folia)
     * @param entity The entity that the task should run on
     * @param runnable The task to run
     * @param retired Runnable to execute if entity is retired before task runs (can be null)
     * @param delay Delay in ticks before execution
     * @return The scheduled task
     */
    SchedulerTask runAtEntityLater(Entity entity, Runnable runnable, Runnable retired, long delay);

    /**
     * Run a repeating task at an entity's location (entity-aware on Folia)
     * @param entity The entity that the task should run on
     * @param runnable The task to run
     * @param retired Runnable to execute if entity is retired before task runs (can be null)
     * @param delay Initial delay in ticks
     * @param period Period between executions in ticks
     * @return The scheduled task
     */
    SchedulerTask runAtEntityTimer(Entity entity, Runnable runnable, Runnable retired, long delay, long period);

    // === ASYNC TASKS ===

    /**
     * Run a task asynchronously
     * @param runnable The task to run
     * @return The scheduled task
     */
    SchedulerTask runAsync(Runnable runnable);

    /**
     * Run a delayed task asynchronously
     * @param runnable The task to run
     * @param delay Delay in ticks before execution
     * @return The scheduled task
     */
    SchedulerTask runAsyncLater(Runnable runnable, long delay);

    /**
     * Run a repeating task asynchronously
     * @param runnable The task to run
     * @param delay Initial delay in ticks
     * @param period Period between executions in ticks
     * @return The scheduled task
     */
    SchedulerTask runAsyncTimer(Runnable runnable, long delay, long period);
}
