// Stand-in for the accessor interface Realm Java generates for StructureParticipant; compiled with the app
// (it names app classes).
package io.realm;

import ru.zaltelin.cds.entities.structure.StructureParticipantOrganization;
import ru.zaltelin.cds.entities.structure.StructureParticipantRole;

public interface ru_zaltelin_cds_entities_structure_StructureParticipantRealmProxyInterface {
    boolean realmGet$editable();
    RealmList<StructureParticipantOrganization> realmGet$organizations();
    StructureParticipantRole realmGet$role();
    void realmSet$editable(boolean editable);
    void realmSet$organizations(RealmList<StructureParticipantOrganization> organizations);
    void realmSet$role(StructureParticipantRole role);
}
