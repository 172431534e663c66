/*
 * Moves a StructureNoteExecutor through an Android Parcel. Each object is written as an identity
 * key followed by its fields: the organization id with a presence marker, then the organization,
 * id, fullname and sector. writeToParcel and CREATOR.createFromParcel each start a new
 * IdentityCollection. The static write and read take a collection passed in, so that one instance
 * reached twice in the same pass is written once and later only referenced by key. read must take
 * the values in exactly the order write emits them, and that order is not the order the fields are
 * declared in.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureNoteExecutor$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteExecutor> {

  private ru.zaltelin.cds.entities.structure.StructureNoteExecutor executor$$0;

  public StructureNoteExecutor$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteExecutor executor$$2) {
    executor$$0 = executor$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(executor$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.structure.StructureNoteExecutor executor$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // Gives -1 when this object has not been recorded in this collection yet.
    int identity$$0 = identityMap$$0.getKey(executor$$1);
    if (identity$$0 != -1) {
      // Back reference: only the key is written, and none of the fields.
      parcel$$1.writeInt(identity$$0);
    } else {
      // Registers the object and writes its new key, so that a later appearance of the same
      // instance needs only this key.
      parcel$$1.writeInt(identityMap$$0.put(executor$$1));
      // -1 marks a missing organization id, 1 is followed by the value
      if (executor$$1.getOrganizationId() == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(executor$$1.getOrganizationId());
      }
      parcel$$1.writeString(executor$$1.getOrganization());
      parcel$$1.writeInt(executor$$1.getId());
      parcel$$1.writeString(executor$$1.getFullname());
      parcel$$1.writeString(executor$$1.getSector());
    }
  }

  @Override
  public ru.zaltelin.cds.entities.structure.StructureNoteExecutor getParcel() {
    return executor$$0;
  }

  public static ru.zaltelin.cds.entities.structure.StructureNoteExecutor read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means the object is still being assembled further up the same read, so
      // returning it would expose a half-built instance.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ru.zaltelin.cds.entities.structure.StructureNoteExecutor) identityMap$$1.get(identity$$1);
    } else {
      // The slot is reserved before any field is read, which lets nested reads detect a loop back
      // to this object.
      int absId$$0 = identityMap$$1.reserve();
      ru.zaltelin.cds.entities.structure.StructureNoteExecutor executor$$3 = new ru.zaltelin.cds.entities.structure.StructureNoteExecutor();
      identityMap$$1.put(absId$$0, executor$$3);
      // The first readInt is the marker that write put down. If it is -1, nothing follows and the
      // id becomes null; otherwise a second readInt fetches the value. For example, organizationId
      // 7 is written as the ints 1 and 7; read sees 1, which is not below zero, and then reads 7.
      executor$$3.setOrganizationId(parcel$$2.readInt() < 0 ? null : Integer.valueOf(parcel$$2.readInt()));
      executor$$3.setOrganization(parcel$$2.readString());
      executor$$3.setId(parcel$$2.readInt());
      executor$$3.setFullname(parcel$$2.readString());
      executor$$3.setSector(parcel$$2.readString());
      // Links the writer's key to the completed object so that back references to that key resolve
      // to it.
      identityMap$$1.put(identity$$1, executor$$3);
      return executor$$3;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<StructureNoteExecutor$$Parcelable> CREATOR = new Creator<StructureNoteExecutor$$Parcelable>() {

    @Override
    public StructureNoteExecutor$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new StructureNoteExecutor$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public StructureNoteExecutor$$Parcelable[] newArray(int size) {
      return new StructureNoteExecutor$$Parcelable[size];
    }

  };
}
