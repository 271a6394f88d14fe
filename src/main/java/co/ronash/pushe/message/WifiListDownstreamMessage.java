/*
 * Represents a WIFI_LIST downstream message with no fields of its own. Its Factory returns a new
 * instance and ignores the payload.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class WifiListDownstreamMessage extends DownstreamMessage {

    @Override
    public final MessageType getType() {
        return MessageType.WIFI_LIST;
    }

    public static final class Factory extends DownstreamMessageParser {

        @Override
        public final DownstreamMessage parse(JsonObject data) {
            return new WifiListDownstreamMessage();
        }
    }
}
