// Local stand-in for Firebase Storage, used because no package registry here serves the real
// client. A reference is the local file that holds (or will hold) the stored object.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putFile(Uri uri) {
        try {
            copy(new File(uri.getPath()), file);
            Uri downloadUrl = Uri.fromFile(file);
            return new UploadTask(new UploadTask.TaskSnapshot(downloadUrl, file.length()), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    public FileDownloadTask getFile(File destination) {
        try {
            copy(file, destination);
            long size = destination.length();
            return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(size), null);
        } catch (IOException e) {
            return new FileDownloadTask(null, e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        Files.createDirectories(to.getAbsoluteFile().getParentFile().toPath());
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
