/*
 * Decides, for each type of upstream data, whether it is sent at once or batched in ScheduleDb.
 * setImmediate stores a per-type flag in Preferences, and addPack, addListPack and addString read
 * it through isImmediate to either send a batch body through UpstreamSender or save rows. Each
 * save calls flushIfOverLimit, which reads a running total size from Preferences and calls flushDb
 * once it reaches 3000. flushDb regroups all stored rows into batches of about 3000 bytes and
 * clears the table and total.
 */
package co.ronash.pushe.messaging;

import android.content.Context;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.internal.log.LogExtras;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.storage.Preferences;
import co.ronash.pushe.internal.storage.ScheduleDb;
import co.ronash.pushe.message.upstream.BatchMessage;

import java.util.Map;

public class SendManager {
    /**
     * Single shared instance created by getInstance.
     */
    private static SendManager instance;

    private Context context;


    private SendManager(Context context) {
        this.context = context;
    }

    /**
     * The instance is created once, but its context is replaced on every call, so the most recent
     * caller's context is used for later work.
     */
    public static SendManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SendManager.class) {
                if (instance == null) {
                    instance = new SendManager(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }


    /**
     * A missing flag means send at once for one fixed type and batch for every other type.
     */
    private boolean isImmediate(String type) {
        if (type.equals(Constants.a(""))) {
            return Preferences.getInstance(context).getBoolean("$send_immediate_" + type, true);
        } else {
            return Preferences.getInstance(context).getBoolean("$send_immediate_" + type, false);
        }
    }

    /**
     * The batch body is built from an empty dictionary, and the list is then added under its type
     * key.
     */
    private void sendListPack(String type, JsonArray listPack) {
        JsonObject packDict = new JsonObject();
        JsonObject body = new BatchMessage.Builder().build(packDict);
        body.put(type, listPack);
        new UpstreamSender(context).sendMessage(body);
    }

    private void sendPack(String type, JsonObject data) {
        JsonArray listPack = new JsonArray();
        listPack.add(data);
        sendListPack(type, listPack);
    }

    /**
     * Checks the stored total after each insert, so a save can start a flush.
     */
    private synchronized void saveStringToDb(String type, String data) {
        if (new ScheduleDb(context).insertString(data, type) > 0)
            PusheLog.info("SendManager saved string to DB",
                    new LogExtras("Type", type, "data", data, "size", String.valueOf(data.getBytes().length)));

        flushIfOverLimit();
    }

    /**
     * Unlike the other savers, this one logs whatever the insert returns.
     */
    private synchronized void saveListPackToDb(String type, JsonArray listPack) {
        new ScheduleDb(context).insertList(listPack, type);
        PusheLog.info("SendManager saved ListPack to DB",
                new LogExtras("Type", type, "listPack", listPack.toJsonString(), "size", String.valueOf(listPack.toJsonString().getBytes().length)));
        flushIfOverLimit();
    }

    private synchronized void savePackToDb(String type, JsonObject data) {
        if (new ScheduleDb(context).insertPack(data, type) > 0) {
            PusheLog.info("SendManager saved pack to DB",
                    new LogExtras("Type", type, "data", data.toJson().toString(), "size",
                            String.valueOf(data.toJson().toString().getBytes().length)));
        }
        flushIfOverLimit();
    }

    private synchronized void flushIfOverLimit() {
        // The total is read as an int even though it is compared as a long; 3000 or more starts a
        // flush that keeps the remainder stored.
        long totalMessageSize = Preferences.getInstance(context).getInt("_$_sch_total_size", 0);
        if (totalMessageSize >= 3000L) {
            flushDb(false);
        }
    }

    /**
     * Walks every stored row by type and adds it to the current batch, reading it as a JSON object
     * or, when that throws ClassCastException, as a string. Once the batch's byte count reaches
     * 3000 it is sent and a new batch starts: three 1200-byte objects total 3600 after the third
     * and are sent together.
     */
    public final synchronized void flushDb(boolean moveIfYouCant) {
        ScheduleDb scheduleDb = new ScheduleDb(context);
        Map<String, JsonArray> packMap = scheduleDb.getAll();

        UpstreamSender upstreamSender = new UpstreamSender(context);
        long currentPackSize = 0;
        JsonObject currentPack = new JsonObject();

        for (String type : packMap.keySet()) {
            for (int index = 0; index < packMap.get(type).size(); index++) {
                if (!currentPack.containsKey(type))
                    currentPack.put(type, new JsonArray());
                try {
                    JsonObject elementJson = packMap.get(type).getObject(index);
                    JsonArray pack = currentPack.getArray(type, null);
                    pack.add(elementJson);
                    currentPackSize += elementJson.toJson().toString().getBytes().length;

                } catch (ClassCastException e) {
                    String data = packMap.get(type).getString(index);
                    JsonArray pack = currentPack.getArray(type, null);
                    pack.add(data);
                    currentPackSize += data.getBytes().length;

                }
                if (currentPackSize >= 3000L) {
                    upstreamSender.sendMessage(new BatchMessage.Builder().build(currentPack));
                    currentPack = new JsonObject();
                    currentPackSize = 0;
                }
            }
        }
        // Clear the db
        scheduleDb.clear();
        Preferences.getInstance(context).putInt("_$_sch_total_size", 0);
        // With moveIfYouCant the remainder is sent; without it each type's list is put back into
        // ScheduleDb, and with moveIfYouCant set and nothing left, nothing happens.
        if (moveIfYouCant && currentPackSize > 0) {
            upstreamSender.sendMessage(new BatchMessage.Builder().build(currentPack));
        } else if (!moveIfYouCant) {
            for (String type : currentPack.keySet()) {
                scheduleDb.insertList(currentPack.getArray(type, null), type);
            }
        }
    }

    public final void addListPack(String type, JsonArray listPack) {
        if (isImmediate(type)) {
            sendListPack(type, listPack);
        } else {
            saveListPackToDb(type, listPack);
        }
    }

    public final void addPack(String type, JsonObject data) {
        if (isImmediate(type)) {
            sendPack(type, data);
        } else {
            savePackToDb(type, data);
        }
    }

    /**
     * A string sent at once is wrapped in an object under its type key and sent as a one-element
     * list; when batched it is stored as a plain string row.
     */
    public final void addString(String type, String data) {
        if (isImmediate(type)) {
            JsonObject packDict = new JsonObject();
            packDict.put(type, data);
            sendPack(type, packDict);
        } else {
            saveStringToDb(type, data);
        }
    }

    /**
     * The flag written here decides routing for every later add call of that type.
     */
    public final void setImmediate(String type, boolean isImmediate) {
        Preferences.getInstance(context).putBoolean("$send_immediate_" + type, isImmediate);
    }
}
