/*
 * Represents a field-less downstream message whose type is NOTIF_PUBLISH_STAT.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class PublishStatMessage extends DownstreamMessage {
    @Override
    public final Type type() {
        return Type.NOTIF_PUBLISH_STAT;
    }

    /**
     * Ignores the fields and returns a new, empty message.
     */
    public static final class Parser extends DownstreamMessageParser {
        @Override
        public final DownstreamMessage parse(JsonObject fields) {
            return new PublishStatMessage();
        }
    }
}
