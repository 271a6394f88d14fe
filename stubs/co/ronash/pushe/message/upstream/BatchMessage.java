package co.ronash.pushe.message.upstream;

import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's batch of upstream packs: the batch gets its own message id.
public final class BatchMessage {
    public static final class Builder {
        public final JsonObject build(JsonObject packs) {
            return new RefactoredUpstreamMessage.Factory().putInto(packs);
        }
    }
}
