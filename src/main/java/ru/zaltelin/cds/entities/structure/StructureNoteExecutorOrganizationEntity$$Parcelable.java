/*
 * Carries a StructureNoteExecutorOrganizationEntity, an id and a title, through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel each create their own IdentityCollection and call the
 * static write and read. Those methods accept a shared collection, so the same instance reached
 * twice in one pass is written in full the first time and only as its key afterwards. The layout
 * is an identity int, then the id int, then the title string, and read takes them in that order.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureNoteExecutorOrganizationEntity$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity> {

  /**
   * The wrapped instance, set by the constructor and returned by getParcel as the same reference.
   */
  private ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity structureNoteExecutorOrganizationEntity$$0;

  public StructureNoteExecutorOrganizationEntity$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity structureNoteExecutorOrganizationEntity$$2) {
    structureNoteExecutorOrganizationEntity$$0 = structureNoteExecutorOrganizationEntity$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(structureNoteExecutorOrganizationEntity$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity structureNoteExecutorOrganizationEntity$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // A result of -1 means this collection has not seen the object before.
    int identity$$0 = identityMap$$0.getKey(structureNoteExecutorOrganizationEntity$$1);
    if (identity$$0 != -1) {
      // Writing only the key lets read return the instance it already built instead of making a
      // copy. For example, one entity written twice with a shared collection produces key, id,
      // title the first time and just the key the second time.
      parcel$$1.writeInt(identity$$0);
    } else {
      // put records the object and returns the key that read will later look up, and that key goes
      // ahead of the fields.
      parcel$$1.writeInt(identityMap$$0.put(structureNoteExecutorOrganizationEntity$$1));
      parcel$$1.writeInt(structureNoteExecutorOrganizationEntity$$1.getId());
      parcel$$1.writeString(structureNoteExecutorOrganizationEntity$$1.getTitle());
    }
  }

  @Override
  public ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity getParcel() {
    return structureNoteExecutorOrganizationEntity$$0;
  }

  public static ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // Reading the key first decides whether fields follow at all: a known key means none do.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        // Thrown when the key is only reserved, which means this object is still being filled in
        // higher up the same read because the data loops back on itself.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity) identityMap$$1.get(identity$$1);
    } else {
      // Reserving the slot before reading fields lets a nested read detect that it has come back
      // to this object.
      int absId$$0 = identityMap$$1.reserve();
      ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity structureNoteExecutorOrganizationEntity$$3 = new ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity();
      // The placeholder entry under the reserved slot holds the new, still empty instance while
      // its fields are read.
      identityMap$$1.put(absId$$0, structureNoteExecutorOrganizationEntity$$3);
      structureNoteExecutorOrganizationEntity$$3.setId(parcel$$2.readInt());
      structureNoteExecutorOrganizationEntity$$3.setTitle(parcel$$2.readString());
      // Registers the finished object under the writer's key so that later back references return
      // this same instance.
      identityMap$$1.put(identity$$1, structureNoteExecutorOrganizationEntity$$3);
      return structureNoteExecutorOrganizationEntity$$3;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<StructureNoteExecutorOrganizationEntity$$Parcelable> CREATOR = new Creator<StructureNoteExecutorOrganizationEntity$$Parcelable>() {

    @Override
    public StructureNoteExecutorOrganizationEntity$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each top-level unparceling starts with an empty collection, so keys from a different
      // parcel are never matched.
      return new StructureNoteExecutorOrganizationEntity$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public StructureNoteExecutorOrganizationEntity$$Parcelable[] newArray(int size) {
      return new StructureNoteExecutorOrganizationEntity$$Parcelable[size];
    }

  };
}
