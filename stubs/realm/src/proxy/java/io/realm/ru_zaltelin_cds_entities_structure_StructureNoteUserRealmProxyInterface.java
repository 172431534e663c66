// Stand-in for the accessor interface Realm Java generates for StructureNoteUser; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_structure_StructureNoteUserRealmProxyInterface {
    String realmGet$fullname();
    int realmGet$id();
    String realmGet$organization();
    String realmGet$sector();
    void realmSet$fullname(String fullname);
    void realmSet$id(int id);
    void realmSet$organization(String organization);
    void realmSet$sector(String sector);
}
