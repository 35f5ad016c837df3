// Stand-in for Firebase Realtime Database, which is not served here. One in-memory tree for
// the app, first filled from database.json (what the Firebase console holds). Listeners get
// the value at their path when added and, until removed, after each write at, above or below
// it, posted on the main looper as Firebase delivers; a single-value listener gets it once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final FirebaseApp app;
    private final Map<String, Object> root;
    private final List<List<String>> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
            root = fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("database.json cannot be read", e);
        }
    }

    public static FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        // A write at the root is dropped in this stub, while Firebase replaces the whole tree.
        if (path.isEmpty()) {
            return;
        }
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            if (!(node.get(key) instanceof Map)) {
                node.put(key, new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(key);
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            // Values that are not maps are stored as given, unlike Firebase, which turns custom
            // objects into maps of their properties.
            node.put(last, copy(value));
        }
        for (int i = 0; i < listeners.size(); i++) {
            List<String> listenerPath = listenerPaths.get(i);
            int common = Math.min(path.size(), listenerPath.size());
            if (path.subList(0, common).equals(listenerPath.subList(0, common))) {
                deliver(listenerPath, listeners.get(i));
            }
        }
    }

    void listen(List<String> path, ValueEventListener listener) {
        listenerPaths.add(path);
        listeners.add(listener);
        deliver(path, listener);
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener && listenerPaths.get(i).equals(path)) {
                listeners.remove(i);
                listenerPaths.remove(i);
                return;
            }
        }
    }

    void deliver(List<String> path, ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onDataChange(new DataSnapshot(copy(read(root, path)))));
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Every leaf, numbers, booleans and JSON null included, is stored as a String here,
            // unlike Firebase, which gives back Long, Double, Boolean or no value.
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : String.valueOf(value));
        }
        return map;
    }
}
