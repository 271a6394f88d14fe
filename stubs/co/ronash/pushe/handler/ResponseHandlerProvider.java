package co.ronash.pushe.handler;

import android.content.Context;

import co.ronash.pushe.message.ResponseMessage;

// Stand-in for the push SDK's response handler type: gives the handler of a response type.
public interface ResponseHandlerProvider {
    Handler getHandler(Context context);

    interface Handler {
        void handleResponse(ResponseMessage response);
    }
}
