// Stand-in for Realm Java's io.realm.RealmSchema: a record of the class schemas migrations touch.
// Every class exists in this in-memory store's schema.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Store store;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(Store store) { this.store = store; }

    public synchronized RealmObjectSchema get(String className) {
        return classes.computeIfAbsent(className, n -> new RealmObjectSchema(store, n));
    }

    public RealmObjectSchema create(String className) { return get(className); }
}
