package co.ronash.pushe.internal.log;

import android.content.Context;

import co.ronash.pushe.internal.storage.Preferences;

// Stand-in for the push SDK's counters: one int preference per name.
public final class Stats {
    public static void increment(Context context, String name) {
        Preferences preferences = Preferences.getInstance(context);
        preferences.putInt(name, preferences.getInt(name, 0) + 1);
    }
}
