/*
 * Represents a field-less downstream message whose type reports SEND_PUSH_NOTIF_RECEIVERS.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class SendPushNotifReceiversMessage extends DownstreamMessage {
    @Override
    public final Type type() {
        return Type.SEND_PUSH_NOTIF_RECEIVERS;
    }

    /**
     * Its parser reads nothing from the fields and returns a new instance on every call.
     */
    public static final class Parser extends DownstreamMessageParser {
        @Override
        public final DownstreamMessage parse(JsonObject fields) {
            return new SendPushNotifReceiversMessage();
        }
    }
}
