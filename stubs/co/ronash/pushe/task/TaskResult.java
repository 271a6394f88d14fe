package co.ronash.pushe.task;

// Stand-in for the push SDK's task outcomes.
public enum TaskResult {
    SUCCESS, FAIL, RESCHEDULE
}
