/*
 * Sends the list of installed apps upstream. Factory.create wraps a given list under a fresh id.
 * toJson turns each InstalledApp into JSON inside an array, and Factory.parse rebuilds the list
 * with InstalledApp.fromJson.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.info.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public final class SyncAppsMessage extends UpstreamMessage {

    private List<InstalledApp> apps;

    public final void setApps(List<InstalledApp> apps) {
        this.apps = apps;
    }

    @Override
    public final JsonObject toJson() {
        // A null list still produces an empty array, so the apps key is always present in the
        // output.
        JsonArray appsArr = new JsonArray();
        if (apps != null)
            for (InstalledApp app : apps)
                appsArr.add(app.toJson());


        JsonObject data = super.toJson();
        data.put(Constants.get(""), appsArr);
        return data;
    }


    @Override
    public final MessageType getType() {
        return MessageType.SYNC_APPS;
    }

    public static final class Factory extends UpstreamMessageParser {

        @Override
        public final UpstreamMessage parse(JsonObject data) {
            SyncAppsMessage message = new SyncAppsMessage();
            putFields(message, data);

            JsonArray appsArr = data.getJsonArray(Constants.get(""), null);
            // When the array is missing, apps stays null; a later toJson still writes an empty
            // array for it.
            if (appsArr != null) {
                List<InstalledApp> apps = new ArrayList<>();
                for (int i = 0; i < appsArr.size(); i++) {
                    apps.add(InstalledApp.fromJson(appsArr.getJsonObject(i)));
                }
                message.setApps(apps);
            }

            return message;
        }

        public final SyncAppsMessage create(List<InstalledApp> apps) {
            SyncAppsMessage message = new SyncAppsMessage();
            message.setMessageId(IdGenerator.generate(15));

            message.setApps(apps);

            return message;
        }
    }
}
