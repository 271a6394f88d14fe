package co.ronash.pushe.recurring;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.DownstreamMessage.MessageType;

// Stand-in for the push SDK's recurring commands: the data-collection message types that may repeat.
public enum RecurringType {
    VARIABLE_DEVICE_DATA(MessageType.VARIABLE_DEVICE_DATA), WIFI_LIST(MessageType.WIFI_LIST);

    private final MessageType messageType;

    RecurringType(MessageType messageType) {
        this.messageType = messageType;
    }

    public static RecurringType fromKey(String key) {
        for (RecurringType type : values()) {
            if (String.valueOf(type.messageType.getCode()).equals(key)) return type;
        }
        return null;
    }

    /** Handles the command again, as if it had just been received. */
    final void run(android.content.Context context) {
        messageType.getHandlerFactory().createHandler(context).handle(messageType.getParser().parse(new JsonObject()));
    }
}
