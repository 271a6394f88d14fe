/*
 * Holds a status code with an array of font info, and offers two static helpers that read device
 * state for job constraints. getBatteryStatus reads the last sticky battery broadcast to get a
 * charge fraction and whether the device is plugged in. getNetworkType sorts the active connection
 * into ANY, UNMETERED, CONNECTED or NOT_ROAMING.
 */
package com.evernote.android.job.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.provider.FontsContractCompat;

import com.evernote.android.job.JobRequest;

public class c {
    private final int statusCode;
    private final FontsContractCompat.FontInfo[] fonts;

    public c(int statusCode, FontsContractCompat.FontInfo[] fonts) {
        this.statusCode = statusCode;
        this.fonts = fonts;
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
     * last sticky battery intent, or null, which yields BatteryStatus.DEFAULT.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static BatteryStatus getBatteryStatus(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean charging = true;
        if (batteryIntent == null) {
            return BatteryStatus.DEFAULT;
        }
        // Level is a fraction: level 50 with scale 100 gives 0.5.
        float level = ((float) batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (plugged != BatteryManager.BATTERY_PLUGGED_USB) {
            if (plugged != BatteryManager.BATTERY_PLUGGED_AC) {
                // Charging means USB or AC, or wireless on API 17 and up; anything else, including
                // 0 for unplugged, counts as not charging.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    charging = false;
                }
            }
        }
        return new BatteryStatus(charging, level);
    }

    /**
     * Not connected gives ANY. Unmetered gives UNMETERED; metered and roaming gives CONNECTED;
     * metered and not roaming gives NOT_ROAMING.
     */
    public static JobRequest.NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            boolean metered;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                metered = connectivityManager.isActiveNetworkMetered();
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                            metered = true;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_ETHERNET:
                            metered = false;
                            break;
                        default:
                            metered = true;
                            break;
                    }
                } else {
                    metered = true;
                }
            }
            if (!metered) {
                return JobRequest.NetworkType.UNMETERED;
            }
            if (activeNetworkInfo.isRoaming()) {
                return JobRequest.NetworkType.CONNECTED;
            }
            return JobRequest.NetworkType.NOT_ROAMING;
        }
        return JobRequest.NetworkType.ANY;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public FontsContractCompat.FontInfo[] getFonts() {
        return this.fonts;
    }
}
