/*
 * Reports nearby Wi-Fi networks upstream as a list of raw JSON objects. Factory.create copies each
 * entry of a JsonArray into the list under a fresh id from putDefaults. toJson writes the list
 * back out as an array, and Factory.parse rebuilds it from JSON.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class WifiListMessage extends UpstreamMessage {

    private List<JsonObject> wifiNetworks;

    public final void setWifiNetworks(List<JsonObject> wifiNetworks) {
        this.wifiNetworks = wifiNetworks;
    }


    @Override
    public final JsonObject toJson() {
        // A null list gives an empty array; otherwise entries keep their order, with index i going
        // to position i.
        JsonArray nets = new JsonArray();
        if (wifiNetworks != null)
            for (int i = 0; i < wifiNetworks.size(); i++) {
                nets.add(i, wifiNetworks.get(i));
            }

        JsonObject data = super.toJson();
        data.put(Constants.get(""), nets);
        return data;
    }


    @Override
    public final MessageType getType() {
        return MessageType.WIFI_LIST;
    }

    public final static class Factory extends UpstreamMessageParser {
        @Override
        public final UpstreamMessage parse(JsonObject data) {
            WifiListMessage message = new WifiListMessage();
            putFields(message, data);
            JsonArray nets = data.getJsonArray(Constants.get(""), null);

            // Without the array the list stays null, and toJson turns that into an empty array.
            if (nets != null) {
                List<JsonObject> nwList = new ArrayList<>();

                for (int i = 0; i < nets.size(); i++) {
                    nwList.add(nets.getJsonObject(i));
                }
                message.setWifiNetworks(nwList);
            }
            return message;
        }

        public final WifiListMessage create(JsonArray networks) {
            WifiListMessage message = new WifiListMessage();
            putDefaults(message);

            // A brand-new message has a null list, so a list is always created here before the
            // networks are appended.
            if (message.wifiNetworks == null) {
                message.wifiNetworks = new ArrayList<>();
            }

            for (int i = 0; i < networks.size(); i++) {
                message.wifiNetworks.add(networks.getJsonObject(i));
            }

            return message;
        }
    }
}
