package co.ronash.pushe.info;

// Stand-in for the push SDK's platform names.
public enum Platform {
    ANDROID
}
