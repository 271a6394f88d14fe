package co.ronash.pushe.device;

import android.content.Context;

// Stand-in for the advertising id lookup: the ad service (Google Play services) is not here, so it has no id to give.
public final class AdvertisingIdProvider {
    public static AdvertisingIdProvider getInstance(Context context) {
        return new AdvertisingIdProvider();
    }

    public final String getAdvertisingId() {
        throw new IllegalStateException("no advertising id service here");
    }
}
