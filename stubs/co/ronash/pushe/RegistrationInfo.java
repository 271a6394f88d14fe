package co.ronash.pushe;

import android.content.Context;

import co.ronash.pushe.internal.storage.Preferences;

// Stand-in for the push SDK's registration record: instance id, token state and sender id kept in its preferences.
public final class RegistrationInfo {
    private final Context context;

    private RegistrationInfo(Context context) {
        this.context = context;
    }

    public static RegistrationInfo getInstance(Context context) {
        return new RegistrationInfo(context);
    }

    public final String getInstanceId() {
        return Preferences.getInstance(context).getString("$instance_id", null);
    }

    public final void setInstanceId(String instanceId) {
        Preferences.getInstance(context).setString("$instance_id", instanceId);
    }

    public final void setTokenState(Context context, int state) {
        Preferences.getInstance(context).putInt("$token_state", state);
    }

    public final String getSenderId() {
        return Preferences.getInstance(context).getString("$sender_id", null);
    }
}
