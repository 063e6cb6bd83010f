// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client.
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
