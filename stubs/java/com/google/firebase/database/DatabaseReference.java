// Stand-in for Firebase Realtime Database's DatabaseReference: a location of the in-memory tree
// shared by the JVM (see Tree), with its writes. Writes apply at once; their Tasks are already
// complete, so their listeners run on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the library's DatabaseReference, this class has no getParent(), getRoot() or
 * runTransaction(), and no setValue taking a priority or a CompletionListener.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    DatabaseReference(String path) {
        super(path, null);
    }

    public DatabaseReference child(String pathString) {
        Tree.checkPath(pathString);
        return new DatabaseReference(Tree.join(path, pathString));
    }

    /** A child with a new 20-character key, as Firebase makes them: keys sort in creation order. */
    public DatabaseReference push() {
        return new DatabaseReference(Tree.join(path, nextPushId()));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        Tree.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each value at its path (which may have several parts) under this location, all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> absolute = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            Tree.checkPath(entry.getKey());
            absolute.put(Tree.join(path, entry.getKey()), entry.getValue());
        }
        Tree.write(absolute);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        updateChildren(update);
        if (listener != null) {
            Tree.post(() -> listener.onComplete(null, this));
        }
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean duplicateTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        }
        return new String(id);
    }

    public interface CompletionListener {

        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
