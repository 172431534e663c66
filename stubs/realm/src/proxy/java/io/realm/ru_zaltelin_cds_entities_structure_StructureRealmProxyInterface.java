// Stand-in for the accessor interface Realm Java generates for Structure; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureAuditor;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureParticipant;

public interface ru_zaltelin_cds_entities_structure_StructureRealmProxyInterface {
    RealmList<StructureAuditor> realmGet$auditors();
    RealmList<Structure> realmGet$children();
    String realmGet$date();
    String realmGet$deleted_at();
    RealmList<StructureDocument> realmGet$documents();
    RealmList<StructureExecutor> realmGet$executors();
    String realmGet$feature();
    int realmGet$id();
    boolean realmGet$isFavorite();
    RealmList<StructureNote> realmGet$notes();
    int realmGet$notes_cnt_danger();
    int realmGet$notes_cnt_success();
    int realmGet$notes_cnt_warning();
    RealmList<StructureParticipant> realmGet$participants();
    String realmGet$path();
    int realmGet$projectId();
    int realmGet$rootDocumentId();
    String realmGet$title();
    void realmSet$auditors(RealmList<StructureAuditor> auditors);
    void realmSet$children(RealmList<Structure> children);
    void realmSet$date(String date);
    void realmSet$deleted_at(String deleted_at);
    void realmSet$documents(RealmList<StructureDocument> documents);
    void realmSet$executors(RealmList<StructureExecutor> executors);
    void realmSet$feature(String feature);
    void realmSet$id(int id);
    void realmSet$isFavorite(boolean isFavorite);
    void realmSet$notes(RealmList<StructureNote> notes);
    void realmSet$notes_cnt_danger(int notes_cnt_danger);
    void realmSet$notes_cnt_success(int notes_cnt_success);
    void realmSet$notes_cnt_warning(int notes_cnt_warning);
    void realmSet$participants(RealmList<StructureParticipant> participants);
    void realmSet$path(String path);
    void realmSet$projectId(int projectId);
    void realmSet$rootDocumentId(int rootDocumentId);
    void realmSet$title(String title);
}
