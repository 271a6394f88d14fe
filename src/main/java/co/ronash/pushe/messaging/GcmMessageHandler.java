/*
 * Receives downstream push messages and reports on upstream sends. onMessageReceived turns the
 * Bundle into JSON and passes it to handleIncoming. handleIncoming may run or schedule a send
 * task, then splits out each sub-object found under a key in messageKeys. Sub-objects carrying a
 * response field go to the response's handler; the rest go to dispatchMessage, which picks a
 * parser and handler by message type, sets SendManager's immediate flag, queues delivery packs,
 * updates recurring schedules and runs the handler through TaskRegistry. onMessageAcked and
 * onSendError work with UpstreamMessageDb rows written by UpstreamSender, deleting, resending or
 * splitting stored payloads.
 */
package co.ronash.pushe.messaging;

import android.content.Context;
import android.os.Bundle;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.internal.PusheUtils;
import co.ronash.pushe.handler.MessageHandler;
import co.ronash.pushe.handler.ResponseHandlerProvider;
import co.ronash.pushe.internal.log.LogExtras;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.log.Stats;
import co.ronash.pushe.internal.storage.Preferences;
import co.ronash.pushe.internal.storage.UpstreamMessageDb;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.ResponseMessage;
import co.ronash.pushe.message.DownstreamMessage;
import co.ronash.pushe.message.DownstreamMessage.MessageType;
import co.ronash.pushe.message.DownstreamMessageParser;
import co.ronash.pushe.message.upstream.DeliveryMessage;
import co.ronash.pushe.recurring.RecurringScheduler;
import co.ronash.pushe.recurring.RecurringType;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskRegistry;
import co.ronash.pushe.task.options.TaskOptions;
import co.ronash.pushe.task.tasks.ScheduledSendTask;
import co.ronash.pushe.task.tasks.UpstreamSendTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Handles messages received from GCM.
 * It also handles the results of sending upstream messages.
 */
public final class GcmMessageHandler {

    /**
     * Used by every instance method for stores, stats and tasks; the response task in
     * handleIncoming also uses this field rather than the context passed to the task.
     */
    Context context;
    /**
     * Shared between the loop and the tail of handleIncoming: reset to true on each call and
     * cleared when one particular sub-message key holds a non-empty object, which stops the whole
     * message from being dispatched a second time after the loop.
     */
    private boolean firstPassHandled = true;
    /**
     * Holds 25 keys, walked in order by handleIncoming and also used by onSendError to decide
     * which payload keys may be split apart. handleIncoming parses each key from its second
     * character on with Integer.parseInt, so every entry must have that numeric form or the loop
     * throws NumberFormatException.
     */
    private String[] messageKeys = {Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a("")};

    public GcmMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Sends an upstream message with given data.
     *
     * @param data    The data to be sent upstream
     * @param context The context used to store and schedule the message
     * @return the generated message id
     */
    public static String sendUpstreamMessage(final JsonObject data, Context context) {

        // The fresh id is written into the caller's own data object, so any id already stored
        // there under that key is replaced; onSendError depends on this when it resends a stored
        // payload.
        final String messageId = IdGenerator.generate(15);
        data.put(Constants.a(""), messageId);

        // The pack is stored under the same id before the send task is started with the same data.
        MessageStore.getInstance().savePack(context, data, messageId);

        TaskRegistry.getInstance(context).runTask(UpstreamSendTask.class, data);

        return messageId;

    }

    /**
     * msgId receives the sender passed in by onMessageReceived. Steps run in a fixed order: the
     * optional send-schedule command, then the per-key loop, then a dispatch of the whole
     * remaining message.
     */
    private void handleIncoming(final JsonObject message, String msgId) {

        firstPassHandled = true;
        JsonObject send_schedule = message.getObject(Constants.a(""), null);
        if (send_schedule != null) {
            PusheLog.debug("Send schedule command received dict:" + send_schedule);
            Long elapsed = 0L;
            // When the flag is set the scheduled send runs at once and no interval is read.
            if (send_schedule.getBoolean(Constants.a(""), false)) {
                new ScheduledSendTask().run(context, null);
            } else {
                // The interval may arrive as a long or an int, so a failed getLong falls back to
                // getInt. Only values of at least 60000 schedule a task: 30000 is ignored, while
                // 120000 schedules ScheduledSendTask with that interval.
                try {
                    elapsed = send_schedule.getLong(Constants.a(""), 0L);
                } catch (Exception e) {
                    elapsed = new Long(send_schedule.getInt(Constants.a(""), 0));
                }
                if (elapsed >= 60000) {
                    TaskRegistry.getInstance(context).scheduleTask(ScheduledSendTask.class, new TaskOptions.Builder()
                            .setInterval(elapsed).build());
                }
            }
        }

        // This top-level type is copied into each sub-message and passed to every dispatchMessage
        // call.
        String type = message.getString(Constants.a(""), null);

        // A do-while runs its body before the first test, which is fine only because messageKeys
        // is non-empty.
        int k = 0;
        do {
            JsonObject m = message.getObject(messageKeys[k], null);
            // Parsed before the null check, so the key is parsed whether or not the message
            // contains it.
            int notifNum = Integer.parseInt(messageKeys[k].substring(1));
            if (m != null) {
                if (messageKeys[k].equals(Constants.a("")) && !m.isEmpty()) {
                    firstPassHandled = false;
                }

                // Removing the key means the later whole-message dispatch no longer carries this
                // sub-message.
                message.remove(messageKeys[k]);
                m.put(Constants.a(""), type);
                m.put(Constants.a(""), String.valueOf(notifNum));

                boolean handled_r = false;
                // Responses are handed to the handler of their response type
                if (m.getString(Constants.a(""), null) != null) {
                    final ResponseMessage response = new ResponseMessage.Parser().parse(m);
                    if (response != null) {
                        // The response handler runs as a task; a response type without a provider
                        // is silently skipped.
                        TaskRegistry.getInstance(context).run(new Task() {
                            @Override
                            public final void execute(Context context) {
                                ResponseHandlerProvider provider = response.getResponseType().getResponseHandlerProvider();
                                if (provider != null) {
                                    provider.getHandler(GcmMessageHandler.this.context).handleResponse(response);
                                }
                            }
                        });

                        PusheLog.info("Message Response Received", new LogExtras("Data", m.toString(), "Message Type",
                                response.getResponseType().toString()));
                    }
                    handled_r = true;
                }

                if (handled_r) { //incase of response message the following code is skipped
                    Stats.increment(context, "$stats_recv_response");
                } else {
                    dispatchMessage(type, m, messageKeys[k]);
                }
            }
            k += 1;
        } while (k < messageKeys.length);

        // Reached with the flag still true only when no sub-message cleared it.
        if (!firstPassHandled) return;

        // The whole message's own type field becomes the messageKey for dispatch; a message
        // without it is only counted as bad.
        String messageType = message.getString(Constants.a(""), null);

        if (messageType == null) {
            Stats.increment(context, "$stats_bad_recv_messages");
            return;
        }
        dispatchMessage(type, message, messageType);
    }

    /**
     * Chooses parser and handler from the numeric form of messageKey; a key that does not parse,
     * or that fromCode rejects, is logged and counted as bad and nothing else happens.
     */
    private void dispatchMessage(String type, JsonObject message, String messageKey) {
        boolean isNotif = isNotificationMessage(messageKey);

        MessageType messageType = null;

        try {
            messageType = MessageType.fromCode(Integer.parseInt(messageKey.replace("", "")));
        } catch (Exception e) {
            messageType = null;
        }

        // Log message if the message type is unknown
        if (messageType == null) {
            PusheLog.warning("Unsupported Message Received from GCM.",
                    new LogExtras("msg", message.toString(), "Message Type", messageKey));
            Stats.increment(context, "$stats_bad_recv_messages");
        } else {
            DownstreamMessageParser parser = messageType.getParser();

            // Stored with a timestamp for later handling
            boolean deferred = false;
            // For notification keys whose field equals a fixed value, the message is stamped with
            // the current time and its key, saved to Preferences and marked deferred; the deferred
            // flag later limits when its handler runs.
            if (isNotificationMessage(messageKey)) {
                String value = message.getString(Constants.a(""), "");
                if (!value.isEmpty() && value.equals(Constants.a(""))) {
                    message.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
                    message.put(Constants.a(""), messageKey.replace("", ""));
                    Preferences.getInstance(context).putPack(Constants.a(""), message);
                    deferred = true;
                }
            }

            // If another field is non-empty the saved preference is removed, even when it was just
            // written above; otherwise a positive int field causes the message to be saved with a
            // timestamp without being marked deferred.
            if (isNotificationMessage(messageKey)) {
                if (!message.getString(Constants.a(""), "").isEmpty()) {
                    Preferences.getInstance(context).remove(Constants.a(""));

                } else if (message.getInt(Constants.a(""), -1) > 0) {
                    message.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
                    message.put(Constants.a(""), messageKey.replace("", ""));
                    Preferences.getInstance(context).putPack(Constants.a(""), message);
                }
            }

            // msg is captured by the handler task below, so it must stay effectively final.
            DownstreamMessage msg = parser.parse(message);
            msg.setType(type);

            boolean sendImmediately = isNotif;

            // Default is to send at once for notification keys and to batch for all others, unless
            // the message carries the boolean that overrides it.
            if (isNotif) {
                sendImmediately = message.getBoolean(Constants.a(""), true);
            } else {
                sendImmediately = message.getBoolean(Constants.a(""), false);
            }

            String action = message.getString(Constants.a(""), "");

            // All notification keys share one SendManager flag, while other types keep a flag
            // under their own key; SendManager.isImmediate later reads this flag.
            if (isNotif) {
                SendManager.getInstance(context).setImmediate(Constants.a(""), sendImmediately);
            } else {
                SendManager.getInstance(context).setImmediate(messageKey, sendImmediately);
            }

            // The delivery pack goes through addPack, so it is sent now or batched according to
            // the flag that was just set.
            if (msg.requiresDelivery()) {
                DeliveryMessage deliveryMessage = new DeliveryMessage.Factory().fromDownstream(msg);
                SendManager.getInstance(context).addPack(Constants.a(""), deliveryMessage.toPack());
            }

            String intervalKey = Constants.a("");
            RecurringType recurringType = RecurringType.fromKey(messageKey);

            // Interval commands apply only to recurring types: 60000 or more schedules, -1
            // cancels, and values in between such as 0 or 30000 change nothing.
            if (recurringType != null && intervalKey.equals(action)) {
                Long interval = 0L;
                try {
                    interval = message.getLong(intervalKey, 0L);
                } catch (Exception e) {
                    interval = new Long(message.getInt(intervalKey, 0));
                }

                if (interval >= 60000)
                    RecurringScheduler.getInstance().schedule(context, recurringType, interval);

                else if (interval == -1L)
                    RecurringScheduler.getInstance().cancel(context, recurringType);
            }

            // Non-recurring types always reach this block; recurring ones reach it only when the
            // action equals a second fixed value.
            if (recurringType == null || Constants.a("").equals(action)) {
                Stats.increment(context, "$stats_recv_messages");
                long messageTimestamp = Preferences.getInstance(context).getLong(Constants.a(""), -1L);
                Date now = new Date();
                // A deferred message is handled only within a minute of the stored timestamp
                if ((messageTimestamp != -1L && now.getTime() - messageTimestamp <= 60000L) || !deferred) {
                    final MessageHandler handler = messageType.getHandlerFactory().createHandler(context);
                    TaskRegistry.getInstance(context).run(new Task() {
                        @Override
                        public final void execute(Context context) {
                            handler.handle(msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true for three fixed keys or for any key whose numeric value equals the NOTIFICATION
     * code; null gives false, and a non-numeric key keeps typeInt at -1, which leaves only the
     * three string checks.
     */
    private static boolean isNotificationMessage(String messageKey) {

        if (messageKey == null) return false;

        int typeInt = -1;

        try {

            typeInt = Integer.parseInt(messageKey.replace("", ""));

        } catch (Exception e) {
            //... So no harm done for type being -1
        }

        return Constants.a("").equals(messageKey) ||
                Constants.a("").equals(messageKey) ||
                Constants.a("").equals(messageKey) ||
                typeInt == MessageType.NOTIFICATION.getCode();
    }

    /**
     * Only logs and counts; no stored data is touched.
     */
    public final void onMessageDeleted() {

        PusheLog.errorWith("message deleted from gcm.send");
        Stats.increment(context, "$stats_deleted_messages");

    }

    public final void onMessageAcked(String msgId) {
        PusheLog.info("Upstream Message Sent",
                new LogExtras("Message ID", msgId));

        // The ack removes the copy UpstreamSender stored after sending; exactly one row is
        // expected, and 0 means no row exists for that id.
        int deleteResult = UpstreamMessageDb.getInstance(context).delete(msgId);

        if (deleteResult != 1)
            PusheLog.warning("Removing sent upstream message with msgId=" + msgId + " from DB affected " + deleteResult + " row instead of expected 1 row.");

        Stats.increment(context, "$stats_acked_messages");

    }

    /**
     * The sender is passed on in the msgId position of handleIncoming.
     */
    public final void onMessageReceived(String from, Bundle bundle) {
        JsonObject msg = PusheUtils.bundleToJson(bundle);

        PusheLog.debug("Message Received from GCM. msg=" + msg.toJson().toString());
        handleIncoming(msg, from);
    }

    public final void onSendError(String msgId, String error) {

        Stats.increment(context, "$stats_sent_errors");

        // For these two transient errors the stored payload is sent again under a new id and the
        // old row is deleted; sendUpstreamMessage overwrites the id inside data.
        if (error.contains("SERVICE_NOT_AVAILABLE") || error.contains("TooManyMessages")) {
            JsonObject data = UpstreamMessageDb.getInstance(context).get(msgId);
            if (data == null) return;
            String new_id = sendUpstreamMessage(data, context);
            UpstreamMessageDb.getInstance(context).delete(msgId);
            PusheLog.debug("Failed upstream message dropped from DB and message rescheduled with a new msgId",
                    new LogExtras("Failed Message ID= ", msgId, "New Message ID= ", new_id, "Message Data=", data.toJson().toString()));
        }

        // The else below belongs to this check only, so a transient error handled above also
        // reaches the unexpected-error log.
        if (error.contains("MessageTooBig")) {

            JsonObject data = UpstreamMessageDb.getInstance(context).get(msgId);
            if (data == null) return;
            UpstreamMessageDb.getInstance(context).delete(msgId);

            // Only payload keys that also appear in messageKeys can be split; any other keys, such
            // as headers and the id, are left out of both new messages.
            Object[] keys = data.keySet().toArray();

            ArrayList<String> tempKeys = new ArrayList<>();

            ArrayList<String> msgKeys = new ArrayList<>(Arrays.asList(messageKeys));

            for (Object k : keys) {
                if (msgKeys.contains(k)) {
                    tempKeys.add((String) k);
                }
            }

            // With fewer than two splittable keys there is nothing to separate, so the failed
            // payload is dropped after logging.
            if (tempKeys.size() < 2) {
                PusheLog.errorWith("MessageTooBig contains only one key and can not split it.",
                        new LogExtras("type",
                                tempKeys.size() > 0 ? tempKeys.get(0) : "is empty"));
                return;
            }

            String largestKey = "";
            int maxLength = 0;
            JsonArray array;
            // Picks the key whose array has the longest JSON string. For arrays of 5000, 800 and
            // 300 characters, the first is sent alone and the other two go together.
            for (String k : tempKeys) {
                array = data.getArray(k, null);
                int dataSize = array.toJsonString().length();
                if (dataSize > maxLength) {
                    maxLength = dataSize;
                    largestKey = k;
                }
            }

            JsonObject data_max = new JsonObject();
            data_max.put(largestKey, data.getArray(largestKey, null));
            // Each part gets its own new id and store entry from sendUpstreamMessage.
            sendUpstreamMessage(data_max, context);

            JsonObject data_rest = new JsonObject();
            for (String k : tempKeys) {
                if (!k.equals(largestKey)) {
                    if (msgKeys.contains(k)) {
                        data_rest.put(k, data.getArray(k, null));
                    }
                }
            }
            sendUpstreamMessage(data_rest, context);
        } else {
            PusheLog.errorWith("Upstream Message Failed with unexpected error- " + error, new LogExtras("Message ID", msgId, "Error", error));
        }
    }
}
