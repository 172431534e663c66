/*
 * Holds a participant entry as a Realm model: a role, a RealmList of organizations and an editable
 * flag. Gson fills role and organizations from JSON, and the Parcelable wrapper copies all three
 * through the realmGet$ and realmSet$ methods. deleteDuplicates removes repeated users inside each
 * organization.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureParticipantRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.RealmListParcelConverter;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureParticipant.class})
public class StructureParticipant extends RealmObject
        implements ru_zaltelin_cds_entities_structure_StructureParticipantRealmProxyInterface {
    @SerializedName("role") @Expose public StructureParticipantRole role;
    // The parcel wrapper writes and reads this list through RealmListParcelConverter instead of
    // parcelling each element itself.
    @SerializedName("organizations") @Expose @ParcelPropertyConverter(value = RealmListParcelConverter.class)
    public RealmList<StructureParticipantOrganization> organizations;
    // Unlike the other fields, editable has no Gson annotations; it is parcelled and starts as
    // false in the constructor.
    public boolean editable;

    public StructureParticipant() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$editable(false);
    }

    // Requires organizations to be set; it removes repeated users inside each organization but
    // leaves repeated organizations in this list untouched.
    public void deleteDuplicates() {
        realmGet$organizations().forEach(it -> it.deleteDuplicates());
    }

    @Override
    public boolean realmGet$editable() {
        return editable;
    }

    @Override
    public RealmList<StructureParticipantOrganization> realmGet$organizations() {
        return organizations;
    }

    @Override
    public StructureParticipantRole realmGet$role() {
        return role;
    }

    @Override
    public void realmSet$editable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void realmSet$organizations(RealmList<StructureParticipantOrganization> organizations) {
        this.organizations = organizations;
    }

    @Override
    public void realmSet$role(StructureParticipantRole role) {
        this.role = role;
    }
}
