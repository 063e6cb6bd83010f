// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one. Nothing in the stand-in cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
