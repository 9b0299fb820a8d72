// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of a location of the
// in-memory tree, read as Firebase returns it (maps, Strings, Longs, Doubles, Booleans) or mapped
// onto a class (see Mapper).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's DataSnapshot, this class has no exists(), hasChild() or getRef().
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    /** The stored form: null, a leaf, or a map of children (in key or query order). */
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Tree.checkPath(path);
        return new DataSnapshot(ref.child(path), Tree.get(value, Tree.segments(path)));
    }

    public long getChildrenCount() {
        return children().size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> child : children().entrySet()) {
            list.add(new DataSnapshot(new DatabaseReference(Tree.join(ref.path, child.getKey())), child.getValue()));
        }
        return list;
    }

    public String getKey() {
        return ref.getKey();
    }

    public Object getValue() {
        return Mapper.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(Mapper.toPlain(value), valueType);
    }

    private Map<String, Object> children() {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
