// Stand-in for the accessor interface Realm Java generates for StructureDocument; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureDocumentFile;

public interface ru_zaltelin_cds_entities_structure_StructureDocumentRealmProxyInterface {
    String realmGet$deleted_at();
    RealmList<StructureDocument> realmGet$documents();
    StructureDocumentFile realmGet$file();
    int realmGet$id();
    boolean realmGet$isFavorite();
    boolean realmGet$lastVersion();
    RealmList<StructureDocument> realmGet$previousVersions();
    int realmGet$projectId();
    int realmGet$projectStructureId();
    String realmGet$title();
    String realmGet$type();
    int realmGet$version();
    void realmSet$deleted_at(String deleted_at);
    void realmSet$documents(RealmList documents);
    void realmSet$file(StructureDocumentFile file);
    void realmSet$id(int id);
    void realmSet$isFavorite(boolean isFavorite);
    void realmSet$lastVersion(boolean lastVersion);
    void realmSet$previousVersions(RealmList previousVersions);
    void realmSet$projectId(int projectId);
    void realmSet$projectStructureId(int projectStructureId);
    void realmSet$title(String title);
    void realmSet$type(String type);
    void realmSet$version(int version);
}
