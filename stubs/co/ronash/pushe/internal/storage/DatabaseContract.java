package co.ronash.pushe.internal.storage;

// Stand-in for the push SDK's database names: the task types stored in _task_table.task_type.
public final class DatabaseContract {
    public enum TaskType {
        DB_TASK_TYPE_NETWORK(1), DB_TASK_TYPE_NONE_NETWORK(2), DB_TASK_TYPE_PENDING(3);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }
}
