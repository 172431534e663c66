// Stand-in for the accessor interface Realm Java generates for StructureExecutor; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_structure_StructureExecutorRealmProxyInterface {
    String realmGet$counterpartyType();
    String realmGet$fullname();
    int realmGet$id();
    String realmGet$organization();
    int realmGet$organization_id();
    String realmGet$sector();
    void realmSet$counterpartyType(String counterpartyType);
    void realmSet$fullname(String fullname);
    void realmSet$id(int id);
    void realmSet$organization(String organization);
    void realmSet$organization_id(int organization_id);
    void realmSet$sector(String sector);
}
