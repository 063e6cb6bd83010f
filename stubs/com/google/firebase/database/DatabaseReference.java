// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    // Makes a reference with a new key; nothing is written.
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void updateChildren(Map<String, Object> update) {
        database.update(path, update);
    }

    public void addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.post(() -> {
            listener.onDataChange(new DataSnapshot(getKey(), database.read(path)));
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(path, listener);
    }
}
