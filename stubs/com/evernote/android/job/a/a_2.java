package com.evernote.android.job.a;

// Stand-in for android-job's shrunk battery state that c.a(Context) returns (the served library calls it BatteryStatus).
public final class a_2 {
    public static final a_2 a = new a_2(false, 1.0f);
    private final boolean b;
    private final float c;

    public a_2(boolean charging, float batteryPercent) {
        this.b = charging;
        this.c = batteryPercent;
    }
}
