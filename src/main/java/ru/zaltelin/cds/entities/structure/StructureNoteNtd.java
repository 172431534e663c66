/*
 * Holds one note with an id, title, description, corrective action, type string and critical flag,
 * as a Realm model that Gson fills from JSON keys of the same names, using isCritical for the
 * flag, and that the Parcelable wrapper copies. Each public getter and setter goes through a
 * realmGet$ or realmSet$ method. On a plain instance these touch the public fields directly, while
 * a Realm-managed proxy subclass overrides them so reads and writes reach the database. The parcel
 * wrapper builds a note with the no-argument constructor and then fills it through the setters.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteNtdRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * With BEAN serialization the wrapper reads and writes through the public accessors, so
 * getCritical and setCritical, not the field name, carry the flag into and out of a parcel.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureNoteNtd.class})
public class StructureNoteNtd extends RealmObject
        implements ru_zaltelin_cds_entities_structure_StructureNoteNtdRealmProxyInterface {
    @SerializedName("id") @Expose public int id;
    @SerializedName("title") @Expose public String title;
    @SerializedName("description") @Expose public String description;
    @SerializedName("correctiveAction") @Expose public String correctiveAction;
    @SerializedName("type") @Expose public String type;
    // The JSON key isCritical maps to this field, while the matching accessor pair is named
    // getCritical and setCritical.
    @SerializedName("isCritical") @Expose public boolean isCritical;

    // The parcel wrapper calls this constructor and then sets every field from the parcel.
    @ParcelConstructor
    public StructureNoteNtd() {
        // For a Realm proxy subclass the object context is injected before the first realmSet$
        // call below, so that call already goes through the proxy's own storage.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new note starts uncritical until a setter, JSON or a parcel sets the flag.
        realmSet$isCritical(false);
    }

    public StructureNoteNtd(int id,
                            String title,
                            String description,
                            String correctiveAction,
                            String type,
                            boolean isCritical) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The flag is first reset to false and then overwritten by the argument on the last line,
        // so the final value is always the isCritical parameter.
        realmSet$isCritical(false);
        realmSet$id(id);
        realmSet$title(title);
        realmSet$description(description);
        realmSet$correctiveAction(correctiveAction);
        realmSet$type(type);
        realmSet$isCritical(isCritical);
    }

    public String getCorrectiveAction() {
        return realmGet$correctiveAction();
    }

    public void setCorrectiveAction(String correctiveAction) {
        realmSet$correctiveAction(correctiveAction);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    // Returns the flag through realmGet$isCritical, so on a managed object it reflects the stored
    // value rather than the field.
    public boolean getCritical() {
        return realmGet$isCritical();
    }

    public void setCritical(boolean critical) {
        realmSet$isCritical(critical);
    }

    // These base implementations read and write the fields directly; a managed proxy replaces
    // them, which is why the public accessors never touch the fields themselves.
    @Override
    public String realmGet$correctiveAction() {
        return correctiveAction;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isCritical() {
        return isCritical;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$correctiveAction(String correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isCritical(boolean isCritical) {
        this.isCritical = isCritical;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
