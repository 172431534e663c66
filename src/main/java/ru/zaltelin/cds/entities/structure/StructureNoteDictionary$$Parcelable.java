/*
 * Wraps a StructureNoteDictionary so it can travel through an Android Parcel, writing and reading
 * its id, title and type in a fixed order. writeToParcel and CREATOR.createFromParcel each start a
 * fresh IdentityCollection and hand off to the static write and read. Those two methods take the
 * collection as an argument, so a caller can share one collection across several objects: an
 * instance met a second time is then written only as its key. read has to consume exactly what
 * write produced, which is an identity int followed by the three fields.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureNoteDictionary$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteDictionary> {

  /**
   * The wrapped instance; getParcel hands back this same reference.
   */
  private ru.zaltelin.cds.entities.structure.StructureNoteDictionary dictionary$$0;

  public StructureNoteDictionary$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteDictionary dictionary$$2) {
    dictionary$$0 = dictionary$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(dictionary$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.structure.StructureNoteDictionary dictionary$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 when this collection has not yet recorded the object.
    int identity$$0 = identityMap$$0.getKey(dictionary$$1);
    if (identity$$0 != -1) {
      // The object was already written, so only its key goes out and read resolves it to the
      // instance it built before.
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the object and returns its new key. The key comes ahead of the fields so
      // that read can tell a new object from a back reference.
      parcel$$1.writeInt(identityMap$$0.put(dictionary$$1));
      parcel$$1.writeInt(dictionary$$1.getId());
      parcel$$1.writeString(dictionary$$1.getTitle());
      parcel$$1.writeString(dictionary$$1.getType());
    }
  }

  @Override
  public ru.zaltelin.cds.entities.structure.StructureNoteDictionary getParcel() {
    return dictionary$$0;
  }

  public static ru.zaltelin.cds.entities.structure.StructureNoteDictionary read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A key that is present but still only reserved belongs to an object whose fields are still
      // being read higher up the same call, which means the data refers back to itself.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ru.zaltelin.cds.entities.structure.StructureNoteDictionary) identityMap$$1.get(identity$$1);
    } else {
      // Reserving a slot before the fields are read marks this object as under construction for
      // any nested read that meets it.
      int absId$$0 = identityMap$$1.reserve();
      ru.zaltelin.cds.entities.structure.StructureNoteDictionary dictionary$$3 = new ru.zaltelin.cds.entities.structure.StructureNoteDictionary();
      identityMap$$1.put(absId$$0, dictionary$$3);
      dictionary$$3.setId(parcel$$2.readInt());
      dictionary$$3.setTitle(parcel$$2.readString());
      dictionary$$3.setType(parcel$$2.readString());
      // Maps the writer's key to the finished object so that later back references carrying that
      // key return this instance.
      identityMap$$1.put(identity$$1, dictionary$$3);
      return dictionary$$3;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<StructureNoteDictionary$$Parcelable> CREATOR = new Creator<StructureNoteDictionary$$Parcelable>() {

    @Override
    public StructureNoteDictionary$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new StructureNoteDictionary$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public StructureNoteDictionary$$Parcelable[] newArray(int size) {
      return new StructureNoteDictionary$$Parcelable[size];
    }

  };
}
