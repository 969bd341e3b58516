/*
 * Stand-in for the Firebase Realtime Database client: a path into the in-memory tree of
 * FirebaseDatabase. Writes and reads happen at once, in the caller's thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long lastPushTime = 0;
    private static int pushSequence = 0;

    private final Map<String, Object> root;
    private final String[] path;

    DatabaseReference(Map<String, Object> root, String[] path) {
        this.root = root;
        this.path = path;
    }

    /**
     * Takes pathString as a single segment without validation, unlike Firebase, which splits it at
     * slashes and rejects invalid keys.
     */
    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(root, childPath);
    }

    /**
     * A child with a new key that is unique and sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushSequence = (now > lastPushTime) ? 0 : pushSequence + 1;
            lastPushTime = Math.max(now, lastPushTime);
            // The key is a dash plus a decimal time and counter rather than Firebase's
            // 20-character push id. It still sorts in push order.
            key = String.format("-%013d%06d", lastPushTime, pushSequence);
        }
        return child(key);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            Object stored = toTree(value);
            if (stored == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], stored);
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (root) {
            Object node = root;
            for (int i = 0; i < path.length && node != null; i++) {
                node = (node instanceof Map) ? ((Map<?, ?>) node).get(path[i]) : null;
            }
            value = fromTree(node);
        }
        listener.onDataChange(new DataSnapshot(value));
    }

    /**
     * Maps and lists become nodes (a list's keys are its indexes), and TIMESTAMP the time now.
     */
    private static Object toTree(Object value) {
        if (value == ServerValue.TIMESTAMP) {
            return System.currentTimeMillis();
        }
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List) {
            Map<String, Object> node = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                node.put(String.valueOf(i), list.get(i));
            }
            return toTree(node);
        }
        // Other values are stored unchanged, unlike Firebase, which turns numbers into Long or
        // Double and serializes objects by their bean properties.
        return value;
    }

    /**
     * A node whose keys are exactly 0..n-1 reads back as an ArrayList, any other as a HashMap.
     */
    private static Object fromTree(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        ArrayList<Object> list = new ArrayList<>();
        while (children.containsKey(String.valueOf(list.size()))) {
            list.add(fromTree(children.get(String.valueOf(list.size()))));
        }
        if (list.size() == children.size()) {
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), fromTree(entry.getValue()));
        }
        return map;
    }
}
