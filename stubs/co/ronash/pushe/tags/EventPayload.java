package co.ronash.pushe.tags;

// Stand-in for the push SDK's topic payload: one topic name.
public final class EventPayload {
    private final String topic;

    public EventPayload(String topic) {
        this.topic = topic;
    }
}
