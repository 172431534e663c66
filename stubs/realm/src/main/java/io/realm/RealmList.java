// Stand-in for Realm Java's io.realm.RealmList: a plain list (Gson, Parceler and Room fill it
// through the no-arg constructor). Unmanaged objects added to a stored object's list are stored
// when the write transaction commits.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {}

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }

    public void deleteAllFromRealm() {
        for (E e : this) if (Store.managed(e)) Store.delete(e);
        clear();
    }
}
