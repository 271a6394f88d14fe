package co.ronash.pushe.internal.log;

import android.content.Context;

// Stand-in for the crash-report service (Sentry) client: the service is not here, so nothing is sent.
public final class CrashReporter {
    public static void init(Context context, String dsn) {
    }
}
