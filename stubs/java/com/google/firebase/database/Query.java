// Stand-in for Firebase Realtime Database's Query: a location of the in-memory tree, its children
// ordered by key or by a child's value as Firebase orders them, with the listeners on it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final String path;
    /** The child path that orders the children, or null for key order. */
    final String orderByChild;

    Query(String path, String orderByChild) {
        this.path = path;
        this.orderByChild = orderByChild;
    }

    /**
     * On a query that is already ordered, this stub just replaces the order, where Firebase throws
     * an IllegalArgumentException for combining orderBy calls.
     */
    public Query orderByChild(String path) {
        Tree.checkPath(path);
        return new Query(this.path, path);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Nothing to do: the whole tree is always in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.unlisten(this, listener);
    }

    boolean sameQuery(Query other) {
        return path.equals(other.path)
                && (orderByChild == null ? other.orderByChild == null : orderByChild.equals(other.orderByChild));
    }

    /** What this query sees of the node at its location: the node, with its children in query order. */
    Object view(Object node) {
        if (orderByChild == null || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        final List<String> by = Tree.segments(orderByChild);
        children.sort((a, b) -> {
            int c = compareValues(Tree.get(a.getValue(), by), Tree.get(b.getValue(), by));
            return c != 0 ? c : Tree.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            ordered.put(child.getKey(), child.getValue());
        }
        return ordered;
    }

    /** Firebase's order of child values: missing, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
