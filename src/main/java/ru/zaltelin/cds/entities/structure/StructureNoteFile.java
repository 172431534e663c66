/*
 * A file attached to a note. It is stored in Realm, and Gson reads and writes it, while
 * getFilename and isImage work out a display name and an image check from title, filename and
 * full_path. There are two parcel paths: its own writeToParcel with the protected Parcel
 * constructor, and the generated wrapper. They use different field orders and must each be read by
 * their own counterpart. Neither parcel path carries client_upload_id.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.queue.QueueObjectEntity;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureNoteFile.class})
public class StructureNoteFile extends RealmObject implements QueueObjectEntity, Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;

    // Only Gson reads and writes this field; both parcel paths leave it out.
    @SerializedName("client_upload_id")
    @Expose
    public String client_upload_id;

    @SerializedName("full_path")
    @Expose
    public String full_path;

    @SerializedName("thumb")
    @Expose
    public String thumb;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("user")
    @Expose
    public UserEntity user;

    // These three fields lack @Expose, but toJson's builder does not filter on @Expose, so they
    // still appear in its output.
    public String filename;

    public boolean showDownloadButton;

    public String note_uuid;

    // The download flag starts true in every constructor, so an instance built without that value
    // shows the button.
    @ParcelConstructor
    public StructureNoteFile(){
        this.showDownloadButton = true;
    }

    public StructureNoteFile(int id, String full_path, String thumb, String title, UserEntity user, String filename, String note_uuid, boolean showDownloadButton) {
        this.showDownloadButton = true;
        this.id = id;
        this.full_path = full_path;
        this.thumb = thumb;
        this.title = title;
        this.user = user;
        this.filename = filename;
        this.note_uuid = note_uuid;
        this.showDownloadButton = showDownloadButton;
    }

    public String getFull_path() {
        return full_path;
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getNote_uuid() {
        return note_uuid;
    }

    public void setNote_uuid(String note_uuid) {
        this.note_uuid = note_uuid;
    }

    public boolean isShowDownloadButton() {
        return showDownloadButton;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
    }

    // Null becomes 0, so 0 also stands for "no id".
    public int getId() {
        return id != null ? id : 0 ;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Title first, otherwise the last path segment of filename or full_path
    public String getFilename() {
        // Example: with title null and filename "docs/a.pdf" the result is "a.pdf". A filename
        // without a slash is returned whole, and "dir/" gives "". With title, filename and
        // full_path all null the result is "unknown_file".
        return title != null ? title : filename != null ? filename.lastIndexOf("/") >= 0 ? filename.substring(1 + filename.lastIndexOf("/")) : filename : full_path != null ? full_path.lastIndexOf("/") >= 0 ? full_path.substring(1 + full_path.lastIndexOf("/")) : full_path : "unknown_file";
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toJson() {
        // The builder does not call excludeFieldsWithoutExposeAnnotation, so every field is
        // written, and serializeNulls writes null fields as JSON null instead of dropping them.
        return new GsonBuilder()
                .serializeNulls()
                .create()
                .toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // A null id goes out as 0 and returns as 0, not null.
        dest.writeInt(this.id != null ? this.id : 0);
        dest.writeString(this.full_path);
        dest.writeString(this.thumb);
        dest.writeString(this.title);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.filename);
        dest.writeString(this.note_uuid);
        // The flag takes one byte, and any nonzero byte reads back as true.
        dest.writeByte(showDownloadButton ? (byte) 1 : (byte) 0);
    }

    // Reads id, full_path, thumb, title, user, filename, note_uuid, then the flag, matching
    // writeToParcel's order.
    protected StructureNoteFile(android.os.Parcel in) {
        this.showDownloadButton = true;
        this.id = in.readInt();
        this.full_path = in.readString();
        this.thumb = in.readString();
        this.title = in.readString();
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.filename = in.readString();
        this.note_uuid = in.readString();
        this.showDownloadButton = in.readByte() != 0;
    }

    public static final Creator<StructureNoteFile> CREATOR = new Creator<StructureNoteFile>() {
        @Override
        public StructureNoteFile createFromParcel(android.os.Parcel source) {
            return new StructureNoteFile(source);
        }

        @Override
        public StructureNoteFile[] newArray(int size) {
            return new StructureNoteFile[size];
        }
    };

    // Each extension is checked as a lowercase substring of full_path, filename and title, so the
    // uppercase entries match the same strings. The match can fall anywhere in a string: full_path
    // "/png/a.txt" returns true. Nulls are skipped, and the result is never null.
    public Boolean isImage() {

        List<String> extension = Arrays.asList("png","jpg","bmp","jpeg","PNG","JPG","BMP","JPEG");
        for (String ext: extension) {
            if ((full_path != null && full_path.toLowerCase().contains(ext.toLowerCase())) ||
            (filename != null && filename.toLowerCase().contains(ext.toLowerCase())) ||
                    (title != null && title.toLowerCase().contains(ext.toLowerCase()))) {
                return true;
            }
        }

        return false;

    }

    // Each of these accessors reads or writes its field directly with no defaulting.
    // realmGet$filename is how the generated wrapper gets the stored filename without the
    // display-name logic.
    public Integer realmGet$id() {
        return id;
    }

    public String realmGet$filename() {
        return filename;
    }

    public String realmGet$full_path() {
        return full_path;
    }

    public String realmGet$thumb() {
        return thumb;
    }

    public String realmGet$title() {
        return title;
    }

    public UserEntity realmGet$user() {
        return user;
    }

    public String realmGet$note_uuid() {
        return note_uuid;
    }

    public boolean realmGet$showDownloadButton() {
        return showDownloadButton;
    }

    public void realmSet$id(Integer id) {
        this.id = id;
    }

    public void realmSet$filename(String filename) {
        this.filename = filename;
    }

    public void realmSet$full_path(String full_path) {
        this.full_path = full_path;
    }

    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$user(UserEntity user) {
        this.user = user;
    }

    public void realmSet$note_uuid(String note_uuid) {
        this.note_uuid = note_uuid;
    }

    public void realmSet$showDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
    }
}
