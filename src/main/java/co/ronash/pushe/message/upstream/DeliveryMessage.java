/*
 * Builds the upstream delivery acknowledgement for a received downstream message.
 * Factory.fromDownstream gives the acknowledgement a new id and stores the downstream message id
 * as its reference. toJson then adds that reference, a fixed value from Constants and the current
 * time to the base JSON.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.DownstreamMessage;

public final class DeliveryMessage extends UpstreamMessage {

    private String reference;

    @Override
    public final JsonObject toJson() {
        JsonObject data = super.toJson();
        data.put(Constants.get(""), reference);
        data.put(Constants.get(""), Constants.get(""));
        // The time is written as a decimal string of epoch milliseconds, taken when toJson runs
        // rather than when the message was created.
        data.put(Constants.get(""), String.valueOf(System.currentTimeMillis()));
        return data;
    }

    public final void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public final MessageType getType() {
        return MessageType.DELIVERY;
    }

    public static final class Factory extends UpstreamMessageParser {

        @Override
        public final UpstreamMessage parse(JsonObject data) {
            DeliveryMessage message = new DeliveryMessage();
            putFields(message, data);
            message.setReference(data.getString(Constants.get(""), null));

            return message;
        }

        public final DeliveryMessage fromDownstream(DownstreamMessage downstream) {
            // The reference comes from the downstream id, while the acknowledgement gets an id of
            // its own from IdGenerator instead of reusing the downstream one.
            String reference = downstream.getMessageId();

            DeliveryMessage message = new DeliveryMessage();
            message.setMessageId(IdGenerator.generate(15));
            message.setReference(reference);

            return message;
        }
    }
}
