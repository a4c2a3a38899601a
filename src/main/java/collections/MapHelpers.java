package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValuePair;

public final class MapHelpers {
    private MapHelpers() {
    }

    /** The initial capacity at which a hash map holds n entries without growing past its 0.75 load factor. */
    public static int capacityFor(int n) {
        if (n < 3) {
            return n + 1;
        }
        if (n < (1 << 30)) {
            return (int) (n / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static void putPairs(KeyValuePair[] pairs, Map map) {
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
    }

    /** A map of the pairs that keeps their order. */
    public static Map mapOfPairs(KeyValuePair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(capacityFor(pairs.length));
        putPairs(pairs, map);
        return map;
    }
}
