// Stand-in for the accessor interface Realm Java generates for StructureParticipantOrganization; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser;

public interface ru_zaltelin_cds_entities_structure_StructureParticipantOrganizationRealmProxyInterface {
    boolean realmGet$editable();
    int realmGet$id();
    String realmGet$title();
    RealmList<StructureParticipantOrganizationUser> realmGet$users();
    void realmSet$editable(boolean editable);
    void realmSet$id(int id);
    void realmSet$title(String title);
    void realmSet$users(RealmList<StructureParticipantOrganizationUser> users);
}
