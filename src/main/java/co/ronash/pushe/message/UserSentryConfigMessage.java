/*
 * Parses a downstream configuration into a server address and a limit kept within the range 0 to
 * 100. Factory.parse is the only code that sets either field.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

public final class UserSentryConfigMessage extends DownstreamMessage {
    private String serverUrl;
    private int sentryLimit;

    @Override
    public final MessageType getType() {
        return MessageType.CONFIG_USER_SENTRY;
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final int getSentryLimit() {
        return sentryLimit;
    }

    public static final class Factory extends DownstreamMessageParser {
        @Override
        public final DownstreamMessage parse(JsonObject data) {
            UserSentryConfigMessage message = new UserSentryConfigMessage();
            // A missing address becomes the empty string rather than null.
            message.serverUrl = data.getString(Constants.get(""), "");
            // A missing limit defaults to 100. For example, 150 or -1 is replaced by 100, while 0
            // and 100 pass unchanged.
            message.sentryLimit = data.getInt(Constants.get(""), 100);
            // Out-of-range limits fall back to 100
            if(message.sentryLimit > 100 || message.sentryLimit < 0)
                message.sentryLimit = 100;

            return message;
        }
    }
}
