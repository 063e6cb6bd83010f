// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one. The whole database is one in-memory tree shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // A node is a TreeMap from child key to child; anything else is a leaf value.
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<ChildRegistration> childRegistrations = new ArrayList<>();
    private long pushCount;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    // Zero-padded, so a key made later sorts after every key made before it.
    String newPushKey() {
        pushCount++;
        return String.format(Locale.ROOT, "-%012d", pushCount);
    }

    // Returns a copy of what is at the path: a TreeMap for a node, the value for a leaf, or null.
    Object read(String path) {
        Object node = root;
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void update(String path, Map<String, Object> values) {
        TreeMap<String, Object> node = root;
        for (String segment : path.split("/")) {
            Object child = node.get(segment);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(segment, child);
            }
            node = (TreeMap<String, Object>) child;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        for (ChildRegistration registration : childRegistrations) {
            post(() -> deliverChildEvents(registration));
        }
    }

    void addChildListener(String path, ChildEventListener listener) {
        ChildRegistration registration = new ChildRegistration(path, listener);
        childRegistrations.add(registration);
        post(() -> deliverChildEvents(registration));
    }

    void removeChildListener(String path, ChildEventListener listener) {
        childRegistrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    // Compares the children now at the registration's path with those the listener was already
    // given, and reports the new ones as added and the different ones as changed.
    @SuppressWarnings("unchecked")
    private void deliverChildEvents(ChildRegistration registration) {
        if (!childRegistrations.contains(registration)) {
            return;
        }
        Object node = read(registration.path);
        if (!(node instanceof Map)) {
            return;
        }
        String previousKey = null;
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            Object given = registration.given.put(child.getKey(), child.getValue());
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            if (given == null) {
                registration.listener.onChildAdded(snapshot, previousKey);
            } else if (!given.equals(child.getValue())) {
                registration.listener.onChildChanged(snapshot, previousKey);
            }
            previousKey = child.getKey();
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static class ChildRegistration {
        final String path;
        final ChildEventListener listener;
        final Map<String, Object> given = new HashMap<>();

        ChildRegistration(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
