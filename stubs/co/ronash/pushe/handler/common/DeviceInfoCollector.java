package co.ronash.pushe.handler.common;

import android.content.Context;
import android.os.Build;

import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's device info header: the platform's build fields.
public final class DeviceInfoCollector {
    public DeviceInfoCollector(Context context) {
    }

    public final JsonObject collect() {
        JsonObject info = new JsonObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        return info;
    }
}
