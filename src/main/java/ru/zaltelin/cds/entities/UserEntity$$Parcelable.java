/*
 * Lets a UserEntity pass through an Android Parcel by writing and reading its fields through
 * getters and setters in one fixed order. The static write and read methods share an
 * IdentityCollection that maps each instance to an integer key. An instance already met in the
 * same pass is written as its key alone and read back as that same object. writeToParcel and
 * CREATOR.createFromParcel each start a fresh collection for every top-level call.
 */
package ru.zaltelin.cds.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Parcel Wrapper
public class UserEntity$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.UserEntity>
{

  /**
   * The wrapped entity, returned as is by getParcel.
   */
  private ru.zaltelin.cds.entities.UserEntity userEntity$$0;

  public UserEntity$$Parcelable(ru.zaltelin.cds.entities.UserEntity userEntity$$2) {
    userEntity$$0 = userEntity$$2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(userEntity$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.UserEntity userEntity$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet in the map; any other key means only that key is
    // written and no field data follows.
    int identity$$0 = identityMap$$0.getKey(userEntity$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The key is registered and written before the fields, so read can tell a first occurrence
      // from a repeat by whether the key is already known.
      identity$$0 = identityMap$$0.put(userEntity$$1);
      parcel$$1.writeInt(identity$$0);
      // Field order must match the setter order in read exactly: phone, organization, name,
      // counterparty flag, id, avatar, access token, sector, email. Reordering one side shifts
      // every later value. This layout differs from UserEntity's own writeToParcel, so data
      // written by one cannot be read by the other.
      parcel$$1.writeString(userEntity$$1.getPhone());
      parcel$$1.writeString(userEntity$$1.getOrganization());
      parcel$$1.writeString(userEntity$$1.getName());
      parcel$$1.writeInt(userEntity$$1.isCounterparty() ? 1 : 0);
      parcel$$1.writeInt(userEntity$$1.getId());
      parcel$$1.writeString(userEntity$$1.getAvatar());
      parcel$$1.writeString(userEntity$$1.getAccessToken());
      parcel$$1.writeString(userEntity$$1.getSector());
      parcel$$1.writeString(userEntity$$1.getEmail());
    }
  }

  @Override
  public ru.zaltelin.cds.entities.UserEntity getParcel() {
    return userEntity$$0;
  }

  public static final Parcelable.Creator<UserEntity$$Parcelable> CREATOR = new Creator<ru.zaltelin.cds.entities.UserEntity$$Parcelable>() {
    @Override
    public ru.zaltelin.cds.entities.UserEntity$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ru.zaltelin.cds.entities.UserEntity$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ru.zaltelin.cds.entities.UserEntity$$Parcelable[] newArray(int size) {
      return new ru.zaltelin.cds.entities.UserEntity$$Parcelable[size];
    }
  };

  public static ru.zaltelin.cds.entities.UserEntity read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    // A known key means the instance was already rebuilt in this pass, so the same object is
    // returned instead of a copy.
    if (identityMap$$1.containsKey(identity$$1)) {
      // A key that is still reserved belongs to an object whose fields are still being read, which
      // means it refers back to itself.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((ru.zaltelin.cds.entities.UserEntity) identityMap$$1.get(identity$$1));
    } else {
      // The empty instance is registered under a reserved key before its fields are read, then
      // stored under the key read from the parcel once it is filled.
      int key$$2 = identityMap$$1.reserve();
      ru.zaltelin.cds.entities.UserEntity userEntity$$3 = new ru.zaltelin.cds.entities.UserEntity();
      identityMap$$1.put(key$$2, userEntity$$3);
      userEntity$$3.setPhone(parcel$$4.readString());
      userEntity$$3.setOrganization(parcel$$4.readString());
      userEntity$$3.setName(parcel$$4.readString());
      // Only an int of 1 becomes true; write emits 1 or 0.
      userEntity$$3.setCounterparty(parcel$$4.readInt() == 1);
      userEntity$$3.setId(parcel$$4.readInt());
      userEntity$$3.setAvatar(parcel$$4.readString());
      userEntity$$3.setAccessToken(parcel$$4.readString());
      userEntity$$3.setSector(parcel$$4.readString());
      userEntity$$3.setEmail(parcel$$4.readString());
      identityMap$$1.put(identity$$1, userEntity$$3);
      return userEntity$$3;
    }
  }

}
