// Stand-in for Realm Java's io.realm.RealmObjectSchema: records field names (starting from the
// Java class's fields); transform() runs over the stored objects of the class.
package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final Store store;
    private final String name;
    private final Set<String> fields = new HashSet<>();

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(Store store, String name) {
        this.store = store;
        this.name = name;
        Class<?> c = store.classNamed(name);
        if (c != null) for (Field f : Store.fields(c)) fields.add(f.getName());
    }

    private RealmObjectSchema add(String field) { fields.add(field); return this; }

    public RealmObjectSchema addField(String field, Class<?> type) { return add(field); }

    public RealmObjectSchema addRealmListField(String field, Class<?> type) { return add(field); }

    public RealmObjectSchema addRealmListField(String field, RealmObjectSchema type) { return add(field); }

    public RealmObjectSchema addRealmObjectField(String field, RealmObjectSchema type) { return add(field); }

    public RealmObjectSchema removeField(String field) { fields.remove(field); return this; }

    public RealmObjectSchema renameField(String from, String to) {
        fields.remove(from);
        return add(to);
    }

    public boolean hasField(String field) { return fields.contains(field); }

    /**
     * These four calls ignore their arguments and change nothing here, unlike Realm, where they
     * change a column's nullability, index or primary key.
     */
    public RealmObjectSchema setNullable(String field, boolean nullable) { return this; }

    public RealmObjectSchema setRequired(String field, boolean required) { return this; }

    public RealmObjectSchema addIndex(String field) { return this; }

    public RealmObjectSchema addPrimaryKey(String field) { return this; }

    public RealmObjectSchema transform(Function f) {
        for (Object o : store.all(store.classNamed(name))) f.apply(new DynamicRealmObject(o));
        return this;
    }
}
