package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's downstream parser base: the id and the notification base fields.
public abstract class DownstreamMessageParser {

    public abstract DownstreamMessage parse(JsonObject data);

    protected static void putFields(DownstreamMessage message, JsonObject data) {
        message.setMessageId(data.getString(Constants.get(""), null));
    }

    protected static void parseBase(NotificationBaseMessage message, JsonObject data) {
        putFields(message, data);
        message.setEnabled(data.getBoolean(Constants.key(""), true));
        message.setVersionLimit(data.getInt(Constants.key(""), 0));
    }
}
