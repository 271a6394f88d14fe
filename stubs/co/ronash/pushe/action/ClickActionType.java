package co.ronash.pushe.action;

import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's click action types: open the app, or a dialog that carries the notification's content.
public enum ClickActionType {
    APP(false), DIALOG(true);

    private final boolean payload;

    ClickActionType(boolean payload) {
        this.payload = payload;
    }

    public static ClickActionType fromName(String name) {
        for (ClickActionType type : values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    public final boolean hasPayload() {
        return payload;
    }

    public final Parser getParser() {
        return fields -> new ClickAction(this, fields);
    }

    public interface Parser {
        ClickAction parse(JsonObject fields);
    }
}
