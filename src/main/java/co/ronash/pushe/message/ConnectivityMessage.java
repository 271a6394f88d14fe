/*
 * Represents a downstream connectivity-info message that holds five device states: WiFi,
 * Bluetooth, mobile data, GPS and airplane mode. Each state is either off or left at its initial
 * value. The nested Parser fills a fresh instance from the JSON fields, and callers then query
 * each state through its paired off and unset checks.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

/**
 * Downstream message carrying the requested connectivity states,
 * each either "off" or unset.
 */

public final class ConnectivityMessage extends DownstreamMessage {

    /**
     * Each state field starts at the value the unset checks compare against, so a state the parser
     * never assigns reads as unset.
     */
    private String wifiState = "";
    private String bluetoothState = "";
    private String mobileDataState = "";
    private String gpsState = "";
    private String airplaneState = "";

    @Override
    public final Type type() {
        return Type.CONNECTIVITY_INFO;
    }

    public final boolean isWifiOff() {
        return "off".equals(wifiState);
    }

    public final boolean isWifiUnset() {
        return "".equals(wifiState);
    }

    public final boolean isBluetoothOff() {
        return "off".equals(bluetoothState);
    }

    public final boolean isBluetoothUnset() {
        return "".equals(bluetoothState);
    }

    public final boolean isMobileDataOff() {
        return "off".equals(mobileDataState);
    }

    public final boolean isMobileDataUnset() {
        return "".equals(mobileDataState);
    }

    public final boolean isGpsOff() {
        return "off".equals(gpsState);
    }

    public final boolean isGpsUnset() {
        return "".equals(gpsState);
    }

    public final boolean isAirplaneOff() {
        return "off".equals(airplaneState);
    }

    public final boolean isAirplaneUnset() {
        return "".equals(airplaneState);
    }

    public static final class Parser extends DownstreamMessageParser {
        /**
         * Every state is normalized the same way: a case-insensitive match of off stores the
         * lowercase form, and any other value leaves the field untouched. For example, OFF becomes
         * off and isWifiOff returns true, while on is ignored, so isWifiOff gives false and
         * isWifiUnset gives true.
         */
        @Override
        public final DownstreamMessage parse(JsonObject fields) {
            ConnectivityMessage message = new ConnectivityMessage();

            // A missing field falls back to the default, which the first branch maps to unset.
            String wifiState = fields.getString(Constants.key(""), "");
            if ("".equalsIgnoreCase(wifiState))
                message.wifiState = "";
            else if ("off".equalsIgnoreCase(wifiState))
                message.wifiState = "off";

            String bluetoothState = fields.getString(Constants.key(""), "");
            if ("".equalsIgnoreCase(bluetoothState))
                message.bluetoothState = "";
            else if ("off".equalsIgnoreCase(bluetoothState))
                message.bluetoothState = "off";

            String mobileDataState = fields.getString(Constants.key(""), "");
            if ("".equalsIgnoreCase(mobileDataState))
                message.mobileDataState = "";
            else if ("off".equalsIgnoreCase(mobileDataState))
                message.mobileDataState = "off";

            String airplaneState = fields.getString(Constants.key(""), "");
            if ("".equalsIgnoreCase(airplaneState))
                message.airplaneState = "";
            else if ("off".equalsIgnoreCase(airplaneState))
                message.airplaneState = "off";

            String gpsState = fields.getString(Constants.key(""), "");
            if ("".equalsIgnoreCase(gpsState))
                message.gpsState = "";
            else if ("off".equalsIgnoreCase(gpsState))
                message.gpsState = "off";
            return message;
        }
    }
}
