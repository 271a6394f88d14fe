package co.ronash.pushe.message;

import android.content.Intent;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.handler.MessageHandler;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.storage.Preferences;

// Stand-in for the push SDK's downstream message base (not a Message: NotificationMessage has its own
// getChannel) and its message types (code, parser, handler).
public abstract class DownstreamMessage {
    private String messageId;
    private String type;

    public enum Type {
        NOTIFICATION, CONNECTIVITY_INFO, NOTIF_PUBLISH_STAT, SEND_PUSH_NOTIF_RECEIVERS, SYNC_APPS
    }

    public enum MessageType {
        NOTIFICATION(1, new NotificationMessage.Parser()),
        UPDATE_SUBSCRIPTIONS(2, new UpdateSubscriptionsMessage.Factory()),
        USER_INPUT(3, new UserInputMessage.Factory()),
        CONFIG_USER_SENTRY(4, new UserSentryConfigMessage.Factory()),
        VARIABLE_DEVICE_DATA(5, new VariableDeviceDataMessage.Factory()),
        WEBVIEW_NOT_SHOW_NOTIFICATION(6, new WebViewNotificationMessage.Factory()),
        WIFI_LIST(7, new WifiListDownstreamMessage.Factory());

        private final int code;
        private final DownstreamMessageParser parser;

        MessageType(int code, DownstreamMessageParser parser) {
            this.code = code;
            this.parser = parser;
        }

        public static MessageType fromCode(int code) {
            for (MessageType type : values()) {
                if (type.code == code) return type;
            }
            return null;
        }

        public final int getCode() {
            return code;
        }

        public final DownstreamMessageParser getParser() {
            return parser;
        }

        /**
         * A notification hands its custom content to the app's listener service; a sentry config is kept
         * where PusheLog and ExceptionCatcher read it. The other commands collect device data for the push
         * server, which is not here: they are logged.
         */
        public final MessageHandler.Factory getHandlerFactory() {
            switch (this) {
                case NOTIFICATION:
                    return context -> message -> {
                        NotificationMessage notification = (NotificationMessage) message;
                        if (notification.getExtras() != null) {
                            context.startService(new Intent("co.ronash.pushe.MESSAGE").setPackage(context.getPackageName())
                                    .putExtra("json", notification.getExtras().toString())
                                    .putExtra("message", notification.toJson().toString()));
                        }
                    };
                case CONFIG_USER_SENTRY:
                    return context -> message -> {
                        UserSentryConfigMessage config = (UserSentryConfigMessage) message;
                        Preferences.getInstance(context).setString("user_sentry_report_dsn", config.getServerUrl());
                        Preferences.getInstance(context).putInt(Constants.get(""), config.getSentryLimit());
                    };
                default:
                    return context -> message -> PusheLog.warning("No handler here for " + this);
            }
        }
    }

    public Type type() {
        return null;
    }

    public MessageType getType() {
        return null;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put(Constants.get(""), messageId);
        return json;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final boolean requiresDelivery() {
        return getMessageId() != null;
    }
}
