/*
 * Mutable map of key names to string values, exposed as a public field.
 */
package storage;

import java.util.HashMap;
import java.util.Map;

/** Custom keys and their values. */
public class KeyValueMap {
    public final Map<String, String> entries = new HashMap<>();
}
