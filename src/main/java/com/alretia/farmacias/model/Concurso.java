/*
 * Data holder for one Concurso record that Jackson fills from JSON and Android passes between
 * components as a Parcelable. Eleven fields are bound by @JsonProperty to the JSON keys shown, and
 * nombreParametroExtra carries no annotation. writeToParcel and the Parcel constructor handle all
 * twelve strings, and the framework calls CREATOR to rebuild instances from a Parcel.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Concurso implements Parcelable {
    /**
     * The JSON key comes from the annotation string, not from the m-prefixed field name, so the
     * string must match the response key exactly.
     */
    @JsonProperty("idConcurso")
    private String mIdConcurso;
    @JsonProperty("imagenEncabezado")
    private String mImagenEncabezado;
    @JsonProperty("titulo")
    private String mTitulo;
    @JsonProperty("imagenBase")
    private String mImagenBase;
    @JsonProperty("imagenMuestra")
    private String mImagenMuestra;
    @JsonProperty("avisoPrivacidad")
    private String mAvisoPrivacidad;
    @JsonProperty("terminosCondiciones")
    private String mTerminosCondiciones;
    /**
     * The amount and both dates are kept as raw strings, and nothing here parses or validates
     * them.
     */
    @JsonProperty("montoMinimo")
    private String mMontoMinimo;
    @JsonProperty("fechaInicio")
    private String mFechaInicio;
    @JsonProperty("fechaFin")
    private String mFechaFin;
    @JsonProperty("obligatorios")
    private String mObligatorios;
    private String nombreParametroExtra;

    /**
     * Jackson needs a no-argument constructor to create the object before filling fields, and
     * every field starts null.
     */
    public Concurso() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Parcel data has no keys,
     * so swapping two lines here but not there silently moves values into the wrong fields.
     */
    protected Concurso(Parcel in) {
        mIdConcurso = in.readString();
        mImagenEncabezado = in.readString();
        mTitulo = in.readString();
        mImagenBase = in.readString();
        mImagenMuestra = in.readString();
        mAvisoPrivacidad = in.readString();
        mTerminosCondiciones = in.readString();
        mMontoMinimo = in.readString();
        mFechaInicio = in.readString();
        mFechaFin = in.readString();
        mObligatorios = in.readString();
        nombreParametroExtra = in.readString();
    }

    /**
     * Parcelable requires a static field with this exact name, which the framework looks up to
     * rebuild a Concurso or to allocate typed arrays.
     */
    public static final Creator<Concurso> CREATOR = new Creator<Concurso>() {
        @Override
        public Concurso createFromParcel(Parcel in) {
            return new Concurso(in);
        }

        @Override
        public Concurso[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new Concurso[size];
        }
    };

    public String getIdConcurso() {
        return mIdConcurso;
    }

    public void setIdConcurso(String idConcurso) {
        this.mIdConcurso = idConcurso;
    }

    public String getImagenEncabezado() {
        return mImagenEncabezado;
    }

    public void setImagenEncabezado(String imagenEncabezado) {
        this.mImagenEncabezado = imagenEncabezado;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String titulo) {
        this.mTitulo = titulo;
    }

    public String getImagenBase() {
        return mImagenBase;
    }

    public void setImagenBase(String imagenBase) {
        this.mImagenBase = imagenBase;
    }

    public String getImagenMuestra() {
        return mImagenMuestra;
    }

    public void setImagenMuestra(String imagenMuestra) {
        this.mImagenMuestra = imagenMuestra;
    }

    public String getAvisoPrivacidad() {
        return mAvisoPrivacidad;
    }

    public void setAvisoPrivacidad(String avisoPrivacidad) {
        this.mAvisoPrivacidad = avisoPrivacidad;
    }

    public String getTerminosCondiciones() {
        return mTerminosCondiciones;
    }

    public void setTerminosCondiciones(String terminosCondiciones) {
        this.mTerminosCondiciones = terminosCondiciones;
    }

    public String getMontoMinimo() {
        return mMontoMinimo;
    }

    public void setMontoMinimo(String montoMinimo) {
        this.mMontoMinimo = montoMinimo;
    }

    public String getFechaInicio() {
        return mFechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.mFechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return mFechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.mFechaFin = fechaFin;
    }

    public String getObligatorios() {
        return mObligatorios;
    }

    public void setObligatorios(String obligatorios) {
        this.mObligatorios = obligatorios;
    }

    public String getNombreParametroExtra() {
        return nombreParametroExtra;
    }

    public void setNombreParametroExtra(String nombreParametroExtra) {
        this.nombreParametroExtra = nombreParametroExtra;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIdConcurso);
        dest.writeString(mImagenEncabezado);
        dest.writeString(mTitulo);
        dest.writeString(mImagenBase);
        dest.writeString(mImagenMuestra);
        dest.writeString(mAvisoPrivacidad);
        dest.writeString(mTerminosCondiciones);
        dest.writeString(mMontoMinimo);
        dest.writeString(mFechaInicio);
        dest.writeString(mFechaFin);
        dest.writeString(mObligatorios);
        dest.writeString(nombreParametroExtra);
    }
}
