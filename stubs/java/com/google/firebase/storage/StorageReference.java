// Stand-in for Firebase Storage's StorageReference: a path in the stand-in bucket, which is the
// folder java.io.tmpdir/firebase-storage-stub/ on this machine.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    static final String BUCKET = "firebase-storage-stub";

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    public String getBucket() {
        return BUCKET;
    }

    /**
     * Resolves to a file Uri of the local copy, not to the https download URL that Firebase gives.
     */
    public Task<Uri> getDownloadUrl() {
        File stored = storedFile();
        if (!stored.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }

    /**
     * Copies before returning, so the task is already complete; in Firebase the download runs in
     * the background and completes later.
     */
    public FileDownloadTask getFile(File destinationFile) {
        File stored = storedFile();
        if (!stored.isFile()) {
            return new FileDownloadTask(Tasks.forException(new StorageException("Object does not exist at location.")));
        }
        try {
            Files.copy(stored.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(new StorageException(e.getMessage())));
        }
        return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
    }

    private File storedFile() {
        return new File(new File(System.getProperty("java.io.tmpdir"), BUCKET), path);
    }
}
