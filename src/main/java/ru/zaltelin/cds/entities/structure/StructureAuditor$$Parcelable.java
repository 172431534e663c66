/*
 * Writes and reads a StructureAuditor to and from an Android Parcel, using Parceler's
 * IdentityCollection so that an object already written in the same pass is stored as just its key.
 * The wrapper holds one auditor. writeToParcel starts a fresh identity collection, and CREATOR
 * does the same for reading before it wraps the result. Fields go in the order organization, id,
 * fullname, sector, which differs from StructureAuditor's own writeToParcel, so neither format can
 * read the other's output.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureAuditor$$Parcelable implements Parcelable, ParcelWrapper<StructureAuditor> {

	private StructureAuditor structureAuditor;

	public StructureAuditor$$Parcelable(StructureAuditor structureAuditor) {
		this.structureAuditor = structureAuditor;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(structureAuditor, parcel, flags, new IdentityCollection());
	}

	public static void write(StructureAuditor structureAuditor, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 for an object not yet written in this pass; for any other object only
		// its earlier key is written and no fields follow.
		int key = identityMap.getKey(structureAuditor);
		if (key != -1) {
			parcel.writeInt(key);
		} else {
			parcel.writeInt(identityMap.put(structureAuditor));
			parcel.writeString(structureAuditor.realmGet$organization());
			parcel.writeInt(structureAuditor.realmGet$id());
			parcel.writeString(structureAuditor.realmGet$fullname());
			parcel.writeString(structureAuditor.realmGet$sector());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public StructureAuditor getParcel() {
		return structureAuditor;
	}

	public static final Creator<StructureAuditor$$Parcelable> CREATOR = new Creator<StructureAuditor$$Parcelable>() {

		@Override
		public StructureAuditor$$Parcelable createFromParcel(Parcel parcel) {
			return new StructureAuditor$$Parcelable(StructureAuditor$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public StructureAuditor$$Parcelable[] newArray(int size) {
			return new StructureAuditor$$Parcelable[size];
		}

	};

	public static StructureAuditor read(Parcel parcel, IdentityCollection identityMap) {
		int key = parcel.readInt();
		// A key seen before returns the instance already built for it, so one auditor shared by
		// several parents comes back as a single object.
		if (identityMap.containsKey(key)) {
			if (identityMap.isReserved(key)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (StructureAuditor) identityMap.get(key);
		}

		// The empty instance is registered before its fields are read, and put again under the key
		// read from the parcel afterwards, so later references to that key return this same
		// object.
		int reservation = identityMap.reserve();
		StructureAuditor structureAuditor = new StructureAuditor();
		identityMap.put(reservation, structureAuditor);
		structureAuditor.realmSet$organization(parcel.readString());
		structureAuditor.realmSet$id(parcel.readInt());
		structureAuditor.realmSet$fullname(parcel.readString());
		structureAuditor.realmSet$sector(parcel.readString());
		identityMap.put(key, structureAuditor);
		return structureAuditor;
	}

}
