/*
 * Moves a ContractEntity through an Android Parcel with Parceler's identity scheme: each
 * writeToParcel or createFromParcel call starts a fresh IdentityCollection, then calls the static
 * write or read. A first occurrence is written as its new key followed by counterparty id,
 * structure id list, dictionary id list, id, title and project id, and read consumes them in
 * exactly that order; reordering one side shifts every later value. An instance already written in
 * the same pass is sent as its key alone.
 */
package ru.zaltelin.cds.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ContractEntity$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<ru.zaltelin.cds.entities.ContractEntity>
{

  private ru.zaltelin.cds.entities.ContractEntity contractEntity$$0;
  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a parcel.
   */
  public final static Parcelable.Creator<ContractEntity$$Parcelable> CREATOR = new Parcelable.Creator<ContractEntity$$Parcelable>() {


    @Override
    public ContractEntity$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new ContractEntity$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public ContractEntity$$Parcelable[] newArray(int size) {
      return new ContractEntity$$Parcelable[size] ;
    }

  };

  public ContractEntity$$Parcelable(ru.zaltelin.cds.entities.ContractEntity contractEntity$$2) {
    contractEntity$$0 = contractEntity$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(contractEntity$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(ru.zaltelin.cds.entities.ContractEntity contractEntity$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
    // A result of -1 means this contract has not been written in the current pass yet.
    int identity$$0 = identityMap$$0 .getKey(contractEntity$$1);
    if (identity$$0 != (-1)) {
      parcel$$3 .writeInt(identity$$0);
    } else {
      parcel$$3 .writeInt(identityMap$$0 .put(contractEntity$$1));
      parcel$$3 .writeInt(contractEntity$$1 .getCounterpartyId());
      // Both RealmList fields go through RealmListIntegerParcelConverter, and its fromParcel on
      // the read side must consume exactly what toParcel writes here.
      new ru.zaltelin.cds.db.RealmListIntegerParcelConverter() .toParcel(contractEntity$$1 .getStructureIds() , parcel$$3);
      new ru.zaltelin.cds.db.RealmListIntegerParcelConverter() .toParcel(contractEntity$$1 .getDictionaryIds() , parcel$$3);
      parcel$$3 .writeInt(contractEntity$$1 .getId());
      // Parcel.writeString accepts null, so a missing title comes back as null from readString.
      parcel$$3 .writeString(contractEntity$$1 .getTitle());
      parcel$$3 .writeInt(contractEntity$$1 .getProjectId());
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public ru.zaltelin.cds.entities.ContractEntity getParcel() {
    return contractEntity$$0;
  }

  public static ru.zaltelin.cds.entities.ContractEntity read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((ru.zaltelin.cds.entities.ContractEntity) identityMap$$1 .get(identity$$1));
    } else {
      // reserve claims a slot and the new contract is stored there before any field is read; a key
      // still reserved when looked up makes read throw instead of returning a half-built object.
      int key$$8 = identityMap$$1 .reserve();
      ru.zaltelin.cds.entities.ContractEntity contractEntity$$3 = (new ru.zaltelin.cds.entities.ContractEntity());
      identityMap$$1 .put(key$$8, contractEntity$$3);
      contractEntity$$3 .setCounterpartyId(parcel$$4 .readInt());
      contractEntity$$3 .setStructureIds(new ru.zaltelin.cds.db.RealmListIntegerParcelConverter() .fromParcel(parcel$$4));
      contractEntity$$3 .setDictionaryIds(new ru.zaltelin.cds.db.RealmListIntegerParcelConverter() .fromParcel(parcel$$4));
      contractEntity$$3 .setId(parcel$$4 .readInt());
      contractEntity$$3 .setTitle(parcel$$4 .readString());
      contractEntity$$3 .setProjectId(parcel$$4 .readInt());
      // Only after all six fields are read is the contract registered under the identity from the
      // parcel, so later references to that key in this parcel return this same object.
      identityMap$$1 .put(identity$$1, contractEntity$$3);
      return contractEntity$$3;
    }
  }

}
