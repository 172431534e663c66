/*
 * A user record that Gson maps from JSON (only the @Expose fields, named by @SerializedName), that
 * Realm stores with id as primary key, and that Android can parcel. It has two parceling paths:
 * its own writeToParcel and CREATOR pair, and Parceler bean analysis used by the
 * UserEntity$$Parcelable wrapper. Each path writes a different field order. The constructor that
 * takes field values trims the text and fills a null organization or phone with an empty string.
 */
package ru.zaltelin.cds.entities;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * BEAN serialization makes Parceler go through the getter and setter pairs rather than the fields,
 * so renaming or dropping a pair changes what the wrapper carries.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = {UserEntity.class})
public class UserEntity extends RealmObject implements Parcelable {

    // Primary key, so Realm keeps a single stored user for each id value.
    @PrimaryKey
    @Expose
    @SerializedName("id")
    public int id;

    // The JSON key is fullName even though the field is name.
    @Expose
    @SerializedName("fullName")
    public String name;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("organization")
    public String organization;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("accessToken")
    public String accessToken;

    @Expose
    @SerializedName("sector")
    public String sector;

    @Expose
    @SerializedName("isCounterparty")
    public boolean isCounterparty ;


    // The no-argument constructor is the one Parceler uses to build instances, and the Parcel
    // constructor chains to it through this().
    @ParcelConstructor
    public UserEntity() {
        super();
    }

    // name and email are trimmed unconditionally, so they must be non-null. Organization and phone
    // become "" when null, so a null organization and a phone of " 123 " end up as "" and "123".
    // avatar and sector are kept as given. accessToken is trimmed only when non-null and otherwise
    // stays null.
    public UserEntity(int id, String name, String email, String organization, String phone, String avatar, String sector, String accessToken) {
        this.id = id;
        this.name = name.trim();
        this.email = email.trim();
        this.organization = organization != null ? organization.trim() : "";
        this.phone = phone != null ? phone.trim() : "";
        this.avatar = avatar;
        this.sector = sector;

        if (accessToken != null) this.accessToken = accessToken.trim();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public boolean isCounterparty() {
        return isCounterparty;
    }

    public void setCounterparty(boolean counterparty) {
        isCounterparty = counterparty;
    }

    // Reads id, name, email, organization, phone, avatar, sector and accessToken, then the
    // counterparty byte. The order must mirror writeToParcel exactly.
    protected UserEntity(android.os.Parcel in) {
        this();
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        organization = in.readString();
        phone = in.readString();
        avatar = in.readString();
        sector = in.readString();
        accessToken = in.readString();
        // Any nonzero byte counts as true.
        isCounterparty = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Write order must match the protected Parcel constructor, which reads the values back in
        // this sequence.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(organization);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(sector);
        dest.writeString(accessToken);
        dest.writeByte((byte) (isCounterparty ? 1 : 0));
    }

    // Android calls this to rebuild a UserEntity from a Parcel written by writeToParcel, via the
    // protected constructor.
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(android.os.Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    // These realmGet$ accessors return the plain field values directly.
    public int realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$organization() {
        return organization;
    }

    public String realmGet$phone() {
        return phone;
    }

    public String realmGet$avatar() {
        return avatar;
    }

    public String realmGet$accessToken() {
        return accessToken;
    }

    public String realmGet$sector() {
        return sector;
    }

    public boolean realmGet$isCounterparty() {
        return isCounterparty;
    }
}
