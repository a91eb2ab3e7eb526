/*
 * Map wrapper whose two methods lock the instance, so several threads can read and fill the cache
 * at once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the values KeyValueStore has read. get returns null for a key never put.
 */
public class StringCache<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
