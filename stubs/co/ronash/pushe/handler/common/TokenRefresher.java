package co.ronash.pushe.handler.common;

import android.content.Context;

import co.ronash.pushe.RegistrationInfo;
import co.ronash.pushe.data.IdGenerator;

// Stand-in for the push SDK's token refresh: makes a new local instance id (no token server is here).
public final class TokenRefresher {
    private final Context context;

    public TokenRefresher(Context context) {
        this.context = context;
    }

    public final void refresh() {
        RegistrationInfo.getInstance(context).setInstanceId(IdGenerator.generate(11));
        RegistrationInfo.getInstance(context).setTokenState(context, 1);
    }
}
