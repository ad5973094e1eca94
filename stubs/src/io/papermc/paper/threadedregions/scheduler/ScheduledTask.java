// Stand-in for the Folia API (the server brings the real one): only what WildRTP calls.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();
    boolean isCancelled();

    enum CancelledState { CANCELLED_BY_CALLER }
}
