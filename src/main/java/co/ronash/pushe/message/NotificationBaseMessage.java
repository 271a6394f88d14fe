/*
 * Holds the enabled flag and minimum app version shared by notification messages, plus a static
 * check backed by stored preferences. isOutdatedApp compares the version limit with the installed
 * package's version code.
 */
package co.ronash.pushe.message;

import android.content.Context;
import android.content.pm.PackageManager;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.internal.storage.Preferences;

/**
 * this class is parent of notification message
 *
 */
public abstract class NotificationBaseMessage extends DownstreamMessage {
    private boolean enabled;
    /**
     * A limit of zero or less means no limit, as hasVersionLimit reports.
     */
    private int versionLimit;

    /**
     * Returns true when the stored object is absent or its flag is not true. In that case it also
     * writes the flag as true into the stored object, creating the object if missing, and saves it
     * back.
     */
    public static boolean hasPendingUpdate(Context context) {
        boolean returnVal = false;
        String key = Constants.key("");

        JsonObject notifData = Preferences.getInstance(context).getObject(Constants.key(""), null);
        if ((notifData != null ? !notifData.getBoolean(key, false) : true)) {
            returnVal = true;
            JsonObject temp = Preferences.getInstance(context).getObject(Constants.key(""), null);
            if (temp == null)
                temp = new JsonObject();
            temp.putBoolean(Constants.key(""), true);
            Preferences.getInstance(context).putObject(Constants.key(""), temp);
        }
        return returnVal;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasVersionLimit() {
        return versionLimit > 0;
    }

    public final void setVersionLimit(int versionLimit) {
        this.versionLimit = versionLimit;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The app is outdated only when the limit exceeds the installed version code, for example
     * limit 120 against 118. If the package lookup fails, the result stays false.
     */
    public final boolean isOutdatedApp(Context context) {
        boolean returnVal = false;

        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (versionLimit > versionCode)
                returnVal = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return returnVal;
    }
}
