/*
 * Holds an id, a title, a State and three flags, and implements both Serializable and Parcelable.
 * CREATOR rebuilds an instance through the protected constructor, which reads back the fields
 * writeToParcel wrote. Only state and checked can change after the object is created.
 */
package ru.zaltelin.cds.entities.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WorkStage implements Serializable, Parcelable {

    private int id;
    private String title;
    private State state;
    private boolean lock;
    private boolean lock_activated;
    private boolean checked;

    /**
     * Fields are read in exactly the order writeToParcel writes them: id, title, state, lock,
     * lock_activated, checked. A field added to one method must be added at the same position in
     * the other.
     */
    protected WorkStage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // state goes through writeSerializable and is cast back, so State has to be Serializable.
        state = (State) in.readSerializable();
        // Each flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        lock = in.readByte() != 0;
        lock_activated = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeSerializable(state);
        dest.writeByte((byte) (lock ? 1 : 0));
        dest.writeByte((byte) (lock_activated ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkStage> CREATOR = new Creator<WorkStage>() {
        @Override
        public WorkStage createFromParcel(Parcel in) {
            return new WorkStage(in);
        }

        @Override
        public WorkStage[] newArray(int size) {
            return new WorkStage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isLock_activated() {
        return lock_activated;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
