package co.ronash.pushe.task.options;

// Stand-in for the push SDK's scheduling parameters: interval (0 = once), delay window, network need.
public final class TaskParams {
    private final Long interval;
    private final Long minDelay;
    private final Long maxDelay;
    private final boolean networkRequired;

    public TaskParams(Long interval, Long minDelay, Long maxDelay, boolean networkRequired) {
        this.interval = interval;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.networkRequired = networkRequired;
    }

    public final Boolean isPersisted() {
        return Boolean.TRUE;
    }

    public final boolean isNetworkRequired() {
        return networkRequired;
    }

    public final Long getInterval() {
        return interval;
    }

    public final Long getMinDelay() {
        return minDelay;
    }

    public final Long getMaxDelay() {
        return maxDelay;
    }
}
