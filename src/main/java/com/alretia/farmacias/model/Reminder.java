/*
 * A plain holder for one reminder's values, with a getter and setter per field, that Android can
 * flatten into a Parcel and rebuild from it. writeToParcel and the Parcel constructor must handle
 * the fields in the same order and with the same Parcel types, because a Parcel stores values by
 * position, not by name.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Reminder implements Parcelable {

    /**
     * _id and mId are two separate int fields; both are written to and read from the parcel, so
     * neither can be dropped from one side alone.
     */
    private int _id;
    private int mId;
    private String mName;
    private String mTime;
    private String mDays;
    private int mLapse;
    private boolean mVibrar;
    private int mEventId;
    private boolean mActivated;

    public Reminder() {}

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getDays() {
        return mDays;
    }

    public void setDays(String mDays) {
        this.mDays = mDays;
    }

    public int getLapse() {
        return mLapse;
    }

    public void setLapse(int mLapse) {
        this.mLapse = mLapse;
    }

    public boolean isVibrar() {
        return mVibrar;
    }

    public void setVibrar(boolean mVibrar) {
        this.mVibrar = mVibrar;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(int mEventId) {
        this.mEventId = mEventId;
    }

    public boolean isActivated() {
        return mActivated;
    }

    public void setActivated(boolean mActivated) {
        this.mActivated = mActivated;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, which is the only special
        // content describeContents reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is _id, mId, name, time, days, lapse, vibrar, eventId, activated.
        // Reminder(Parcel) reads in exactly this order, so any new field must be added at the same
        // position in both methods.
        dest.writeInt(this._id);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mTime);
        dest.writeString(this.mDays);
        dest.writeInt(this.mLapse);
        // Booleans go into the parcel as one byte, 1 for true and 0 for false; the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.mVibrar ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mEventId);
        dest.writeByte(this.mActivated ? (byte) 1 : (byte) 0);
    }

    protected Reminder(Parcel in) {
        this._id = in.readInt();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mTime = in.readString();
        this.mDays = in.readString();
        this.mLapse = in.readInt();
        this.mVibrar = in.readByte() != 0;
        this.mEventId = in.readInt();
        this.mActivated = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a Reminder, so the
     * field's name and its static modifier are required.
     */
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel source) {
            return new Reminder(source);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
}
