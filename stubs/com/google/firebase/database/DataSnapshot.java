// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    // A private copy: a TreeMap for a node, the value for a leaf, or null when nothing is there.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return (T) toHashMaps(value);
    }

    @SuppressWarnings("unchecked")
    private static Object toHashMaps(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            map.put(entry.getKey(), toHashMaps(entry.getValue()));
        }
        return map;
    }
}
