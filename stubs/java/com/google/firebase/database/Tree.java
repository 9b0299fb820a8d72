// Stand-in for the Firebase Realtime Database's data and event machinery: one in-memory tree shared
// by the whole JVM, with the listeners registered on it. Maps in the tree are never changed once
// built (a write builds new maps along its path), so snapshots share them safely. After each write
// every listener whose view changed is told, on the main looper as Firebase delivers its events.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class Tree {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        if (a.equals(b)) {
            return 0;
        }
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            int c = Integer.compare(ia, ib);
            return c != 0 ? c : Integer.compare(a.length(), b.length());
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static final Pattern INVALID_KEY_CHARS = Pattern.compile("[\\[\\].#$/\\x00-\\x1f\\x7f]");
    private static final Object LOCK = new Object();
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private Tree() {
    }

    static Integer intKey(String key) {
        if (!key.matches("-?[0-9]{1,10}")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number < Integer.MIN_VALUE || number > Integer.MAX_VALUE ? null : (int) number;
    }

    /** Throws, as Firebase does, for a path with a part that is not a valid key. */
    static void checkPath(String path) {
        for (String segment : segments(path)) {
            checkKey(segment);
        }
    }

    static void checkKey(String key) {
        if (key.isEmpty() || INVALID_KEY_CHARS.matcher(key).find()) {
            throw new DatabaseException("Invalid Firebase Database path or key: " + key
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
    }

    static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                list.add(segment);
            }
        }
        return list;
    }

    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : segments(child)) {
            joined.append(joined.length() == 0 ? "" : "/").append(segment);
        }
        return joined.toString();
    }

    static Object get(Object node, List<String> segments) {
        for (String segment : segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Writes each value (null removes) at its path from the root, as one change. */
    static void write(Map<String, Object> values) {
        long now = System.currentTimeMillis();
        Map<List<String>, Object> stored = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            stored.put(segments(entry.getKey()), Mapper.toStored(entry.getValue(), now));
        }
        synchronized (LOCK) {
            for (Map.Entry<List<String>, Object> entry : stored.entrySet()) {
                root = put(root, entry.getKey(), 0, entry.getValue());
            }
            for (Registration registration : registrations) {
                registration.refresh();
            }
        }
    }

    private static Object put(Object node, List<String> segments, int index, Object value) {
        if (index == segments.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = segments.get(index);
        Object child = put(copy.get(key), segments, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        synchronized (LOCK) {
            Registration registration = new Registration(query, valueListener, childListener);
            if (!once) {
                registrations.add(registration);
            }
            registration.refresh();
        }
    }

    static void unlisten(Query query, Object listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if ((registration.valueListener == listener || registration.childListener == listener)
                        && registration.query.sameQuery(query)) {
                    registration.active = false;
                    it.remove();
                }
            }
        }
    }

    /** One listener on one query, with the view it was last told about. */
    private static final class Registration {

        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;
        private boolean told;
        private Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** Called under LOCK: tells the listener (later, on the main looper) what changed since last time. */
        void refresh() {
            final Object now = query.view(get(root, segments(query.path)));
            if (told && Objects.equals(now, last)) {
                return;
            }
            Object before = last;
            told = true;
            last = now;
            final DatabaseReference ref = query.getRef();
            if (valueListener != null) {
                post(() -> {
                    if (active) {
                        valueListener.onDataChange(new DataSnapshot(ref, now));
                    }
                });
                return;
            }
            // Only removed, added and changed events are sent. A child whose place in the order
            // shifts gets no onChildMoved, as it would from Firebase, and no listener here ever
            // gets onCancelled, which Firebase calls when a read is denied.
            Map<String, Object> old = children(before);
            Map<String, Object> current = children(now);
            for (Map.Entry<String, Object> child : old.entrySet()) {
                if (!current.containsKey(child.getKey())) {
                    final DataSnapshot removed = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                    post(() -> {
                        if (active) {
                            childListener.onChildRemoved(removed);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : current.entrySet()) {
                final Object oldValue = old.get(child.getKey());
                final DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                final String previousKey = previous;
                if (oldValue == null) {
                    post(() -> {
                        if (active) {
                            childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!oldValue.equals(child.getValue())) {
                    post(() -> {
                        if (active) {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = child.getKey();
            }
        }

        private static Map<String, Object> children(Object view) {
            return view instanceof Map ? (Map<String, Object>) view : Collections.<String, Object>emptyMap();
        }
    }
}
