/*
 * Sends upstream payloads to the app's GCM sender address using GoogleCloudMessaging. Each send
 * first fills headers through fillMessageHeaders (instance id, device id, time, device info and,
 * on Android O and later, the advertising id), converts the JSON to a Bundle and sends it. A copy
 * is then stored in UpstreamMessageDb under the message id, which GcmMessageHandler later deletes
 * on ack or reads back on a send error. sendUpstream handles UpstreamMessage objects and
 * sendMessage wraps sendPayload for raw JSON; both save the message to MessageStore and run
 * UpstreamSendTask when sending fails.
 */
package co.ronash.pushe.messaging;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import co.ronash.pushe.Constants;
import co.ronash.pushe.RegistrationInfo;
import co.ronash.pushe.data.DataException;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.device.AdvertisingIdProvider;
import co.ronash.pushe.device.DeviceIdentifier;
import co.ronash.pushe.handler.common.DeviceInfoCollector;
import co.ronash.pushe.handler.common.TokenRefresher;
import co.ronash.pushe.internal.PusheUtils;
import co.ronash.pushe.internal.log.LogExtras;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.log.Stats;
import co.ronash.pushe.internal.storage.UpstreamMessageDb;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.upstream.UpstreamMessage;
import co.ronash.pushe.task.TaskRegistry;
import co.ronash.pushe.task.tasks.UpstreamSendTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public final class UpstreamSender {

    private Context context;
    /**
     * Created on first use and reused for later sends through the same sender object.
     */
    private DeviceInfoCollector deviceInfo;

    public UpstreamSender(Context context) {
        this.context = context;
    }

    private void fillMessageHeaders(JsonObject message) {

        // A missing instance id resets the token state to 0 and starts a refresh, but the header
        // below is still written with whatever getInstanceId returns at that moment.
        if (RegistrationInfo.getInstance(context).getInstanceId() == null) {
            PusheLog.errorWith("InstanceId is null, resetting token state to 0.");
            RegistrationInfo.getInstance(context).setTokenState(context, 0);
            new TokenRefresher(context).refresh();
        }

        DeviceIdentifier identifier = new DeviceIdentifier(context);

        message.put(Constants.a(""), RegistrationInfo.getInstance(context).getInstanceId());
        message.put(Constants.a(""), identifier.getDeviceId());
        message.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfoCollector(context);
        }
        JsonObject deviceDict = deviceInfo.collect();

        // The device dictionary is added only when it has at least one value.
        if (deviceDict.values().size() > 0) {
            message.put(Constants.a(""), deviceDict);
        }

        // The advertising id header exists only on API 26 and later; older devices send no such
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String advertisingID = "";
            try {
                advertisingID = AdvertisingIdProvider.getInstance(context).getAdvertisingId();
            } catch (Exception e) {
                // sent as an empty string when unavailable
            }
            message.put(Constants.a(""), advertisingID);
        }
    }

    /**
     * Sends upstream message over gcm.
     *
     * @param message The upstream message to be sent
     */
    public final void sendUpstream(UpstreamMessage message) {
        try {
            Stats.increment(context, "$stats_send_attempts");

            JsonObject msg = message.toPack();
            fillMessageHeaders(msg);

            Bundle bundle = PusheUtils.jsonToBundle(msg);

            PusheLog.info("Sending Upstream Message",
                    new LogExtras("Message ID", message.getMessageId(), "Data", bundle.toString(), "Size", String.valueOf(msg.toJson().toString().length())));

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            gcm.send(RegistrationInfo.getInstance(context).getSenderId() + "@gcm.googleapis.com", message.getMessageId(), bundle);

            UpstreamMessageDb db = UpstreamMessageDb.getInstance(context);
            db.open();
            // Storing happens after the send, and the contains check keeps a resend with the same
            // id from adding a second row.
            if (!db.contains(message.getMessageId())) {
                db.insert(message);
                PusheLog.debug("Sent Upstream Message stored in DB",
                        new LogExtras("Message ID", message.getMessageId(), "Size", String.valueOf(msg.toJson().toString().length())));
            }

            Stats.increment(context, "$stats_sent_messages");

        } catch (IOException | DataException e) {

            PusheLog.errorWith("Sending Upstream Message failed in UpstreamSender.sendMessage() - " + e.getLocalizedMessage(),
                    new LogExtras("Message ID", message.getMessageId(), "Message", message.toPack().toJson().toString()));

            // The full message is saved, but the retry task is given only its id.
            MessageStore.getInstance().saveMessage(context, message);

            JsonObject data = new JsonObject();
            data.put(Constants.a(""), message.getMessageId());
            TaskRegistry.getInstance(context).runTask(UpstreamSendTask.class, data);
        }
    }

    /**
     * Sends upstream message with json payload
     *
     * @param msg the json payload to be sent
     */
    public final void sendMessage(JsonObject msg) {
        // The id is read before sendPayload adds headers and may be null if the payload lacks it.
        String messageId = msg.getString(Constants.a(""), null);
        try {
            sendPayload(msg);
        } catch (IOException | DataException e) {
            PusheLog.errorWith("Sending Upstream Message failed in UpstreamSender.sendMessage() - " + e.getLocalizedMessage(),
                    new LogExtras("Message ID", messageId, "Message Type", "Refactored Upstream Message"));
            MessageStore.getInstance().savePack(context, msg, messageId);

            // The retry task receives the whole payload, including any headers fillMessageHeaders
            // had already added.
            TaskRegistry.getInstance(context).runTask(UpstreamSendTask.class, msg);
        }

    }

    /**
     * sends a json payload  with gcm client
     *
     * @param msg the json payload to be sent
     * @throws DataException
     * @throws IOException
     */
    public final void sendPayload(JsonObject msg) throws DataException, IOException {
        // Failures are thrown to the caller instead of being retried here, and the counter is
        // incremented before anything can fail.
        Stats.increment(context, "$stats_send_attempts");

        fillMessageHeaders(msg);
        Bundle bundle = PusheUtils.jsonToBundle(msg);
        // Read after the headers are filled; a payload without an id is sent with a null message
        // id.
        String messageId = msg.getString(Constants.a(""), null);

        PusheLog.info("Sending Upstream Message",
                new LogExtras("Message ID", messageId, "Message Type", UpstreamMessage.MessageType.REFACTORED_UPSTREAM.toString(),
                        "Data", bundle.toString(), "Size", String.valueOf(msg.toJson().toString().getBytes().length)));

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        gcm.send(RegistrationInfo.getInstance(context).getSenderId() + "@gcm.googleapis.com", messageId, bundle);

        UpstreamMessageDb db = UpstreamMessageDb.getInstance(context);
        db.open();
        if (!db.contains(messageId)) {
            // The raw JSON is stored with insertPack, unlike sendUpstream, which inserts the
            // UpstreamMessage object.
            db.insertPack(msg, messageId);
            PusheLog.debug("Sent Upstream Message stored in DB",
                    new LogExtras("Message ID", messageId, "Message Type ", "refactored upstream",
                            "Size", String.valueOf(msg.toJson().toString().getBytes().length)));
        }

    }
}
