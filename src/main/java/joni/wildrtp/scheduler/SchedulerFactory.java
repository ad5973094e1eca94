package joni.wildrtp.scheduler;

import joni.wildrtp.compatibility.ServerPlatform;

import org.bukkit.plugin.Plugin;

/**
 * Factory for creating the appropriate scheduler implementation
 */
public final class SchedulerFactory {

    private SchedulerFactory() {
        // Utility class
    }

    /**
     * Create a scheduler instance based on the server platform
     * @param plugin The plugin instance
     * @return A TaskScheduler implementation
     */
    public static TaskScheduler create(Plugin plugin) {
        // Folia needs region- and entity-aware scheduling, so it gets its own implementation;
        // every other platform uses the Bukkit scheduler.
        if (ServerPlatform.CURRENT.isFolia()) {
            return new FoliaSchedulerImpl(plugin);
        } else {
            return new BukkitSchedulerImpl(plugin);
        }
    }

}
