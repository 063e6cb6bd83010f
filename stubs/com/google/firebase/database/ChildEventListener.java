// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
