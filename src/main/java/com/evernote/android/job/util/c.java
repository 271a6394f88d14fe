package com.evernote.android.job.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.a.a_2;

public class c {
    private final int a;
    private final android.support.v4.c.b.a_2[] b;

    public c(int value, android.support.v4.c.b.a_2[] entries) {
        this.a = value;
        this.b = entries;
    }

    @TargetApi(17)
    public static a_2 a(Context context) {
        // Passing a null receiver returns the last sticky BATTERY_CHANGED intent without
        // registering anything. Null means no battery state is available.
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        boolean charging = true;
        if (registerReceiver == null) {
            return a_2.a;
        }
        // If both extras are missing, -1 / -1 gives 1.0. If only one is missing, the level comes
        // out negative.
        float level = ((float) registerReceiver.getIntExtra("level", -1)) / ((float) registerReceiver.getIntExtra("scale", -1));
        int intExtra = registerReceiver.getIntExtra("plugged", 0);
        // Plugged values 2 (USB) and 1 (AC) count as charging. 4 (wireless) counts only from API
        // 17.
        if (intExtra != 2) {
            if (intExtra != 1) {
                if (Build.VERSION.SDK_INT < 17 || intExtra != 4) {
                    charging = false;
                }
            }
        }
        return new a_2(charging, level);
    }

    /**
     * Not connected gives ANY. An unmetered connection gives UNMETERED. A metered connection gives
     * CONNECTED while roaming and NOT_ROAMING otherwise.
     */
    public static JobRequest.NetworkType b(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            boolean metered;
            if (Build.VERSION.SDK_INT >= 16) {
                metered = connectivityManager.isActiveNetworkMetered();
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Before API 16 the type decides. Wi-Fi (1), Bluetooth (7) and Ethernet (9)
                    // are unmetered, while mobile variants, WiMAX and unknown types are metered.
                    switch (networkInfo.getType()) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            metered = true;
                            break;
                        case 1:
                        case 7:
                        case 9:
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

    public int a() {
        return this.a;
    }

    public android.support.v4.c.b.a_2[] b() {
        return this.b;
    }
}
