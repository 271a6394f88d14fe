package co.ronash.pushe.message;

// Stand-in for the push SDK's message directions.
public enum MessageChannel {
    UPSTREAM
}
