package co.ronash.pushe.action;

import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's notification click action: its type and the fields it was parsed from.
public final class ClickAction {
    private final ClickActionType type;
    private final JsonObject fields;

    ClickAction(ClickActionType type, JsonObject fields) {
        this.type = type;
        this.fields = fields;
    }

    public final JsonObject toJson() {
        return fields;
    }
}
