// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client. The work is already done when a task is made; this only delivers its outcome.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

// Shared by UploadTask and FileDownloadTask. The listeners added before the outcome is posted
// are called together (progress first, then success or failure); later ones are each posted.
abstract class StorageTask<S> {

    private final S result;
    private final Exception error;
    private final List<Runnable> progressCalls = new ArrayList<>();
    private final List<Runnable> outcomeCalls = new ArrayList<>();
    private boolean finished;

    // Exactly one of result and error is null.
    StorageTask(S result, Exception error) {
        this.result = result;
        this.error = error;
        post(this::finish);
    }

    void addSuccess(OnSuccessListener<? super S> listener) {
        if (result != null) {
            whenFinished(outcomeCalls, () -> listener.onSuccess(result));
        }
    }

    void addFailure(OnFailureListener listener) {
        if (error != null) {
            whenFinished(outcomeCalls, () -> listener.onFailure(error));
        }
    }

    void addProgress(OnProgressListener<? super S> listener) {
        if (result != null) {
            whenFinished(progressCalls, () -> listener.onProgress(result));
        }
    }

    private void whenFinished(List<Runnable> calls, Runnable call) {
        if (finished) {
            post(call);
        } else {
            calls.add(call);
        }
    }

    private void finish() {
        finished = true;
        for (Runnable call : progressCalls) {
            call.run();
        }
        for (Runnable call : outcomeCalls) {
            call.run();
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
