/*
 * Wraps a StructureParticipantOrganizationUser so it can travel through an Android Parcel, with
 * Parceler's IdentityCollection keeping track of which instances were already written.
 * writeToParcel and CREATOR.createFromParcel each start a fresh identity map and pass it to the
 * static write and read. Other code can call write and read directly with a shared map when this
 * object is nested inside another parceled object. write emits an identity number followed by the
 * fields, and read consumes that same sequence in the same order, so the two field lists must
 * always change together.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureParticipantOrganizationUser$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser> {

  /**
   * The wrapped instance, stored exactly as passed to the constructor and returned unchanged by
   * getParcel.
   */
  private ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser structureParticipantOrganizationUser$$0;

  public StructureParticipantOrganizationUser$$Parcelable(ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser structureParticipantOrganizationUser$$2) {
    structureParticipantOrganizationUser$$0 = structureParticipantOrganizationUser$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new map per top-level write means identity numbers only mean something inside this one
    // parcel.
    write(structureParticipantOrganizationUser$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an identity number. An object already in the map reuses its number and returns early;
   * a new object is registered first and gets a fresh number, followed by its fields.
   */
  public static void write(ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser structureParticipantOrganizationUser$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance that has not been written through this map yet.
    int identity$$0 = identityMap$$0.getKey(structureParticipantOrganizationUser$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
      return;
    } else {
      // Registering before the fields are written lets a later reference to the same instance be
      // written as just its number.
      identity$$0 = identityMap$$0.put(structureParticipantOrganizationUser$$1);
    }
    parcel$$1.writeInt(identity$$0);
    // Field order here is id, fullname, sector, deletedAt, status, editable, and read expects
    // exactly this order.
    parcel$$1.writeInt(structureParticipantOrganizationUser$$1.id);
    parcel$$1.writeString(structureParticipantOrganizationUser$$1.fullname);
    parcel$$1.writeString(structureParticipantOrganizationUser$$1.sector);
    parcel$$1.writeString(structureParticipantOrganizationUser$$1.deletedAt);
    parcel$$1.writeString(structureParticipantOrganizationUser$$1.status);
    // The boolean goes out as an int, 1 or 0, because read compares it against 1.
    parcel$$1.writeInt(structureParticipantOrganizationUser$$1.editable ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser getParcel() {
    return structureParticipantOrganizationUser$$0;
  }

  public static final Parcelable.Creator<StructureParticipantOrganizationUser$$Parcelable> CREATOR = new Parcelable.Creator<StructureParticipantOrganizationUser$$Parcelable>() {

        @Override
      public ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser$$Parcelable createFromParcel(Parcel parcel$$2) {
        // Reading starts with its own fresh map, matching the fresh map writeToParcel used.
        return new ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser$$Parcelable(read(parcel$$2, new IdentityCollection()));
      }

        @Override
      public ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser$$Parcelable[] newArray(int size) {
        return new ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser$$Parcelable[size];
      }


  };

  /**
   * Reads one identity number, then returns either the instance already built under that number or
   * a newly built one filled from the following fields.
   */
  public static ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser structureParticipantOrganizationUser1;
    int identity$$1 = parcel$$3.readInt();
    // A number seen before means the writer sent only a back-reference, so no field data follows
    // in the parcel.
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved but unfilled slot means the object is still being built, so resolving it would
      // return an incomplete instance and the read throws instead.
      if (identityMap$$1.isReserved(identity$$1))
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser)identityMap$$1.get(identity$$1);
    } else {
      // The empty instance is stored under a reserved key before its fields are read, so nested
      // reads see it as already existing.
      int key = identityMap$$1.reserve();
      structureParticipantOrganizationUser1 = new ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser();
      identityMap$$1.put(key, structureParticipantOrganizationUser1);
      structureParticipantOrganizationUser1.id = parcel$$3.readInt();
      structureParticipantOrganizationUser1.fullname = parcel$$3.readString();
      structureParticipantOrganizationUser1.sector = parcel$$3.readString();
      structureParticipantOrganizationUser1.deletedAt = parcel$$3.readString();
      structureParticipantOrganizationUser1.status = parcel$$3.readString();
      // Only 1 gives true; any other int read here gives false.
      structureParticipantOrganizationUser1.editable = parcel$$3.readInt() == 1;
      // Storing it under the parcel's own number lets later back-references to that number, such
      // as n written again, return this same object.
      identityMap$$1.put(identity$$1, structureParticipantOrganizationUser1);
    }
    return structureParticipantOrganizationUser1;
  }
}
