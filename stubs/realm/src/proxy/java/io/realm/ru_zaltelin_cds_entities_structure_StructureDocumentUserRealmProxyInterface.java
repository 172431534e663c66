// Stand-in for the accessor interface Realm Java generates for StructureDocumentUser; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_structure_StructureDocumentUserRealmProxyInterface {
    String realmGet$fullname();
    int realmGet$id();
    String realmGet$organization();
    String realmGet$position();
    String realmGet$sector();
    void realmSet$fullname(String fullname);
    void realmSet$id(int id);
    void realmSet$organization(String organization);
    void realmSet$position(String position);
    void realmSet$sector(String sector);
}
