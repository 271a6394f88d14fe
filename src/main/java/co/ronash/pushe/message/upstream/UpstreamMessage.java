/*
 * Base class for every message sent upstream. It fixes the channel to UPSTREAM and ties each
 * message type to a numeric code, a parser and an optional serializer. The MessageType enum acts
 * as the registry that maps a code to the Factory that rebuilds that kind of message from JSON.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.Message;
import co.ronash.pushe.message.MessageChannel;
import co.ronash.pushe.serialization.Serializer;
import co.ronash.pushe.serialization.impl.RegisterSerializer;

public abstract class UpstreamMessage extends Message {
    @Override
    public final MessageChannel getChannel() {
        return MessageChannel.UPSTREAM;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson();
    }

    public abstract MessageType getType();

    public enum MessageType {
        /**
         * Codes do not follow declaration order (for example, SYNC_APPS is 14 but OPEN_APP is 11),
         * so lookups go through fromCode rather than ordinal(). Only REGISTER has a serializer;
         * every other type passes null.
         */
        NOTIFICATION(1, new NotificationMessage.Factory(), null),
        DELIVERY(2, new DeliveryMessage.Factory(), null),
        REGISTER(10, new RegisterMessage.Factory(), new RegisterSerializer()),
        SYNC_APPS(14, new SyncAppsMessage.Factory(), null),
        OPEN_APP(11, new OpenAppMessage.Factory(), null),
        WIFI_LIST(16, new WifiListMessage.Factory(), null),

        // Device Data
        CONSTANT_DEVICE_DATA(3, new RefactoredUpstreamMessage.Factory(), null),
        VARIABLE_DEVICE_DATA(4, new RefactoredUpstreamMessage.Factory(), null),
        FLOATING_DEVICE_DATA(5, new RefactoredUpstreamMessage.Factory(), null),

        /**
         * This type and the three device data types above each hold their own
         * RefactoredUpstreamMessage.Factory. That factory's parse returns a message whose getType
         * is REFACTORED_UPSTREAM, whichever code was used.
         */
        REFACTORED_UPSTREAM(500, new RefactoredUpstreamMessage.Factory(), null);

        private int code;
        private Serializer serializer;
        private UpstreamMessageParser handler;

        MessageType(int code, UpstreamMessageParser handler, Serializer serializer) {
            this.code = code;
            this.handler = handler;
            this.serializer = serializer;
        }

        public final int getCode() {
            return code;
        }

        public final Serializer getSerializer() {
            return serializer;
        }

        public final UpstreamMessageParser getHandler() {
            return handler;
        }

        /**
         * Any code without a case here returns null, so callers need a null check on the result.
         */
        public static MessageType fromCode(int code) {
            switch (code) {
                case 1:
                    return NOTIFICATION;
                case 2:
                    return DELIVERY;
                case 10:
                    return REGISTER;
                case 3:
                    return CONSTANT_DEVICE_DATA;
                case 4:
                    return VARIABLE_DEVICE_DATA;
                case 5:
                    return FLOATING_DEVICE_DATA;
                case 14:
                    return SYNC_APPS;
                case 11:
                    return OPEN_APP;
                case 16:
                    return WIFI_LIST;
            }
            return null;
        }
    }
}
