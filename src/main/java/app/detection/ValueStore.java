/*
 * Holds a mutable map from string keys to values of any type, starting empty.
 */
package app.detection;

import java.util.HashMap;

public class ValueStore {
    public HashMap<String, Object> values = new HashMap<>();
}
