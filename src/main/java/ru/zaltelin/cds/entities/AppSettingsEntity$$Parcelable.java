/*
 * Wraps an AppSettingsEntity so Android can pass it through a Parcel, using Parceler's
 * IdentityCollection to keep one instance as one object. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to the static write
 * and read, which must agree on what they put into and take from the parcel. An identity int
 * always comes first: an instance already seen in this pass is written as its known key, and read
 * resolves that key back to the same object.
 */
package ru.zaltelin.cds.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class AppSettingsEntity$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<ru.zaltelin.cds.entities.AppSettingsEntity>
{

  private ru.zaltelin.cds.entities.AppSettingsEntity appSettingsEntity$$0;
  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a parcel, so its name
   * and static final modifiers are part of the Parcelable contract.
   */
  public final static Parcelable.Creator<AppSettingsEntity$$Parcelable> CREATOR = new Parcelable.Creator<AppSettingsEntity$$Parcelable>() {


    @Override
    public AppSettingsEntity$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new AppSettingsEntity$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public AppSettingsEntity$$Parcelable[] newArray(int size) {
      return new AppSettingsEntity$$Parcelable[size] ;
    }

  };

  public AppSettingsEntity$$Parcelable(ru.zaltelin.cds.entities.AppSettingsEntity appSettingsEntity$$2) {
    appSettingsEntity$$0 = appSettingsEntity$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(appSettingsEntity$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.AppSettingsEntity appSettingsEntity$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet registered in this pass; any other value is the
    // key handed out by an earlier put.
    int identity$$0 = identityMap$$0 .getKey(appSettingsEntity$$1);
    if (identity$$0 != (-1)) {
      parcel$$3 .writeInt(identity$$0);
    } else {
      // put registers the entity and returns its new key, which read later uses to find or create
      // the object; for this type nothing is written after the key.
      parcel$$3 .writeInt(identityMap$$0 .put(appSettingsEntity$$1));
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public ru.zaltelin.cds.entities.AppSettingsEntity getParcel() {
    return appSettingsEntity$$0;
  }

  public static ru.zaltelin.cds.entities.AppSettingsEntity read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((ru.zaltelin.cds.entities.AppSettingsEntity) identityMap$$1 .get(identity$$1));
    } else {
      // reserve claims a slot before the new object is registered; a key found reserved above
      // makes read throw rather than return an unfinished object.
      int key$$8 = identityMap$$1 .reserve();
      ru.zaltelin.cds.entities.AppSettingsEntity appSettingsEntity$$3 = (new ru.zaltelin.cds.entities.AppSettingsEntity());
      identityMap$$1 .put(key$$8, appSettingsEntity$$3);
      // Registering under the identity read from the parcel lets a later occurrence of the same
      // key return this object instead of a new one.
      identityMap$$1 .put(identity$$1, appSettingsEntity$$3);
      return appSettingsEntity$$3;
    }
  }

}
