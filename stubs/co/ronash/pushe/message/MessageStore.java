package co.ronash.pushe.message;

import android.content.Context;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.internal.storage.Preferences;
import co.ronash.pushe.message.upstream.UpstreamMessage;

// Stand-in for the push SDK's store of upstream messages waiting to be sent, by message id, in its preferences.
public final class MessageStore {
    private static final MessageStore INSTANCE = new MessageStore();

    public static MessageStore getInstance() {
        return INSTANCE;
    }

    public final synchronized void savePack(Context context, JsonObject pack, String id) {
        JsonObject all = Preferences.getInstance(context).getObject("$message_store", new JsonObject());
        all.put(id, pack);
        Preferences.getInstance(context).putObject("$message_store", all);
    }

    public final void saveMessage(Context context, UpstreamMessage message) {
        savePack(context, message.toPack(), message.getMessageId());
    }

    /** Returns every waiting pack and empties the store. */
    public final synchronized JsonObject takeAll(Context context) {
        JsonObject all = Preferences.getInstance(context).getObject("$message_store", new JsonObject());
        Preferences.getInstance(context).remove("$message_store");
        return all;
    }
}
