package co.ronash.pushe.info;

import android.content.Context;

import co.ronash.pushe.device.DeviceIdentifier;

// Stand-in for the push SDK's device info.
public final class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public final String getDeviceId() {
        return new DeviceIdentifier(context).getDeviceId();
    }
}
