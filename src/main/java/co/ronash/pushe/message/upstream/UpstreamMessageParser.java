/*
 * Base class for the upstream factories. putDefaults gives a newly built message a fresh id, while
 * putFields copies the id already stored in incoming JSON and leaves it null when absent.
 */
package co.ronash.pushe.message.upstream;

import co.ronash.pushe.Constants;
import co.ronash.pushe.data.IdGenerator;
import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.Message;

public abstract class UpstreamMessageParser {

    public abstract UpstreamMessage parse(JsonObject data);

    protected static void putDefaults(Message message) {
        message.setMessageId(IdGenerator.generate(15));
    }

    protected static void putFields(Message message, JsonObject data) {
        message.setMessageId(data.getString(Constants.get(""), null));
    }


}
