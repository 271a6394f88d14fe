/*
 * Supplies a bare upstream message, or just a fresh id, for the message types that share this
 * factory. parse ignores its input and assigns a new id. putInto creates a throwaway message only
 * to obtain an id, writes that id into the given object and returns that same object.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonObject;

public final class RefactoredUpstreamMessage extends UpstreamMessage {

    @Override
    public final MessageType getType() {
        return MessageType.REFACTORED_UPSTREAM;
    }

    public static final class Factory extends UpstreamMessageParser {

        @Override
        public final UpstreamMessage parse(JsonObject data) {
            RefactoredUpstreamMessage message = new RefactoredUpstreamMessage();
            message.setMessageId(IdGenerator.generate(15));
            return message;
        }

        public final JsonObject putInto(JsonObject data) {
            RefactoredUpstreamMessage message = new RefactoredUpstreamMessage();
            message.setMessageId(IdGenerator.generate(15));
            data.put(Constants.get(""), message.getMessageId());

            return data;
        }
    }
}
