/*
 * Represents a field-less downstream message of type SYNC_APPS, built by a parser that ignores its
 * input.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.data.JsonObject;

public final class SyncAppsMessage extends DownstreamMessage {

    @Override
    public final Type type() {
        return Type.SYNC_APPS;
    }
    /**
     * Returns a new instance for any fields.
     */
    public static final class Parser extends DownstreamMessageParser {
        @Override
        public final DownstreamMessage parse(JsonObject fields) {
            return new SyncAppsMessage();
        }
    }
}
