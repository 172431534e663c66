/*
 * Carries a StructureNote across an Android Parcel. It writes the note's properties one by one
 * through its getters, then rebuilds it through its setters in the same order. write and read
 * share an IdentityCollection that maps each object already handled to an integer key, so an
 * instance met twice in one graph is written once and afterwards referenced only by its key.
 * Nested entities are handed to their own $$Parcelable classes with that same collection. CREATOR
 * and writeToParcel are the Android entry points and each starts with a fresh collection, while
 * getParcel hands back the wrapped note.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import ru.zaltelin.cds.db.RealmListParcelConverter;
import ru.zaltelin.cds.entities.ContractEntity$$Parcelable;
import ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable;

public class StructureNote$$Parcelable
    implements Parcelable, ParcelWrapper<StructureNote>
{

    /**
     * The wrapped note, set by the constructor (directly or from CREATOR) and returned unchanged
     * by getParcel.
     */
    private StructureNote structureNote;

    public StructureNote$$Parcelable(StructureNote structureNote) {
        this.structureNote = structureNote;
    }

    @Override public StructureNote getParcel() {
        return structureNote;
    }

    /**
     * Android looks up this static field by name to rebuild instances. Each call uses a fresh
     * IdentityCollection, so keys from one parcel never carry over into another.
     */
    public static final Creator<StructureNote$$Parcelable> CREATOR = new Creator<StructureNote$$Parcelable>() {
        @Override public StructureNote$$Parcelable createFromParcel(
            Parcel parcel) {
          return new StructureNote$$Parcelable(StructureNote$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override public StructureNote$$Parcelable[] newArray(int i) {
          return new StructureNote$$Parcelable[i];
        }
    };

    @Override public void writeToParcel(Parcel parcel, int i) {
      // Each top-level write begins with an empty collection, so the first key written is the
      // note's own.
      write(structureNote, parcel, i, new IdentityCollection());
    }

    /**
     * The field sequence below is a format contract with read. Every value must be read back in
     * exactly this order and type, so a new property has to be added at the same position in both
     * methods, or every later field shifts and is misread.
     */
    public static void write(
        StructureNote structureNote,
        Parcel parcel,
        int i,
        IdentityCollection identityCollection) {
      // getKey returns -1 when the note is not yet in the collection. Otherwise only its key is
      // written and the reader resolves it to the instance it already built, which also stops
      // references between entities from recursing without end.
      int key = identityCollection.getKey(structureNote);
      if (key != -1) {
        parcel.writeInt(key);
        return;
      }
      // put registers the note and returns its new key, which precedes the note's fields in the
      // parcel.
      parcel.writeInt(identityCollection.put(structureNote));
      // Nested entities go through their own writers with the shared collection, so their keys are
      // numbered in the same sequence as the note's.
      ContractEntity$$Parcelable.write(structureNote.getContractEntity(), parcel, i, identityCollection);
      // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
      parcel.writeInt(structureNote.isCopied() ? 1 : 0);
      StructureNoteExecutorOrganizationEntity$$Parcelable.write(structureNote.getExecutorOrganization(), parcel, i, identityCollection);
      parcel.writeInt(structureNote.getIsCounterparty());
      parcel.writeInt(structureNote.getStructure_id());
      parcel.writeInt(structureNote.isShow_accept() ? 1 : 0);
      parcel.writeInt(structureNote.getDocument_id());
      // writeString and writeSerializable accept null, so plain strings and dates need no presence
      // marker.
      parcel.writeString(structureNote.getUuid());
      parcel.writeString(structureNote.getInspection_location());
      StructureNoteRetentionUnit$$Parcelable.write(structureNote.getRetention_unit(), parcel, i, identityCollection);
      parcel.writeString(structureNote.getAccept_message());
      parcel.writeInt(structureNote.getNumber());
      StructureNoteExecutor$$Parcelable.write(structureNote.getExecutor(), parcel, i, identityCollection);
      parcel.writeInt(structureNote.getIsQualityControl());
      parcel.writeInt(structureNote.isHasPrescription() ? 1 : 0);
      parcel.writeInt(structureNote.isChecked() ? 1 : 0);
      parcel.writeInt(structureNote.getId());
      parcel.writeString(structureNote.getState());
      // Each list goes through RealmListParcelConverter, the converter declared on the matching
      // getter in StructureNote.
      new RealmListParcelConverter().toParcel(structureNote.getNoteDictionaries(), parcel);
      parcel.writeInt(structureNote.getIs_important());
      parcel.writeInt(structureNote.isIs_new() ? 1 : 0);
      StructureNoteExecutorOrganizationEntity$$Parcelable.write(structureNote.getGeneralContractor(), parcel, i, identityCollection);
      parcel.writeSerializable(structureNote.getInwork_changed_at());
      new RealmListParcelConverter().toParcel(structureNote.getNoteAudits(), parcel);
      parcel.writeString(structureNote.getDeleted_at());
      new RealmListParcelConverter().toParcel(structureNote.getNoteComments(), parcel);
      // Nullable boxed numbers are preceded by a marker: -1 for null, or 1 followed by the value.
      // For a retention_count of 2.5 the parcel holds 1 then 2.5; for null it holds only -1.
      if (structureNote.getRetention_count() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeFloat(structureNote.getRetention_count());
      }
      parcel.writeString(structureNote.getContractText());
      if (structureNote.getRetention_status_id() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(structureNote.getRetention_status_id());
      }
      parcel.writeString(structureNote.getInspection_number());
      parcel.writeString(structureNote.getCorrectiveAction());
      parcel.writeInt(structureNote.isFavorite() ? 1 : 0);
      parcel.writeInt(structureNote.getProjectId());
      parcel.writeString(structureNote.getBreadcrumbs());
      parcel.writeInt(structureNote.getCritical() ? 1 : 0);
      parcel.writeInt(structureNote.getIs_reopen());
      parcel.writeString(structureNote.getDescription());
      parcel.writeSerializable(structureNote.getDate_deadline());
      parcel.writeString(structureNote.getTitle());
      parcel.writeString(structureNote.getInspection_index());
      if (structureNote.getWork_type_id() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(structureNote.getWork_type_id());
      }
      parcel.writeString(structureNote.getUpdated_at());
      StructureNoteNtd$$Parcelable.write(structureNote.getNtd(), parcel, i, identityCollection);
      parcel.writeSerializable(structureNote.getDate_created());
      new RealmListParcelConverter().toParcel(structureNote.getNoteFiles(), parcel);
      parcel.writeFloat(structureNote.getpX());
      parcel.writeFloat(structureNote.getpY());
      parcel.writeString(structureNote.getAccept_status());
      parcel.writeInt(structureNote.isHasFine() ? 1 : 0);
      parcel.writeSerializable(structureNote.getCompleted_changed_at());
      WorkTypeEntity$$Parcelable.write(structureNote.getWorkType(), parcel, i, identityCollection);
      StructureNoteUser$$Parcelable.write(structureNote.getUser(), parcel, i, identityCollection);
      StructureNoteExecutor$$Parcelable.write(structureNote.getGeneralContractorExecutor(), parcel, i, identityCollection);
    }

    /**
     * Mirror of write: reads each value in the same order and passes it to the matching setter on
     * a note made with the no-argument constructor.
     */
    public static StructureNote read(Parcel parcel,
        IdentityCollection identityCollection) {
      // This is the key write put first. A key already in the collection means the note was
      // encoded as a back-reference to an instance read earlier.
      int key = parcel.readInt();
      if (identityCollection.containsKey(key)) {
        // A key that is known but only reserved belongs to an instance still being assembled,
        // which cannot be handed out, so deserialisation stops with an exception.
        if (identityCollection.isReserved(key)) {
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (StructureNote) identityCollection.get(key);
      }
      // The new note is created and placed in the collection under a reserved slot before any of
      // its fields are read.
      int tempKey = identityCollection.reserve();
      StructureNote structureNote = new StructureNote();
      identityCollection.put(tempKey, structureNote);
      structureNote.setContractEntity(ContractEntity$$Parcelable.read(parcel, identityCollection));
      structureNote.setCopied(parcel.readInt() == 1);
      structureNote.setExecutorOrganization(StructureNoteExecutorOrganizationEntity$$Parcelable.read(parcel, identityCollection));
      structureNote.setIsCounterparty(parcel.readInt());
      structureNote.setStructure_id(parcel.readInt());
      structureNote.setShow_accept(parcel.readInt() == 1);
      structureNote.setDocument_id(parcel.readInt());
      structureNote.setUuid(parcel.readString());
      structureNote.setInspection_location(parcel.readString());
      structureNote.setRetention_unit(StructureNoteRetentionUnit$$Parcelable.read(parcel, identityCollection));
      structureNote.setAccept_message(parcel.readString());
      structureNote.setNumber(parcel.readInt());
      structureNote.setExecutor(StructureNoteExecutor$$Parcelable.read(parcel, identityCollection));
      structureNote.setIsQualityControl(parcel.readInt());
      structureNote.setHasPrescription(parcel.readInt() == 1);
      structureNote.setChecked(parcel.readInt() == 1);
      structureNote.setId(parcel.readInt());
      structureNote.setState(parcel.readString());
      io.realm.RealmList<ru.zaltelin.cds.entities.structure.StructureNoteDictionary> structureNoteDictionary = new RealmListParcelConverter().fromParcel(parcel);
      structureNote.setNoteDictionaries(structureNoteDictionary);
      structureNote.setIs_important(parcel.readInt());
      structureNote.setIs_new(parcel.readInt() == 1);
      structureNote.setGeneralContractor(StructureNoteExecutorOrganizationEntity$$Parcelable.read(parcel, identityCollection));
      // readSerializable returns Object, so the cast restores the Date; a null written by
      // writeSerializable comes back as null.
      structureNote.setInwork_changed_at((Date)parcel.readSerializable());
      io.realm.RealmList<ru.zaltelin.cds.entities.structure.StructureNoteAudit> structureNoteAudit = new RealmListParcelConverter().fromParcel(parcel);
      structureNote.setNoteAudits(structureNoteAudit);
      String deletedAt = parcel.readString();
      structureNote.setDeleted_at(deletedAt);
      io.realm.RealmList<ru.zaltelin.cds.entities.structure.StructureNoteComment> structureNoteComment = new RealmListParcelConverter().fromParcel(parcel);
      structureNote.setNoteComments(structureNoteComment);
      // Reads the marker first: a negative value means null and no float follows; otherwise the
      // float is read next. Marker -1 gives null; marker 1 followed by 2.5 gives 2.5f.
      Float retentionCount = parcel.readInt() < 0
          ? null
          : parcel.readFloat();
      structureNote.setRetention_count(retentionCount);
      String contractText = parcel.readString();
      structureNote.setContractText(contractText);
      Integer retentionStatusId = parcel.readInt() < 0
          ? null
          : parcel.readInt();
      structureNote.setRetention_status_id(retentionStatusId);
      String inspectionNumber = parcel.readString();
      structureNote.setInspection_number(inspectionNumber);
      String correctiveAction = parcel.readString();
      structureNote.setCorrectiveAction(correctiveAction);
      structureNote.setFavorite(parcel.readInt() == 1);
      structureNote.setProjectId(parcel.readInt());
      String breadcrumbs = parcel.readString();
      structureNote.setBreadcrumbs(breadcrumbs);
      structureNote.setCritical(parcel.readInt() == 1);
      structureNote.setIs_reopen(parcel.readInt());
      String description = parcel.readString();
      structureNote.setDescription(description);
      structureNote.setDate_deadline((Date)parcel.readSerializable());
      String title = parcel.readString();
      structureNote.setTitle(title);
      String inspectionIndex = parcel.readString();
      structureNote.setInspection_index(inspectionIndex);
      Integer workTypeId = parcel.readInt() < 0
          ? null
          : parcel.readInt();
      structureNote.setWork_type_id(workTypeId);
      String updatedAt = parcel.readString();
      structureNote.setUpdated_at(updatedAt);
      structureNote.setNtd(StructureNoteNtd$$Parcelable.read(parcel, identityCollection));
      structureNote.setDate_created((Date)parcel.readSerializable());
      io.realm.RealmList<ru.zaltelin.cds.entities.structure.StructureNoteFile> structureNoteFile = new RealmListParcelConverter().fromParcel(parcel);
      structureNote.setNoteFiles(structureNoteFile);
      float pX = parcel.readFloat();
      structureNote.setpX(pX);
      float pY = parcel.readFloat();
      structureNote.setpY(pY);
      String acceptStatus = parcel.readString();
      structureNote.setAccept_status(acceptStatus);
      structureNote.setHasFine(parcel.readInt() == 1);
      structureNote.setCompleted_changed_at((Date)parcel.readSerializable());
      structureNote.setWorkType(WorkTypeEntity$$Parcelable.read(parcel, identityCollection));
      structureNote.setUser(StructureNoteUser$$Parcelable.read(parcel, identityCollection));
      structureNote.setGeneralContractorExecutor(StructureNoteExecutor$$Parcelable.read(parcel, identityCollection));
      // Stores the finished note under the key read at the start, so later back-references to that
      // key in the same parcel return this object.
      identityCollection.put(key, structureNote);
      return structureNote;
    }

    @Override public int describeContents() {
      // 0 declares that the written contents hold no file descriptors.
      return 0;
    }
}
