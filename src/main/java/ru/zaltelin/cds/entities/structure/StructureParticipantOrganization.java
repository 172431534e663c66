/*
 * Holds one organization in a participant structure as a Realm model: an id, a title, a RealmList
 * of users and an editable flag. Gson fills the id, title and users from JSON, and the Parcelable
 * wrapper copies all four through the realmGet$ and realmSet$ methods. deleteDuplicates removes
 * repeated users by id, keeping the first occurrence of each.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureParticipantOrganizationRealmProxyInterface;

import java.util.HashSet;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.RealmListParcelConverter;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureParticipantOrganization.class})
public class StructureParticipantOrganization extends RealmObject
        implements ru_zaltelin_cds_entities_structure_StructureParticipantOrganizationRealmProxyInterface {
    @SerializedName("id") @Expose public int id;
    @SerializedName("title") @Expose public String title;
    // The parcel wrapper writes and reads this list through RealmListParcelConverter rather than
    // element by element.
    @SerializedName("users") @Expose @ParcelPropertyConverter(value = RealmListParcelConverter.class)
    public RealmList<StructureParticipantOrganizationUser> users;
    // Has no Gson annotations; it is parcelled and starts as false in the constructor.
    public boolean editable;

    public StructureParticipantOrganization() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$editable(false);
    }

    // Requires users to be set; removes entries in place, keeping the first user for each id. For
    // example, ids 5, 7, 5, 9 become 5, 7, 9.
    public void deleteDuplicates() {
        HashSet<Integer> seen = new HashSet<>();
        // If the list is managed by Realm, this removal must run inside an open write transaction.
        realmGet$users().removeIf(e -> {
            // HashSet.add returns false for an id already seen, so negating it marks that later
            // entry for removal.
            return !seen.add(e.realmGet$id());
        });
    }

    @Override
    public boolean realmGet$editable() {
        return editable;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public RealmList<StructureParticipantOrganizationUser> realmGet$users() {
        return users;
    }

    @Override
    public void realmSet$editable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$users(RealmList<StructureParticipantOrganizationUser> users) {
        this.users = users;
    }
}
