package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's upstream message base: an id, its JSON form and the pack that is sent.
public abstract class Message {
    private String messageId;

    public abstract MessageChannel getChannel();

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put(Constants.get(""), messageId);
        return json;
    }

    public final JsonObject toPack() {
        return toJson();
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return messageId;
    }
}
