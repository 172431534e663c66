// Stand-in for Realm Java's io.realm.DynamicRealm: untyped access to a store by class name, as
// used at start-up (stored version) and by migrations.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {
    private final Store store;

    DynamicRealm(Store store) { this.store = store; }

    public static DynamicRealm getInstance(RealmConfiguration c) { return new DynamicRealm(Store.of(c)); }

    public long getVersion() { return store.version; }

    public RealmSchema getSchema() { return store.schema; }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(store, store.classNamed(className), true);
    }

    public void deleteAll() { store.clear(null); }

    public void close() {}
}
