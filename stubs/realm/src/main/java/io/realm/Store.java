// Stand-in for the storage engine behind Realm Java (io.realm): the in-memory data of one
// RealmConfiguration name. Objects are kept per class, keyed by @PrimaryKey (or identity); the
// stored instances are the managed objects. Not a Realm API class.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    static final Map<String, Store> ALL = new HashMap<>();
    // Managed object -> its store; a deleted object stays mapped to null (managed but invalid).
    static final Map<Object, Store> OWNER = Collections.synchronizedMap(new IdentityHashMap<>());
    static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    final ReentrantLock writer = new ReentrantLock();
    final RealmSchema schema = new RealmSchema(this);
    long version = -1;

    static synchronized Store of(RealmConfiguration c) {
        Store s = ALL.computeIfAbsent(c.name, k -> new Store());
        if (s.version < 0) s.version = c.schemaVersion;
        return s;
    }

    // Key of an object without a primary key: its identity.
    record Id(Object o) {
        public boolean equals(Object x) { return x instanceof Id i && i.o == o; }
        public int hashCode() { return System.identityHashCode(o); }
    }

    static List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> l = new ArrayList<>();
            for (Class<?> x = k; x != null && x != RealmObject.class && x != Object.class; x = x.getSuperclass())
                for (Field f : x.getDeclaredFields())
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        l.add(f);
                    }
            return l;
        });
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) if (f.getName().equals(name)) return f;
        return null;
    }

    static Object get(Object o, String name) {
        Field f = field(o.getClass(), name);
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + o.getClass().getSimpleName());
        try { return f.get(o); } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
    }

    static Object key(Object o) throws IllegalAccessException {
        for (Field f : fields(o.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) return f.get(o);
        return new Id(o);
    }

    static Object create(Class<?> c) {
        try {
            var k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) { throw new RealmException("Cannot create " + c.getName() + ": " + e); }
    }

    static boolean managed(Object o) { return OWNER.containsKey(o); }

    static boolean valid(Object o) { return !OWNER.containsKey(o) || OWNER.get(o) != null; }

    static void delete(Object o) {
        Store s = OWNER.get(o);
        // An object that was already deleted is still mapped to null, so deleting it again does
        // nothing here, whereas Realm throws because the object is no longer valid.
        if (s != null) s.remove(o);
        else if (!managed(o)) throw new IllegalArgumentException("Object not managed by Realm");
    }

    void checkWrite() {
        if (!writer.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    synchronized LinkedHashMap<Object, Object> table(Class<?> c) { return tables.computeIfAbsent(c, k -> new LinkedHashMap<>()); }

    synchronized List<Object> all(Class<?> c) { return c == null ? new ArrayList<>() : new ArrayList<>(table(c).values()); }

    synchronized Class<?> classNamed(String name) {
        // Only classes that already have a table are found, so a class never stored yet gives
        // null, whereas Realm's schema knows every model class.
        for (Class<?> c : tables.keySet()) if (c.getSimpleName().equals(name)) return c;
        return null;
    }

    // copyToRealm / copyToRealmOrUpdate: the managed counterpart of o, linked objects included.
    synchronized Object manage(Object o, boolean update, Map<Object, Object> seen) {
        if (o == null) return null;
        if (OWNER.get(o) == this) return o;
        Object m = seen.get(o);
        if (m != null) return m;
        try {
            Map<Object, Object> t = table(o.getClass());
            Object key = key(o);
            m = t.get(key);
            if (m != null && !update) throw new RealmException("Primary key value already exists: " + key);
            if (m == null) {
                m = create(o.getClass());
                // Without @PrimaryKey the copy is stored under a fresh identity key even when
                // update is set, whereas Realm's copyToRealmOrUpdate throws for a class without a
                // primary key.
                t.put(key instanceof Id ? new Id(m) : key, m);
                OWNER.put(m, this);
            }
            seen.put(o, m);
            for (Field f : fields(o.getClass())) f.set(m, link(f.get(o), update, seen));
            return m;
        } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
    }

    private Object link(Object v, boolean update, Map<Object, Object> seen) {
        if (v instanceof RealmModel) return manage(v, update, seen);
        if (v instanceof RealmList<?> l) {
            RealmList<Object> n = new RealmList<>();
            for (Object e : l) n.add(link(e, update, seen));
            return n;
        }
        return v;
    }

    // copyFromRealm: a detached deep copy.
    static Object detach(Object v, Map<Object, Object> seen) {
        if (v instanceof RealmList<?> l) {
            RealmList<Object> n = new RealmList<>();
            for (Object e : l) n.add(detach(e, seen));
            return n;
        }
        if (!(v instanceof RealmModel)) return v;
        Object c = seen.get(v);
        if (c != null) return c;
        seen.put(v, c = create(v.getClass()));
        try {
            for (Field f : fields(v.getClass())) f.set(c, detach(f.get(v), seen));
        } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
        return c;
    }

    synchronized void remove(Object o) {
        checkWrite();
        try { table(o.getClass()).remove(key(o)); } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
        OWNER.put(o, null);
    }

    synchronized void clear(Class<?> c) {
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : tables.entrySet())
            if (c == null || e.getKey() == c) {
                for (Object o : e.getValue().values()) OWNER.put(o, null);
                e.getValue().clear();
            }
    }

    // At commit, as Realm does on each write: unmanaged objects put into managed links and lists
    // are stored (upsert by primary key), and deleted objects leave every link and list.
    synchronized void sweep() {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<Object> all = new ArrayList<>();
        for (LinkedHashMap<Object, Object> t : tables.values()) all.addAll(t.values());
        try {
            for (Object m : all)
                for (Field f : fields(m.getClass())) {
                    Object v = f.get(m);
                    // Unmanaged values put into a stored object are copied into the store only
                    // here, at commit, whereas Realm's managed setter copies them at once.
                    if (v instanceof RealmModel && OWNER.get(v) != this) f.set(m, managed(v) && !valid(v) ? null : manage(v, true, seen));
                    else if (v instanceof RealmList<?> l)
                        for (ListIterator<Object> it = ((RealmList<Object>) l).listIterator(); it.hasNext(); ) {
                            Object e = it.next();
                            if (e instanceof RealmModel && OWNER.get(e) != this) {
                                if (managed(e) && !valid(e)) it.remove();
                                else it.set(manage(e, true, seen));
                            }
                        }
                }
        } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
    }
}
