package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' GCM client (the push server is not rebuilt): send() hands the upstream
// message to a local receiver (received()) and acknowledges it to the app's GCM listener, as GCM does with a
// "send_event"; with no network it fails with SERVICE_NOT_AVAILABLE.
public class GoogleCloudMessaging {
    private static final List<Bundle> RECEIVED = new ArrayList<>();
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new client per call, where Play services' GCM returns one shared instance.
        return new GoogleCloudMessaging(context);
    }

    public void send(String to, String msgId, Bundle data) throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        Bundle message = new Bundle(data);
        message.putString("to", to);
        message.putString("google.message_id", msgId);
        synchronized (RECEIVED) {
            RECEIVED.add(message);
        }
        // The ack is sent at once here; GCM acks only after its server took the message.
        context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("message_type", "send_event").putExtra("google.message_id", msgId));
    }

    /** The upstream messages the local receiver has taken, oldest first. */
    public static List<Bundle> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }
}
