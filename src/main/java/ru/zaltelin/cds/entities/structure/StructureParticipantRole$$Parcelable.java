/*
 * Wraps a StructureParticipantRole for passing through an Android Parcel, tracking already-written
 * instances in Parceler's IdentityCollection. writeToParcel and CREATOR.createFromParcel each
 * create a fresh map and delegate to the static write and read. Those two methods can also be
 * called with a shared map when a role is nested in another parceled object. Both follow one
 * sequence (identity number, title, name, type, description), so any field change must be applied
 * to both.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureParticipantRole$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureParticipantRole> {

  /**
   * The wrapped role, kept as given to the constructor and handed back by getParcel.
   */
  private ru.zaltelin.cds.entities.structure.StructureParticipantRole structureParticipantRole$$0;

  public StructureParticipantRole$$Parcelable(ru.zaltelin.cds.entities.structure.StructureParticipantRole structureParticipantRole$$2) {
    structureParticipantRole$$0 = structureParticipantRole$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh map per top-level write keeps numbering local to this parcel.
    write(structureParticipantRole$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an identity number. A known instance reuses its number alone; a new one is registered
   * and numbered first, and its title, name, type and description follow.
   */
  public static void write(ru.zaltelin.cds.entities.structure.StructureParticipantRole structureParticipantRole$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // -1 marks an instance this map has not seen.
    int identity$$0 = identityMap$$0.getKey(structureParticipantRole$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
      return;
    } else {
      identity$$0 = identityMap$$0.put(structureParticipantRole$$1);
    }
    parcel$$1.writeInt(identity$$0);
    parcel$$1.writeString(structureParticipantRole$$1.title);
    parcel$$1.writeString(structureParticipantRole$$1.name);
    // type is the only numeric field and goes out as a plain int.
    parcel$$1.writeInt(structureParticipantRole$$1.type);
    parcel$$1.writeString(structureParticipantRole$$1.description);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ru.zaltelin.cds.entities.structure.StructureParticipantRole getParcel() {
    return structureParticipantRole$$0;
  }

  public static final Parcelable.Creator<StructureParticipantRole$$Parcelable> CREATOR = new Parcelable.Creator<StructureParticipantRole$$Parcelable>() {

        @Override
      public ru.zaltelin.cds.entities.structure.StructureParticipantRole$$Parcelable createFromParcel(Parcel parcel$$2) {
        // Reading uses a fresh map to mirror the fresh map used when writing.
        return new ru.zaltelin.cds.entities.structure.StructureParticipantRole$$Parcelable(read(parcel$$2, new IdentityCollection()));
      }

        @Override
      public ru.zaltelin.cds.entities.structure.StructureParticipantRole$$Parcelable[] newArray(int size) {
        return new ru.zaltelin.cds.entities.structure.StructureParticipantRole$$Parcelable[size];
      }


  };

  /**
   * Reads an identity number and returns the role already built under it, or builds one and fills
   * title, name, type and description in write order.
   */
  public static ru.zaltelin.cds.entities.structure.StructureParticipantRole read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    ru.zaltelin.cds.entities.structure.StructureParticipantRole structureParticipantRole1;
    int identity$$1 = parcel$$3.readInt();
    // A known number carries no fields after it, because write sent only the number.
    if (identityMap$$1.containsKey(identity$$1)) {
      // A number that is reserved but still unfilled means the role is mid-construction, so the
      // read throws rather than return it incomplete.
      if (identityMap$$1.isReserved(identity$$1))
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (ru.zaltelin.cds.entities.structure.StructureParticipantRole)identityMap$$1.get(identity$$1);
    } else {
      // The empty role is placed under a reserved key before reading fields, so nested lookups can
      // find it.
      int key = identityMap$$1.reserve();
      structureParticipantRole1 = new ru.zaltelin.cds.entities.structure.StructureParticipantRole();
      identityMap$$1.put(key, structureParticipantRole1);
      structureParticipantRole1.title = parcel$$3.readString();
      structureParticipantRole1.name = parcel$$3.readString();
      structureParticipantRole1.type = parcel$$3.readInt();
      structureParticipantRole1.description = parcel$$3.readString();
      // Storing under the parcel's number makes any later repeat of that number resolve to this
      // same instance.
      identityMap$$1.put(identity$$1, structureParticipantRole1);
    }
    return structureParticipantRole1;
  }
}
