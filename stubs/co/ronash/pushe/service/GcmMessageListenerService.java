package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import co.ronash.pushe.messaging.GcmMessageHandler;

// Stand-in for the push SDK's GCM listener: hands each GCM intent (com.google.android.c2dm.intent.RECEIVE) to
// GcmMessageHandler: a message with its sender ("from"), an upstream ack, a send error, or deleted messages.
public final class GcmMessageListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            GcmMessageHandler handler = new GcmMessageHandler(this);
            String type = extras.getString("message_type");
            String msgId = extras.getString("google.message_id");
            if ("send_event".equals(type)) {
                handler.onMessageAcked(msgId);
            } else if ("send_error".equals(type)) {
                handler.onSendError(msgId, extras.getString("error"));
            } else if ("deleted_messages".equals(type)) {
                handler.onMessageDeleted();
            } else {
                String from = extras.getString("from");
                extras.remove("from");
                handler.onMessageReceived(from, extras);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
