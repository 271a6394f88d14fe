package co.ronash.pushe.task.options;

// Stand-in for the push SDK's task options: a repeat interval and an optional tag.
public final class TaskOptions {
    private Long interval;
    private String tag;

    public final Long getInterval() {
        return interval;
    }

    public final String getTag() {
        return tag;
    }

    public static final class Builder {
        private final TaskOptions options = new TaskOptions();

        public final Builder setInterval(Long interval) {
            options.interval = interval;
            return this;
        }

        public final Builder setTag(String tag) {
            options.tag = tag;
            return this;
        }

        public final TaskOptions build() {
            return options;
        }
    }
}
