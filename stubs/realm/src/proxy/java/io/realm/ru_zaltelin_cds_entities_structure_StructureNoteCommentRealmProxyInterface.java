// Stand-in for the accessor interface Realm Java generates for StructureNoteComment; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.StructureNoteCommentUser;

public interface ru_zaltelin_cds_entities_structure_StructureNoteCommentRealmProxyInterface {
    String realmGet$content();
    String realmGet$created_at();
    int realmGet$id();
    String realmGet$note_uuid();
    StructureNoteCommentUser realmGet$user();
    void realmSet$content(String content);
    void realmSet$created_at(String created_at);
    void realmSet$id(int id);
    void realmSet$note_uuid(String note_uuid);
    void realmSet$user(StructureNoteCommentUser user);
}
