/*
 * Collects device and app details for the upstream registration message. Factory.create fills the
 * fields from the Context, DeviceInfo, Build constants, the package manager and stored
 * preferences. toJson writes them under their Constants keys, and Factory.parse reads most of them
 * back from JSON. REGISTER is the type paired with a RegisterSerializer in
 * UpstreamMessage.MessageType.
 */
package co.ronash.pushe.message.upstream;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.ronash.pushe.Constants;
import co.ronash.pushe.VersionInfo;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.info.AppInfo;
import co.ronash.pushe.info.DeviceInfo;
import co.ronash.pushe.info.Platform;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.storage.Preferences;

public final class RegisterMessage extends UpstreamMessage {

    private String deviceId;
    private String osVersion;
    private String manufacturer;
    private String model;
    private String pusheVersion;
    private String appVersion;
    /**
     * This field stays 0 when the version code cannot be read, both in create and in parse.
     */
    private int appVersionCode;
    private String appId;
    private int sdkVersionCode;
    private String token;


    @Override
    public final JsonObject toJson() {
        JsonObject data = super.toJson();
        data.put(Constants.get(""), deviceId);
        data.put(Constants.get(""), manufacturer);
        data.put(Constants.get(""), model);
        data.put(Constants.get(""), osVersion);
        data.put(Constants.get(""), pusheVersion);
        // The app version code is written as a string, while the SDK code below goes in as a
        // number through putInt. Because of this, parse reads the two back in different ways.
        data.put(Constants.get(""), String.valueOf(appVersionCode));
        data.put(Constants.get(""), appVersion);
        data.put(Constants.get(""), appId);
        data.putInt(Constants.get(""), sdkVersionCode);
        data.put(Constants.get(""), token);
        return data;
    }


    @Override
    public final MessageType getType() {
        return MessageType.REGISTER;
    }

    public static final class Factory extends UpstreamMessageParser {

        @Override
        public final UpstreamMessage parse(JsonObject data) {
            RegisterMessage message = new RegisterMessage();
            putFields(message, data);
            message.deviceId = data.getString(Constants.get(""), null);
            message.manufacturer = data.getString(Constants.get(""), null);
            message.model = data.getString(Constants.get(""), null);
            message.appVersion = data.getString(Constants.get(""), null);

            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric string,
                // so a missing key also lands in the catch. In that case appVersionCode stays 0
                // and the raw value is logged.
                int appVersionCode = Integer.parseInt(data.getString(Constants.get(""), null));
                message.appVersionCode = appVersionCode;
            } catch (NumberFormatException e) {
                PusheLog.warning("",
                        data.getString(Constants.get(""), null));
            }

            message.osVersion = data.getString(Constants.get(""), null);
            message.pusheVersion = data.getString(Constants.get(""), null);
            message.appId = data.getString(Constants.get(""), null);

            try {
                // If getInt throws, the field keeps its default of 0 and the raw string value is
                // logged.
                int sdkVersionCode = data.getInt(Constants.get(""), 0);
                message.sdkVersionCode = sdkVersionCode;
            } catch (Exception e) {
                PusheLog.warning("",
                        data.getString(Constants.get(""), null));
            }


            return message;
        }

        /**
         * This method is static, unlike the other factory methods, so it can be called without a
         * Factory instance. It assigns no message id.
         */
        public static RegisterMessage create(Context context, DeviceInfo deviceInfo, AppInfo appInfo) {
            RegisterMessage message = new RegisterMessage();
            message.deviceId = deviceInfo.getDeviceId();
            message.osVersion = Build.VERSION.RELEASE;
            appInfo.refresh();
            Platform platform = Platform.ANDROID;
            message.model = Build.MODEL;
            message.manufacturer = Build.MANUFACTURER;
            message.pusheVersion = VersionInfo.getInstance(context).getVersion();

            // If the package manager cannot find this app's own package, appVersion stays null and
            // appVersionCode stays 0. Registration still proceeds, with a warning logged.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                message.appVersion = pInfo.versionName;
                message.appVersionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                PusheLog.warning("");
            }

            // When built here, appId is always the empty string and sdkVersionCode is a fixed
            // number; parse can carry other values from JSON.
            message.appId = "";
            message.sdkVersionCode = 10040;
            // The token comes from stored preferences, with a default from Constants when none is
            // saved.
            message.token = Preferences.getInstance(context).getString(Constants.get(""), Constants.get(""));

            return message;
        }
    }
}
