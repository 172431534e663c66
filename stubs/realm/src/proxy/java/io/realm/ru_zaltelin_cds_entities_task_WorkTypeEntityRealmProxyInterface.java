// Stand-in for the accessor interface Realm Java generates for WorkTypeEntity; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_task_WorkTypeEntityRealmProxyInterface {
    String realmGet$code();
    int realmGet$id();
    int realmGet$parentId();
    String realmGet$title();
    void realmSet$code(String code);
    void realmSet$id(int id);
    void realmSet$parentId(int parentId);
    void realmSet$title(String title);
}
