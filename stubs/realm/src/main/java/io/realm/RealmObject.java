// Stand-in for Realm Java's io.realm.RealmObject: base class of the stored entities. It has no
// instance fields (entities go through Gson); managed state lives in the Store.
package io.realm;

public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() { Store.delete(this); }

    public final boolean isValid() { return Store.valid(this); }

    public final boolean isManaged() { return Store.managed(this); }

    public static <E extends RealmModel> boolean isValid(E object) { return Store.valid(object); }

    public static <E extends RealmModel> boolean isManaged(E object) { return Store.managed(object); }
}
