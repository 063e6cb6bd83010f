// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client. Stored objects are plain files under the folder named by the system property
// "firebase.storage.dir", or under java.io.tmpdir/firebase-storage when it is not set.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        String root = System.getProperty("firebase.storage.dir");
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        }
        return new StorageReference(new File(root, path));
    }

    // Takes back a download URL, which is the file: Uri of the stored object.
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(new File(Uri.parse(url).getPath()));
    }
}
