// Stand-in for Firebase Realtime Database, which is not served here: the value at one path,
// a String, a Map of children or null.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.read(value, FirebaseDatabase.split(path)));
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
