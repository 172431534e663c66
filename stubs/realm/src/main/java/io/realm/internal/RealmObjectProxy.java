// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of generated
// managed subclasses. This store keeps the entities themselves, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
