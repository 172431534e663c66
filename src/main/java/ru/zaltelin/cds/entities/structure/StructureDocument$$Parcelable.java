/*
 * Writes and reads a StructureDocument to and from an Android Parcel in Parceler's wrapper format,
 * tracking each object in an IdentityCollection so that an instance met again in the same pass is
 * stored as just its key. write and read walk the same twelve fields in the same order: booleans
 * as ints, the file as a nested Parcelable, and the documents and previousVersions lists through
 * RealmListParcelConverter. The order differs from StructureDocument's own writeToParcel, so
 * output from one cannot be read by the other.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import ru.zaltelin.cds.db.RealmListParcelConverter;

public class StructureDocument$$Parcelable implements Parcelable, ParcelWrapper<StructureDocument> {

	private StructureDocument structureDocument;

	public StructureDocument$$Parcelable(StructureDocument structureDocument) {
		this.structureDocument = structureDocument;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(structureDocument, parcel, flags, new IdentityCollection());
	}

	public static void write(StructureDocument structureDocument, Parcel parcel, int flags, IdentityCollection identityMap) {
		int key = identityMap.getKey(structureDocument);
		// A document already written in this pass is written as its key alone, with no fields
		// following.
		if (key != -1) {
			parcel.writeInt(key);
		} else {
			parcel.writeInt(identityMap.put(structureDocument));
			// Booleans are stored as the ints 1 or 0 and read back by comparing with 1.
			parcel.writeInt(structureDocument.realmGet$lastVersion() ? 1 : 0);
			parcel.writeParcelable(structureDocument.realmGet$file(), flags);
			// A new converter is created for each list; the lists must be read back at the same
			// positions, one right after file and the other right after id.
			new RealmListParcelConverter().toParcel(structureDocument.realmGet$documents(), parcel);
			parcel.writeInt(structureDocument.realmGet$projectStructureId());
			parcel.writeInt(structureDocument.realmGet$id());
			new RealmListParcelConverter().toParcel(structureDocument.realmGet$previousVersions(), parcel);
			parcel.writeString(structureDocument.realmGet$title());
			parcel.writeString(structureDocument.realmGet$type());
			parcel.writeString(structureDocument.realmGet$deleted_at());
			parcel.writeInt(structureDocument.realmGet$projectId());
			parcel.writeInt(structureDocument.realmGet$version());
			parcel.writeInt(structureDocument.realmGet$isFavorite() ? 1 : 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public StructureDocument getParcel() {
		return structureDocument;
	}

	public static final Creator<StructureDocument$$Parcelable> CREATOR = new Creator<StructureDocument$$Parcelable>() {

		@Override
		public StructureDocument$$Parcelable createFromParcel(Parcel parcel) {
			return new StructureDocument$$Parcelable(StructureDocument$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public StructureDocument$$Parcelable[] newArray(int size) {
			return new StructureDocument$$Parcelable[size];
		}

	};

	public static StructureDocument read(Parcel parcel, IdentityCollection identityMap) {
		int key = parcel.readInt();
		if (identityMap.containsKey(key)) {
			// A key that is only reserved belongs to an instance still under construction, so
			// reading cannot hand it out and stops with an exception.
			if (identityMap.isReserved(key)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (StructureDocument) identityMap.get(key);
		}

		int reservation = identityMap.reserve();
		// The instance is registered under a fresh reservation before any fields are read, and
		// stored under the parcel's key once all fields are set.
		StructureDocument structureDocument = new StructureDocument();
		identityMap.put(reservation, structureDocument);
		structureDocument.realmSet$lastVersion(parcel.readInt() == 1);
		// The file is read with this wrapper's class loader and typed as StructureDocumentFile by
		// the type argument.
		structureDocument.realmSet$file(parcel.<StructureDocumentFile>readParcelable(StructureDocument$$Parcelable.class.getClassLoader()));
		structureDocument.realmSet$documents(new RealmListParcelConverter().fromParcel(parcel));
		structureDocument.realmSet$projectStructureId(parcel.readInt());
		structureDocument.realmSet$id(parcel.readInt());
		structureDocument.realmSet$previousVersions(new RealmListParcelConverter().fromParcel(parcel));
		structureDocument.realmSet$title(parcel.readString());
		structureDocument.realmSet$type(parcel.readString());
		structureDocument.realmSet$deleted_at(parcel.readString());
		structureDocument.realmSet$projectId(parcel.readInt());
		structureDocument.realmSet$version(parcel.readInt());
		structureDocument.realmSet$isFavorite(parcel.readInt() == 1);
		identityMap.put(key, structureDocument);
		return structureDocument;
	}

}
