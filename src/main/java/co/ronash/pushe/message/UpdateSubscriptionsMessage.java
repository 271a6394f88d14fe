/*
 * Turns a downstream JSON payload into a message that carries two lists of event payloads, one for
 * subscriptions to add and one for subscriptions to remove. The nested Factory builds the message
 * and passes the payload to putFields. It then reads each array under its Constants key and wraps
 * every string entry in an EventPayload. Callers read the two lists back through getAdded and
 * getRemoved.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.tags.EventPayload;

import java.util.ArrayList;
import java.util.List;

public final class UpdateSubscriptionsMessage extends DownstreamMessage {

    /**
     * Factory.parse always fills this with a non-null list, but setAdded accepts any list,
     * including null.
     */
    private List<EventPayload> added;
    private List<EventPayload> removed;

    public final void setAdded(List<EventPayload> added) {
        this.added = added;
    }

    public final void setRemoved(List<EventPayload> removed) {
        this.removed = removed;
    }

    @Override
    public final MessageType getType() {
        return MessageType.UPDATE_SUBSCRIPTIONS;
    }

    public final List<EventPayload> getAdded() {
        return added;
    }

    public final List<EventPayload> getRemoved() {
        return removed;
    }

    public static final class Factory extends DownstreamMessageParser {

        @Override
        public final DownstreamMessage parse(JsonObject data) {
            UpdateSubscriptionsMessage message = new UpdateSubscriptionsMessage();
            putFields(message, data);
            JsonArray addedArr = data.getJsonArray(Constants.get(""), null);
            JsonArray removedArr = data.getJsonArray(Constants.get(""), null);

            // Both lists start empty, so a missing array leaves an empty list rather than null.
            // For example, an array of three strings yields three payloads in the same order.
            List<EventPayload> added = new ArrayList<>();
            List<EventPayload> removed = new ArrayList<>();

            if (addedArr != null) {
                for (int i = 0; i < addedArr.size(); i++) {
                    added.add(new EventPayload(addedArr.getString(i)));
                }
            }
            if (removedArr != null) {
                for (int i = 0; i < removedArr.size(); i++) {
                    removed.add(new EventPayload(removedArr.getString(i)));
                }
            }

            message.setAdded(added);
            message.setRemoved(removed);

            return message;
        }
    }
}
