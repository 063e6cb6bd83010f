// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Delivers an already finished local file copy through StorageTask's listener queue.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(TaskSnapshot result, Exception error) {
        super(result, error);
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        addSuccess(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        addFailure(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        addProgress(listener);
        return this;
    }

    public static class TaskSnapshot {

        private final Uri downloadUrl;
        private final long byteCount;

        TaskSnapshot(Uri downloadUrl, long byteCount) {
            this.downloadUrl = downloadUrl;
            this.byteCount = byteCount;
        }

        // The file: Uri of the stored copy.
        public Uri getDownloadUrl() {
            return downloadUrl;
        }

        public long getBytesTransferred() {
            return byteCount;
        }

        /**
         * Equals bytes transferred even in progress calls, unlike Firebase mid-upload.
         */
        public long getTotalByteCount() {
            return byteCount;
        }
    }
}
