/*
 * Mutable holder with no serialization or parcel support. Fields are set one by one through
 * setters after the no-arg constructor, so unset ints stay 0, strings stay null and mDone stays
 * false.
 */
package com.alretia.farmacias.model;

public class LocationRate {
    /**
     * _id is an int kept apart from the String mId, so get_id/set_id and getId/setId reach
     * different fields.
     */
    private int _id;
    private String mId;
    private String mPharmacyId;
    private int mTypeId;
    private int mClickNumber;
    private boolean mDone;

    public LocationRate() {

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getPharmacyId() {
        return mPharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.mPharmacyId = pharmacyId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int typeId) {
        this.mTypeId = typeId;
    }

    public int getClickNumber() {
        return mClickNumber;
    }

    public void setClickNumber(int clickNumber) {
        this.mClickNumber = clickNumber;
    }

    public boolean getDone() {
        return mDone;
    }

    public void setDone(boolean done) {
        this.mDone = done;
    }
}
