package co.ronash.pushe.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

// Stand-in for the push SDK's app info: this package's version, read again on refresh.
public final class AppInfo {
    private final Context context;
    private PackageInfo packageInfo;

    public AppInfo(Context context) {
        this.context = context;
    }

    public final void refresh() {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
    }
}
