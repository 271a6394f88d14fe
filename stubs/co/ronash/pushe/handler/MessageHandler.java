package co.ronash.pushe.handler;

import co.ronash.pushe.message.DownstreamMessage;

// Stand-in for the push SDK's downstream message handler type.
public interface MessageHandler {
    void handle(DownstreamMessage message);

    interface Factory {
        MessageHandler createHandler(android.content.Context context);
    }
}
