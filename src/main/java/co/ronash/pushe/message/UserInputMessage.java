/*
 * Maps a USER_INPUT downstream message to a bare object. Its Factory ignores the payload and reads
 * no fields from it, not even through putFields.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class UserInputMessage extends DownstreamMessage {

    @Override
    public final MessageType getType() {
        return MessageType.USER_INPUT;
    }

    public static final class Factory extends DownstreamMessageParser {

        @Override
        public final DownstreamMessage parse(JsonObject data) {
            return new UserInputMessage();
        }
    }
}
