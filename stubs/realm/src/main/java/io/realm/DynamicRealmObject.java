// Stand-in for Realm Java's io.realm.DynamicRealmObject: reads and writes a stored object's
// fields by name. A field the class no longer declares reads as null/0 and ignores writes.
package io.realm;

import io.realm.exceptions.RealmException;
import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final Object obj;

    DynamicRealmObject(Object obj) { this.obj = obj; }

    private Object get(String name) {
        Field f = Store.field(obj.getClass(), name);
        try { return f == null ? null : f.get(obj); } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
    }

    private void set(String name, Object v) {
        Field f = Store.field(obj.getClass(), name);
        try { if (f != null) f.set(obj, v); } catch (IllegalAccessException e) { throw new RealmException(e.toString()); }
    }

    public String getString(String name) { return (String) get(name); }

    public int getInt(String name) { return get(name) instanceof Number n ? n.intValue() : 0; }

    public void setInt(String name, int v) { set(name, v); }

    public void setBoolean(String name, boolean v) { set(name, v); }

    public void setList(String name, RealmList<?> list) { set(name, list); }
}
