// Stands in for the host platform: the local memory cache of this JVM.
package kd.bos.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMemroyCacheUtil {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static void clear(String key) {
        CACHE.remove(key);
    }
}
