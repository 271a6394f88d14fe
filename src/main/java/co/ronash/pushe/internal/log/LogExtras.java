/*
 * Holds string key-value pairs for a log event in a lazily created Bundle, and exposes them as a
 * map or as an iterable of keys.
 */
package co.ronash.pushe.internal.log;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LogExtras implements Iterable<String> {
    private Bundle bundle;

    public LogExtras() {
    }

    /**
     * key1, value1,...
     */
    public LogExtras(String... keyValue) {
        this();
        // Rounds the count down to an even number, so a trailing key without a value is dropped: 5
        // arguments give 2 pairs.
        int length = keyValue.length / 2 << 1;
        for (int i = 0; i < length; i += 2) {
            this.put(keyValue[i], keyValue[i + 1]);
        }
    }

    private Bundle getBundle() {
        if (bundle == null)
            bundle = new Bundle();
        return bundle;
    }

    public final Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (String key : getBundle().keySet()) {
            map.put(key, this.bundle.getString(key));
        }
        return map;
    }

    /**
     * A put with an existing key replaces the earlier value.
     */
    public final void put(String key, String value) {
        getBundle().putString(key, value);
    }

    @Override
    public final Iterator<String> iterator() {
        return getBundle().keySet().iterator();
    }


}
