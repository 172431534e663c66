// Stand-in for the accessor interface Realm Java generates for ProjectStructureEntity; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_realm_ProjectStructureEntityRealmProxyInterface {
    long realmGet$projectId();
    void realmSet$projectId(long projectId);
}
