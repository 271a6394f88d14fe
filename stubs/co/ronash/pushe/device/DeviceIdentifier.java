package co.ronash.pushe.device;

import android.content.Context;
import android.provider.Settings;

// Stand-in for the push SDK's device id: the platform's ANDROID_ID.
public final class DeviceIdentifier {
    private final Context context;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    public final String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
