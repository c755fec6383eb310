/*
 * An id and a name, made Parcelable so they can be passed between Android components. The id is
 * written as an int and the name as a String, and the Parcel constructor reads them back in that
 * same order, since a Parcel stores values by position.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subcategoria implements Parcelable{

    private int idSubcategoria;
    private String nombre;

    public Subcategoria() {
    }

    public Subcategoria(int idSubcategoria, String nombre) {
        this.idSubcategoria = idSubcategoria;
        this.nombre = nombre;
    }

    public int getIdSubcategoria() {
        return idSubcategoria;
    }

    public void setIdSubcategoria(int idSubcategoria) {
        this.idSubcategoria = idSubcategoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match Subcategoria(Parcel), which reads the int first and then the
        // String; swapping either side would read wrong values.
        dest.writeInt(this.idSubcategoria);
        dest.writeString(this.nombre);
    }

    protected Subcategoria(Parcel in) {
        this.idSubcategoria = in.readInt();
        this.nombre = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Subcategoria from a
     * parcel.
     */
    public static final Parcelable.Creator<Subcategoria> CREATOR = new Parcelable.Creator<Subcategoria>() {
        @Override
        public Subcategoria createFromParcel(Parcel source) {
            return new Subcategoria(source);
        }

        @Override
        public Subcategoria[] newArray(int size) {
            return new Subcategoria[size];
        }
    };
}
