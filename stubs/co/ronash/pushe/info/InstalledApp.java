package co.ronash.pushe.info;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's installed-app record (package name), as JSON.
public final class InstalledApp {
    private String packageName;

    public final JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put(Constants.get(""), packageName);
        return json;
    }

    public static InstalledApp fromJson(JsonObject json) {
        InstalledApp app = new InstalledApp();
        app.packageName = json.getString(Constants.get(""), null);
        return app;
    }
}
