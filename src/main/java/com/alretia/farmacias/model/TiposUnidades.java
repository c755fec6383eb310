/*
 * Four flags read from JSON through @JsonProperty keys that differ from the field names, and
 * Parcelable so they can pass between Android components. Each flag goes into the parcel as one
 * byte, in the same order the Parcel constructor reads them back.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in the JSON that match no property are skipped rather than making Jackson throw, so the
 * server can send extra keys without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TiposUnidades implements Parcelable{

    @JsonProperty("Farmacia")
    private boolean Farmacia;
    @JsonProperty("Analisis_Clinicos")
    private boolean AnalisisClinicos;
    @JsonProperty("Consultorios")
    private boolean Consultorios;
    /**
     * The JSON key Consultorio_Dental fills the field Dentales. Renaming the field or its
     * accessors does not change the key that Jackson reads.
     */
    @JsonProperty("Consultorio_Dental")
    private boolean Dentales;

    public TiposUnidades() {
    }

    public boolean isFarmacia() {
        return Farmacia;
    }

    public void setFarmacia(boolean farmacia) {
        Farmacia = farmacia;
    }

    public boolean isAnalisisClinicos() {
        return AnalisisClinicos;
    }

    public void setAnalisisClinicos(boolean analisisClinicos) {
        AnalisisClinicos = analisisClinicos;
    }

    public boolean isConsultorios() {
        return Consultorios;
    }

    public void setConsultorios(boolean consultorios) {
        Consultorios = consultorios;
    }

    public boolean isDentales() {
        return Dentales;
    }

    public void setDentales(boolean dentales) {
        Dentales = dentales;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 for true and 0 for false, in the order Farmacia,
        // AnalisisClinicos, Consultorios, Dentales. The Parcel constructor reads them in this same
        // order and treats any non-zero byte as true.
        dest.writeByte(this.Farmacia ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AnalisisClinicos ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Consultorios ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Dentales ? (byte) 1 : (byte) 0);
    }

    protected TiposUnidades(Parcel in) {
        this.Farmacia = in.readByte() != 0;
        this.AnalisisClinicos = in.readByte() != 0;
        this.Consultorios = in.readByte() != 0;
        this.Dentales = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a TiposUnidades.
     */
    public static final Parcelable.Creator<TiposUnidades> CREATOR = new Parcelable.Creator<TiposUnidades>() {
        @Override
        public TiposUnidades createFromParcel(Parcel source) {
            return new TiposUnidades(source);
        }

        @Override
        public TiposUnidades[] newArray(int size) {
            return new TiposUnidades[size];
        }
    };
}
