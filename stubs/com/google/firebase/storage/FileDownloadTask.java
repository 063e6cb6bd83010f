// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Delivers an already finished local file copy through StorageTask's listener queue.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(TaskSnapshot result, Exception error) {
        super(result, error);
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        addSuccess(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        addFailure(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        addProgress(listener);
        return this;
    }

    public static class TaskSnapshot {

        private final long byteCount;

        TaskSnapshot(long byteCount) {
            this.byteCount = byteCount;
        }

        public long getBytesTransferred() {
            return byteCount;
        }

        /**
         * Equals bytes transferred even in progress calls, unlike Firebase mid-download.
         */
        public long getTotalByteCount() {
            return byteCount;
        }
    }
}
