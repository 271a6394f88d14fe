/*
 * Represents a VARIABLE_DEVICE_DATA downstream message with no fields of its own. Factory.parse
 * returns a fresh instance without reading the payload.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class VariableDeviceDataMessage extends DownstreamMessage {

    @Override
    public final MessageType getType() {
        return MessageType.VARIABLE_DEVICE_DATA;
    }

    public static final class Factory extends DownstreamMessageParser {

        @Override
        public final DownstreamMessage parse(JsonObject data) {
            return new VariableDeviceDataMessage();
        }
    }
}
