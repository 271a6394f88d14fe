package co.ronash.pushe;

import android.content.Context;

// Stand-in for the push SDK's version record: the SDK version code that RegisterMessage sends.
public final class VersionInfo {
    private VersionInfo() {
    }

    public static VersionInfo getInstance(Context context) {
        return new VersionInfo();
    }

    public final String getVersion() {
        return "10040";
    }
}
