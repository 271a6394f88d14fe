/*
 * Reads a title and a message text for a notification of type WEBVIEW_NOT_SHOW_NOTIFICATION.
 * Factory.parse first passes the payload to putFields and then fills both strings. Each string
 * stays null when its key is absent, and nothing else sets them.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

public final class WebViewNotificationMessage extends NotificationBaseMessage {

    private String title;
    private String message;

    @Override
    public final MessageType getType() {
        return MessageType.WEBVIEW_NOT_SHOW_NOTIFICATION;
    }

    public final String getTitle() {
        return title;
    }

    public final String getMessage() {
        return message;
    }

    public static final class Factory extends DownstreamMessageParser {

        @Override
        public final DownstreamMessage parse(JsonObject data) {
            WebViewNotificationMessage message = new WebViewNotificationMessage();
            putFields(message, data);
            message.title = data.getString(Constants.get(""), null);
            message.message = data.getString(Constants.get(""), null);

            return message;
        }
    }

}
