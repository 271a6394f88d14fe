/*
 * Models a notification message and converts its JSON fields into one and back. The Parser reads
 * each field with fallbacks and builds the main click action through parseAction. parseAction
 * picks a click action type and copies payload values from the top-level fields into the action's
 * own object before handing it to that type's parser. Buttons are built through ActionListParser
 * and sorted by descending priority, and toJson writes the fields back starting from the parent's
 * JSON, with numbers and booleans as strings.
 */
package co.ronash.pushe.message;

import co.ronash.pushe.Constants;
import co.ronash.pushe.action.ClickAction;
import co.ronash.pushe.action.ClickActionType;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * this class is for notifications
 * it holds the notification's fields and its action buttons
 *
 */

public final class NotificationMessage extends NotificationBaseMessage {
    private String targetUrl;
    /**
     * wakeScreen and persistent default to false when the fields lack them.
     */
    private boolean wakeScreen;
    private boolean persistent;
    private boolean autoCancel;
    private String groupKey;

    public final String getTargetUrl() {
        return targetUrl;
    }

    public final boolean isWakeScreen() {
        return wakeScreen;
    }

    public final boolean isPersistent() {
        return persistent;
    }

    public final boolean isAutoCancel() {
        return autoCancel;
    }

    public final String getGroupKey() {
        return groupKey;
    }

    /**
     * One notification button. parseActions keeps it only when its text or label is non-empty, and
     * the message sorts buttons by priority, highest first.
     */
    public static final class Action {
        private String label;
        private String text;
        private int icon;
        private int priority;
        private ClickAction intentAction;

        public final ClickAction getIntentAction() {
            return intentAction;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final void setIntentAction(ClickAction intentAction) {
            this.intentAction = intentAction;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }

        public final void setIcon(int icon) {
            this.icon = icon;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final int getPriority() {
            return priority;
        }

        public final int getIcon() {
            return icon;
        }

        public final String getText() {
            return text;
        }

        /**
         * Serializes the button's fields; the click action entry is added only when one is set, so
         * null never reaches its toJson.
         */
        public final JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.putInt(Constants.key(""), icon);
            jsonObject.putInt(Constants.key(""), priority);
            jsonObject.put(Constants.key(""), label);
            jsonObject.put(Constants.key(""), text);
            if (intentAction != null)
                jsonObject.put(Constants.key(""), intentAction.toJson());
            return jsonObject;
        }
    }

    public static final class Parser extends DownstreamMessageParser {
        /**
         * Type used by parseAction when the action's type name is missing or not recognized by
         * fromName.
         */
        private static ClickActionType defaultType = ClickActionType.APP;

        /**
         * Returns a copy of the array without entries whose nested click action has the DIALOG
         * type, so a dialog's payload cannot hold buttons that open further dialogs. Entries with
         * no click action object get a null type and are kept, and a null array yields null.
         */
        private static JsonArray withoutDialogs(JsonArray actions) {
            if (actions == null)
                return null;
            JsonArray jarr = new JsonArray();
            for (int i = 0; i < actions.size(); i++) {
                JsonObject intentAction = actions.getObject(i);
                JsonObject clickAction = intentAction.getObject(Constants.key(""), null);
                ClickActionType type = clickAction == null ? null : ClickActionType.fromName(clickAction.getString(Constants.key(""), null));
                if (type != ClickActionType.DIALOG)
                    jarr.add(intentAction);
            }
            return jarr;
        }

        /**
         * Builds a click action from its JSON object, using data, the message's top-level fields,
         * as the source of payload values. The copies below change the fields object in place, so
         * the caller's JSON gains them too. Returns null when there is no action object.
         */
        private static ClickAction parseAction(final JsonObject fields, JsonObject data) {
            if (fields == null)
                return null;

            ClickActionType type = ClickActionType.fromName(fields.getString(Constants.key(""), null));

            if (type == null)
                type = defaultType;

            // Only types that carry a payload receive copied values; other types go straight to
            // their parser with the object as received.
            if (type.hasPayload()) {
                // Which eight values are copied depends on whether both strings checked here are
                // present in data; in the else branch any missing value is passed to put as null.
                if (data.getString(Constants.key(""), null) != null && data.getString(Constants.key(""), null) != null) {
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                } else {
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                    fields.put(Constants.key(""), data.getString(Constants.key(""), null));
                }
                // These three copies fall back to an empty string rather than null when data lacks
                // them.
                fields.put(Constants.key(""), data.getString(Constants.key(""), ""));
                fields.put(Constants.key(""), data.getString(Constants.key(""), ""));
                fields.put(Constants.key(""), data.getString(Constants.key(""), ""));
                // A DIALOG action gets the button array filtered through withoutDialogs, while
                // other payload types receive it unchanged, null included.
                if (type == ClickActionType.DIALOG) {
                    if (data.getArray(Constants.key(""), null) != null)
                        fields.put(Constants.key(""), withoutDialogs(data.getArray(Constants.key(""), null)));
                    else
                        fields.put(Constants.key(""), withoutDialogs(data.getArray(Constants.key(""), null)));
                } else {
                    fields.put(Constants.key(""), data.getArray(Constants.key(""), null));
                }
            }
            // Each type supplies its own parser, which reads the enriched fields object.
            return type.getParser().parse(fields);
        }

        /**
         * Fills a new message from the message fields. parseBase parses the base fields first,
         * then the notification-specific ones are read below.
         */
        @Override
        public final DownstreamMessage parse(JsonObject fields) {
            NotificationMessage message = new NotificationMessage();
            parseBase(message, fields);
            message.setId(fields.getString(Constants.key(""), null));
            message.setTitleText(fields.getString(Constants.key(""), null));
            message.setBody(fields.getString(Constants.key(""), null));
            message.setSound(fields.getString(Constants.key(""), null));
            message.setImage(fields.getString(Constants.key(""), null));
            // An empty sound is stored as null, so later code has one value to test for no sound.
            if (message.getSound() == null || message.getSound().isEmpty())
                message.setSound(null);
            // Integer.parseInt throws NumberFormatException both for a missing value (null) and
            // for non-numeric text, so either case falls back to priority 2. The same pattern
            // gives vibration 0, LED color 1000 and LED duration 500 below.
            try {
                message.setPriority(Integer.parseInt(fields.getString(Constants.key(""), null)));
            } catch (NumberFormatException e) {
                message.setPriority(2);
            }
            message.setChannel(fields.getString(Constants.key(""), null));
            message.setAction(fields.getString(Constants.key(""), null));
            message.setTag(fields.getString(Constants.key(""), null));
            // Boolean.parseBoolean returns true only for true in any letter case, so the empty
            // default, or text such as yes, gives false; sticky is read the same way.
            message.setSilent(Boolean.parseBoolean(fields.getString(Constants.key(""), "")));
            // The click action comes from the nested action object, with the whole message fields
            // passed as the payload source.
            message.setClickAction(parseAction(fields.getObject(Constants.key(""), null), fields));
            try {
                message.setVibrationPattern(Integer.parseInt(fields.getString(Constants.key(""), null)));
            } catch (NumberFormatException e) {
                message.setVibrationPattern(0);
            }
            try {
                message.setLedColor(Integer.parseInt(fields.getString(Constants.key(""), null)));
            } catch (NumberFormatException e) {
                message.setLedColor(1000);
            }
            try {
                message.setLedDuration(Integer.parseInt(fields.getString(Constants.key(""), null)));
            } catch (NumberFormatException e) {
                message.setLedDuration(500);
            }
            message.setSticky(Boolean.parseBoolean(fields.getString(Constants.key(""), "")));
            message.setUrl(fields.getString(Constants.key(""), null));
            message.setExtras(fields.getObject(Constants.key(""), null));
            // Unlike the other flags, dismissible defaults to true when absent.
            message.setDismissible(fields.getBoolean(Constants.key(""), true));
            message.setTargetUrl(fields.getString(Constants.key(""), null));
            message.setWakeScreen(fields.getBoolean(Constants.key(""), false));
            message.setCategory(fields.getString(Constants.key(""), null));
            message.setPersistent(fields.getBoolean(Constants.key(""), false));
            message.setGroupKey(fields.getString(Constants.key(""), null));
            JsonArray jsonActions = fields.getArray(Constants.key(""), null);
            // Without a button array the actions list stays null, and toJson then omits it.
            if (jsonActions != null) {
                List<Action> actions = new ActionListParser().parseActions(fields, jsonActions);
                message.setActions(actions);
                // Sorts the parsed list in place, highest priority first; for example, priorities
                // 1, 3, 2 become 3, 2, 1. Collections.sort is stable, so buttons with equal
                // priority keep their array order.
                Collections.sort(message.getActions(), new Comparator<Action>() {
                    @Override
                    public final int compare(Action a1, Action a2) {
                        if (a1.getPriority() > a2.getPriority())
                            return -1;
                        else if (a1.getPriority() < a2.getPriority())
                            return 1;
                        else
                            return 0;
                    }
                });
            }
            // A missing deep link becomes an empty string rather than null.
            message.setDeepLink(fields.getString(Constants.key(""), ""));
            return message;
        }

        public static final class ActionListParser {
            /**
             * Turns each array entry into an Action, with priority and icon defaulting to 0. Each
             * click action is parsed against data, the message's top-level fields, so button
             * actions draw payload values from the message too.
             */
            public static List<Action> parseActions(JsonObject data, JsonArray jsonActions) {
                List<Action> actions = new ArrayList<>();
                for (int i = 0; i < jsonActions.size(); i++) {
                    JsonObject jsonAction = jsonActions.getObject(i);
                    NotificationMessage.Action action = new NotificationMessage.Action();
                    action.setLabel(jsonAction.getString(Constants.key(""), null));
                    action.setPriority(jsonAction.getInt(Constants.key(""), 0));
                    action.setIcon(jsonAction.getInt(Constants.key(""), 0));
                    action.setText(jsonAction.getString(Constants.key(""), null));
                    action.setIntentAction(parseAction(jsonAction.getObject(Constants.key(""), null), data));
                    // Buttons whose text and label are both null or empty are dropped, so the
                    // result can be shorter than the array or empty.
                    if ((action.getText() != null && !action.getText().isEmpty()) || (action.getLabel() != null && !action.getLabel().isEmpty()))
                        actions.add(action);
                }
                return actions;
            }
        }
    }

    private String action;
    private ClickAction clickAction;
    private boolean dismissible;
    /**
     * Set by the parser from a numeric string, defaulting to 2; toJson writes it back as a string.
     */
    private int priority;
    private boolean silent;
    private boolean sticky;
    private String tag;
    private String category;
    private String channel;
    private String id;
    private int vibrationPattern;
    private String sound;
    private String body;
    private String titleText;
    private int ledColor;
    private int ledDuration;
    private String url;
    private String deepLink;
    /**
     * Null when the message had no button array; otherwise the parser's list, sorted by descending
     * priority.
     */
    private List<Action> actions;
    private String image;
    private JsonObject extras;

    @Override
    public final Type type() {
        return Type.NOTIFICATION;
    }

    public final void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public final void setExtras(JsonObject extras) {
        this.extras = extras;
    }

    public final void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public final void setVibrationPattern(int vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    public final void setLedColor(int ledColor) {
        this.ledColor = ledColor;
    }

    public final void setLedDuration(int ledDuration) {
        this.ledDuration = ledDuration;
    }

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    public final void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public final void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final List<Action> getActions() {
        return actions;
    }

    /**
     * Extends the parent's JSON with this message's fields. Priority, vibration, the LED values,
     * silent and sticky are written as strings, the form in which the Parser reads them with
     * parseInt and parseBoolean; for example, priority 2 is written as the string 2.
     */
    @Override
    public final JsonObject toJson() {
        JsonObject jsonObject = super.toJson();
        jsonObject.put(Constants.key(""), id);
        jsonObject.put(Constants.key(""), titleText);
        jsonObject.put(Constants.key(""), body);
        jsonObject.put(Constants.key(""), sound);
        jsonObject.put(Constants.key(""), image);
        // The click action is written only when present, so a message without one has no entry for
        // it.
        if (clickAction != null)
            jsonObject.put(Constants.key(""), clickAction.toJson());
        jsonObject.put(Constants.key(""), String.valueOf(priority));
        jsonObject.put(Constants.key(""), action);
        jsonObject.put(Constants.key(""), channel);
        jsonObject.put(Constants.key(""), tag);
        jsonObject.put(Constants.key(""), String.valueOf(vibrationPattern));
        jsonObject.put(Constants.key(""), String.valueOf(ledColor));
        jsonObject.put(Constants.key(""), String.valueOf(ledDuration));
        jsonObject.put(Constants.key(""), String.valueOf(silent));
        jsonObject.put(Constants.key(""), String.valueOf(sticky));
        jsonObject.put(Constants.key(""), url);
        jsonObject.put(Constants.key(""), extras);
        jsonObject.put(Constants.key(""), String.valueOf(dismissible));
        jsonObject.put(Constants.key(""), category);
        jsonObject.put(Constants.key(""), groupKey);
        // The button array is rebuilt from each Action's toJson in the list's current, sorted
        // order, and left out when actions is null.
        if (actions != null) {
            JsonArray jsonActions = new JsonArray();
            for (Action action : actions) {
                jsonActions.add(action.toJson());
            }
            jsonObject.put(Constants.key(""), jsonActions);
        }
        return jsonObject;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setWakeScreen(boolean wakeScreen) {
        this.wakeScreen = wakeScreen;
    }

    public final void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public final void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public final String getChannel() {
        return channel;
    }

    public final String getSound() {
        return sound;
    }

    public final String getImage() {
        return image;
    }

    public final int getPriority() {
        return priority;
    }

    public final int getVibrationPattern() {
        return vibrationPattern;
    }

    public final int getLedColor() {
        return ledColor;
    }

    public final int getLedDuration() {
        return ledDuration;
    }

    public final boolean isSilent() {
        return silent;
    }

    public final boolean isSticky() {
        return sticky;
    }

    public final String getUrl() {
        return url;
    }

    public final String getDeepLink() {
        return deepLink;
    }

    public final JsonObject getExtras() {
        return extras;
    }

    public final boolean isDismissible() {
        return dismissible;
    }

    public final String getCategory() {
        return category;
    }

    public final String getId() {
        return id;
    }

    public final String getTitleText() {
        return titleText;
    }

    public final String getBody() {
        return body;
    }

    public final String getAction() {
        return action;
    }

    public final ClickAction getClickAction() {
        return clickAction;
    }

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final String getTag() {
        return tag;
    }
}
