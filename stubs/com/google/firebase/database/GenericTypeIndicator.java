// Local stand-in for the Firebase Realtime Database client, used because no package registry
// here serves the real one. Callers subclass it anonymously to name the type getValue returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
