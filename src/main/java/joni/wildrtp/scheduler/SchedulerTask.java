package joni.wildrtp.scheduler;

/**
 * Represents a scheduled task that can be cancelled
 */
public interface SchedulerTask {
    /**
     * Cancel this task
     */
    void cancel();

    /**
     * Check if this task has been cancelled
     * @return true if cancelled
     */
    boolean isCancelled();
}
