/*
 * Mirrors a Firebase messages path into a list that a RecyclerView adapter shows. Each
 * ChildEventListener callback changes the shared list first and then tells the adapter about that
 * one position, so list and adapter stay in step. Subclasses supply toMessage, which turns a
 * snapshot into a row, and keyOf, which gives the key used to find that row again. Change and
 * remove events find their row by a linear search that compares keys as strings.
 */
package com.fenrilix.me4uchat.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.helper.CodingMsg;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a chat screen's message list and its RecyclerView in step with a Firebase messages path:
 * rows are added, changed (a connect or money request answered) and removed by key as they change
 * in the database.
 */
abstract class MessageListSync<T> implements ChildEventListener {
    /**
     * This is the same list the adapter reads, so every change made here is followed by a notify
     * call for that exact position.
     */
    private final ArrayList<T> list;
    private final RecyclerView recyclerView;

    MessageListSync(ArrayList<T> list, RecyclerView recyclerView) {
        this.list = list;
        this.recyclerView = recyclerView;
    }

    /** Builds the message from the stored map, with the snapshot's key as its chat id. */
    abstract T toMessage(DataSnapshot snapshot);

    /**
     * The key is compared with snapshot keys through valueOf, so a null key becomes "" and never
     * matches a real key.
     */
    abstract String keyOf(T message);

    @Override
    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String s) {
        // An empty node adds no row, so list positions hold only built messages.
        if (snapshot.getValue() == null) {
            return;
        }
        list.add(toMessage(snapshot));
        // Without the adapter set this line throws. The new row is always last, so its position is
        // size - 1.
        recyclerView.getAdapter().notifyItemInserted(list.size() - 1);
        recyclerView.scrollToPosition(list.size() - 1);
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String s) {
        // A key that is not in the list gives -1, so a change to a row that was never added is
        // ignored.
        int pos = indexOf(snapshot.getKey());
        if (pos >= 0 && snapshot.getValue() != null) {
            list.set(pos, toMessage(snapshot));
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot snapshot) {
        // The adapter may already have taken the row off its list.
        int pos = indexOf(snapshot.getKey());
        // A -1 result means the row is already gone, so nothing is removed or notified.
        if (pos >= 0) {
            list.remove(pos);
            recyclerView.getAdapter().notifyItemRemoved(pos);
        }
    }

    /**
     * Row order is the order of adds, so moves are ignored.
     */
    @Override
    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String s) {
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        CodingMsg.l("chat messages error: " + error.getMessage());
    }

    private int indexOf(String key) {
        for (int i = 0; i < list.size(); i++) {
            // A null snapshot key matches no row, so indexOf returns -1 for it.
            if (key != null && key.contentEquals(valueOf(keyOf(list.get(i))))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A map value {a=1, b=null} becomes {"a"="1", "b"=""}. A value that is not a Map gives an
     * empty map, never null.
     */
    static Map<String, String> toStringMap(Object value) {
        Map<String, String> result = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), valueOf(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Null becomes "" rather than "null", so a missing field reads as empty text.
     */
    static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
