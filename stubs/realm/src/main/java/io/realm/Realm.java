// Stand-in for Realm Java's io.realm.Realm: an instance over the in-memory Store of its
// configuration. Like Realm, getInstance hands each thread one cached, reference-counted instance
// per configuration; write transactions are serialized by the store's writer lock.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.util.*;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfig;
    private static final ThreadLocal<Map<String, Realm>> CACHE = ThreadLocal.withInitial(HashMap::new);
    final RealmConfiguration config;
    final Store store;
    private int refs;
    private boolean tx;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration c) {
        config = c;
        store = Store.of(c);
        synchronized (Store.class) {
            // A stored version above schemaVersion is ignored here, whereas Realm throws
            // IllegalArgumentException when the schema version is lowered.
            if (store.version < c.schemaVersion) {
                if (c.migration != null) c.migration.migrate(new DynamicRealm(store), store.version, c.schemaVersion);
                else if (c.deleteIfNeeded) store.clear(null);
                store.version = c.schemaVersion;
            }
        }
    }

    public static synchronized void init(Context context) {
        // The context is ignored, null included, whereas Realm rejects a null context with
        // IllegalArgumentException.
        if (defaultConfig == null) defaultConfig = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration c) {
        if (c == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfig = c;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() { return defaultConfig; }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfig == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(defaultConfig);
    }

    public static Realm getInstance(RealmConfiguration c) {
        // A cached instance with the same name is returned even for a different configuration,
        // whereas Realm throws IllegalArgumentException in that case.
        Realm r = CACHE.get().computeIfAbsent(c.name, k -> new Realm(c));
        r.refs++;
        return r;
    }

    public static boolean deleteRealm(RealmConfiguration c) {
        synchronized (Store.class) {
            Store s = Store.ALL.get(c.name);
            if (s != null) {
                s.clear(null);
                s.version = -1;
            }
        }
        // Returns true and clears the store even while instances are open, whereas Realm throws
        // IllegalStateException in that case.
        return true;
    }

    public void close() {
        if (refs > 0 && --refs == 0) {
            if (tx) cancelTransaction();
            CACHE.get().remove(config.name, this);
        }
    }

    public boolean isClosed() { return refs == 0; }

    /**
     * Never throws, whereas Realm's refresh throws IllegalStateException inside a write
     * transaction.
     */
    public void refresh() {}

    public boolean isInTransaction() { return tx; }

    public void beginTransaction() {
        if (tx) throw new IllegalStateException("The Realm is already in a write transaction");
        store.writer.lock();
        tx = true;
    }

    public void commitTransaction() {
        if (!tx) throw new IllegalStateException("Changes cannot be committed if the Realm is not in a write transaction");
        try {
            store.sweep();
        } finally {
            tx = false;
            store.writer.unlock();
        }
    }

    // No rollback: changes made before the cancel stay in the in-memory store.
    public void cancelTransaction() {
        if (!tx) throw new IllegalStateException("Realm is not in a write transaction");
        tx = false;
        store.writer.unlock();
    }

    public void executeTransaction(Transaction t) {
        beginTransaction();
        try {
            t.execute(this);
        } catch (RuntimeException | Error e) {
            if (tx) cancelTransaction();
            throw e;
        }
        if (tx) commitTransaction();
    }

    // Runs the transaction at once on the calling thread (Realm runs it on a worker thread).
    public void executeTransactionAsync(Transaction t) { executeTransaction(t); }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> c) { return new RealmQuery<>(store, c, false); }

    @SuppressWarnings("unchecked")
    private <E> E copy(E o, boolean update) {
        store.checkWrite();
        return (E) store.manage(o, update, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealm(E o) { return copy(o, false); }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> os) { return copyAll(os, false); }

    public <E extends RealmModel> E copyToRealmOrUpdate(E o) { return copy(o, true); }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> os) { return copyAll(os, true); }

    public void insertOrUpdate(RealmModel o) { copy(o, true); }

    public void insertOrUpdate(Collection<? extends RealmModel> os) { copyAll(os, true); }

    private <E> List<E> copyAll(Iterable<E> os, boolean update) {
        List<E> l = new ArrayList<>();
        for (E o : os) l.add(copy(o, update));
        return l;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E o) { return (E) Store.detach(o, new IdentityHashMap<>()); }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> os) {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> l = new ArrayList<>();
        for (E o : os) l.add((E) Store.detach(o, seen));
        return l;
    }

    public void delete(Class<? extends RealmModel> c) {
        store.checkWrite();
        store.clear(c);
    }

    public void deleteAll() {
        store.checkWrite();
        store.clear(null);
    }
}
