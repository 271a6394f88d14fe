/*
 * Carries an upstream notification with a title, a body and an optional numeric priority.
 * Factory.create builds one with a fresh id, and Factory.parse rebuilds one from JSON. toJson
 * writes the fields back out together with the current time in milliseconds.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonObject;

public final class NotificationMessage extends UpstreamMessage {

    private String title;
    private String body;
    /**
     * The field is boxed so that null can mean "no priority"; toJson then leaves the key out.
     */
    private Integer priority;

    public final void setPriority(Integer priority) {
        this.priority = priority;
    }


    @Override
    public final JsonObject toJson() {
        JsonObject data = super.toJson();
        data.put(Constants.get(""), title);
        data.put(Constants.get(""), body);
        // The priority is written as a string (for example, 5 becomes "5"), which is the form
        // parse reads back.
        if (priority != null)
            data.put(Constants.get(""), String.valueOf(priority));
        data.put(Constants.get(""), String.valueOf(System.currentTimeMillis()));
        return data;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    @Override
    public final MessageType getType() {
        return MessageType.NOTIFICATION;
    }

    public final static class Factory extends UpstreamMessageParser {
        @Override
        public final UpstreamMessage parse(JsonObject data) {
            NotificationMessage message = new NotificationMessage();
            putFields(message, data);
            // An absent title or body becomes the empty string, never null.
            message.setTitle(data.getString(Constants.get(""), ""));
            message.setBody(data.getString(Constants.get(""), ""));
            Integer priority;
            try {
                // A missing key yields "" and a non-numeric value such as "high" also fails
                // parseInt. Both cases end in a null priority instead of an exception.
                priority = Integer.parseInt(data.getString(Constants.get(""), ""));
            } catch (NumberFormatException e) {
                priority = null;
            }
            message.setPriority(priority);
            return message;
        }

        public final NotificationMessage create(String title, String body, Integer priority) {
            NotificationMessage message = new NotificationMessage();
            message.setMessageId(IdGenerator.generate(15));
            message.setTitle(title);
            message.setBody(body);
            message.setPriority(priority);
            return  message;
        }
    }
}
