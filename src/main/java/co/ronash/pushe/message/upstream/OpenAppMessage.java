/*
 * Reports an app opening upstream, with a visibility flag and optional package and activity names.
 * toJson writes the flag as the string "true" or "false" and skips null names. Factory.parse reads
 * them back the same way.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

public final class OpenAppMessage extends UpstreamMessage {

    private boolean visible;
    private String packageName;
    private String activityName;

    @Override
    public final JsonObject toJson() {
        JsonObject data = super.toJson();
        data.put(Constants.get(""), String.valueOf(visible));
        if (packageName != null)
            data.put(Constants.get(""), packageName);
        if (activityName != null)
            data.put(Constants.get(""), activityName);
        return data;
    }


    @Override
    public final MessageType getType() {
        return MessageType.OPEN_APP;
    }

    public static final class Factory extends UpstreamMessageParser {

        @Override
        public final UpstreamMessage parse(JsonObject data) {
            OpenAppMessage message = new OpenAppMessage();
            putFields(message, data);
            // Only the exact string "true" sets the flag; "TRUE", "1" or a missing key all give
            // false.
            message.visible = "true".equals(data.getString(Constants.get(""), "false"));
            message.packageName = data.getString(Constants.get(""), null);
            message.activityName = data.getString(Constants.get(""), null);

            return message;
        }
    }
}
