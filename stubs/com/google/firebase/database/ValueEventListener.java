// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
