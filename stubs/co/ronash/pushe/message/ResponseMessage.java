package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.RegistrationInfo;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.handler.ResponseHandlerProvider;

// Stand-in for the push SDK's server responses: a register response marks this device's token as registered.
public final class ResponseMessage {
    private ResponseType responseType;

    public enum ResponseType {
        REGISTER;

        public final ResponseHandlerProvider getResponseHandlerProvider() {
            return context -> response -> RegistrationInfo.getInstance(context).setTokenState(context, 2);
        }
    }

    public final ResponseType getResponseType() {
        return responseType;
    }

    public static final class Parser {
        public final ResponseMessage parse(JsonObject data) {
            for (ResponseType type : ResponseType.values()) {
                if (type.name().equalsIgnoreCase(data.getString(Constants.a(""), ""))) {
                    ResponseMessage response = new ResponseMessage();
                    response.responseType = type;
                    return response;
                }
            }
            return null;
        }
    }
}
