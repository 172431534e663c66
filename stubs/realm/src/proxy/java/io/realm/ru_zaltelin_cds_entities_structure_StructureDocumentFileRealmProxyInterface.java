// Stand-in for the accessor interface Realm Java generates for StructureDocumentFile; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.StructureDocumentUser;

public interface ru_zaltelin_cds_entities_structure_StructureDocumentFileRealmProxyInterface {
    String realmGet$createdAt();
    String realmGet$full_path();
    String realmGet$hash();
    int realmGet$id();
    StructureDocumentUser realmGet$user();
    void realmSet$createdAt(String createdAt);
    void realmSet$full_path(String full_path);
    void realmSet$hash(String hash);
    void realmSet$id(int id);
    void realmSet$user(StructureDocumentUser user);
}
