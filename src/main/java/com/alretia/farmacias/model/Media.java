/*
 * Parcelable holder for a resource's name, path, extension and an int duration. writeToParcel
 * writes the fields in that order, and the protected Parcel constructor reads them back in the
 * same order when CREATOR is called to unpack a Media.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    private String mNombreRecurso;
    private String mRutaRecurso;
    private String mExtensionRecurso;
    /**
     * The unit of mDuration is not fixed here, and it stays 0 until setDuracion is called.
     */
    private int mDuracion;

    public Media() {
    }

    protected Media(Parcel in) {
        mNombreRecurso = in.readString();
        mRutaRecurso = in.readString();
        mExtensionRecurso = in.readString();
        // The int is read last because it is written last, so moving either call breaks the
        // pairing.
        mDuracion = in.readInt();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getNombreRecurso() {
        return mNombreRecurso;
    }

    public void setNombreRecurso(String nombreRecurso) {
        this.mNombreRecurso = nombreRecurso;
    }

    public String getRutaRecurso() {
        return mRutaRecurso;
    }

    public void setRutaRecurso(String rutaRecurso) {
        this.mRutaRecurso = rutaRecurso;
    }

    public String getExtensionRecurso() {
        return mExtensionRecurso;
    }

    public void setExtensionRecurso(String extensionRecurso) {
        this.mExtensionRecurso = extensionRecurso;
    }

    public int getDuracion() {
        return mDuracion;
    }

    public void setDuracion(int duracion) {
        this.mDuracion = duracion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNombreRecurso);
        dest.writeString(mRutaRecurso);
        dest.writeString(mExtensionRecurso);
        dest.writeInt(mDuracion);
    }
}
