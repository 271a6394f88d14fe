package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the push SDK's listener base: hands each message it is given (extras "json" = the custom
// content, "message" = the whole message, both JSON text) to onMessageReceived.
public class PusheListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("json") != null) {
            try {
                String message = intent.getStringExtra("message");
                onMessageReceived(new JSONObject(intent.getStringExtra("json")),
                        new JSONObject(message == null ? "{}" : message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(JSONObject json, JSONObject message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
