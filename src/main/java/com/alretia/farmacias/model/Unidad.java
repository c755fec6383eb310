/*
 * Holds one map location record bound from JSON by Jackson, where each field is filled from the
 * key named in its @JsonProperty rather than from the field name. It travels between Android
 * components as a Parcelable and is placed on a clustered map as a ClusterItem through
 * getPosition. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with matching types, or every field after the first mismatch is read from the wrong
 * bytes.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

public class Unidad implements Parcelable, ClusterItem {

    /**
     * The JSON key "idUnidad" lands in idnegocio, and several other keys below map to fields with
     * different names, so renaming a field is safe but changing an annotation value changes which
     * JSON key is read.
     */
    @JsonProperty("idUnidad")
    private int idnegocio;
    @JsonProperty("nombre")
    private String unidad;
    @JsonProperty("calle")
    private String calle;
    @JsonProperty("latitud")
    private double latitud;
    @JsonProperty("longitud")
    private double longitud;
    @JsonProperty("numero")
    private String numero;
    @JsonProperty("entreCalles")
    private String entre;
    @JsonProperty("codigoPostal")
    private String cp;
    @JsonProperty("telefono")
    private String telefono1;
    @JsonProperty("horarioCorto")
    private String horarioCorto;
    @JsonProperty("turno")
    private String turno;
    /**
     * Written to the parcel as a single byte, 1 for true and 0 for false.
     */
    @JsonProperty("es24Horas")
    private boolean es24Hrs;
    @JsonProperty("idFarmacia")
    private String idFarmacia;
    @JsonProperty("idColonia")
    private int idColonia;
    @JsonProperty("colonia")
    private String colonia;
    @JsonProperty("municipio")
    private String municipio;
    @JsonProperty("estado")
    private String estado;
    @JsonProperty("idTipo")
    private String idTipoNegocio;
    @JsonProperty("nombreTipo")
    private String tiponegocio;
    /**
     * A list of Horario objects, which is why Horario must itself be Parcelable with a CREATOR for
     * the typed-list calls below.
     */
    @JsonProperty("horarios")
    private ArrayList<Horario> horario;
    @JsonProperty("distancia")
    private String distancia;
    @JsonProperty("tiposUnidades")
    private TiposUnidades mTiposUnidades;
    @JsonProperty("especialidades")
    private ArrayList<String> turno_especialidad;

    public int getIdnegocio() {
        return idnegocio;
    }

    public void setIdnegocio(int idnegocio) {
        this.idnegocio = idnegocio;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getEntre() {
        return entre;
    }

    public void setEntre(String entre) {
        this.entre = entre;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getTelefono1() {
        return telefono1;
    }

    public void setTelefono1(String telefono1) {
        this.telefono1 = telefono1;
    }

    public String getHorarioCorto() {
        return horarioCorto;
    }

    public void setHorarioCorto(String horarioCorto) {
        this.horarioCorto = horarioCorto;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public boolean isEs24Hrs() {
        return es24Hrs;
    }

    public void setEs24Hrs(boolean es24Hrs) {
        this.es24Hrs = es24Hrs;
    }

    public String getIdFarmacia() {
        return idFarmacia;
    }

    public void setIdFarmacia(String idFarmacia) {
        this.idFarmacia = idFarmacia;
    }

    public int getIdColonia() {
        return idColonia;
    }

    public void setIdColonia(int idColonia) {
        this.idColonia = idColonia;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIdTipoNegocio() {
        return idTipoNegocio;
    }

    public void setIdTipoNegocio(String idTipoNegocio) {
        this.idTipoNegocio = idTipoNegocio;
    }

    public String getTiponegocio() {
        return tiponegocio;
    }

    public void setTiponegocio(String tiponegocio) {
        this.tiponegocio = tiponegocio;
    }

    public ArrayList<Horario> getHorario() {
        return horario;
    }

    public void setHorario(ArrayList<Horario> horario) {
        this.horario = horario;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public TiposUnidades getTiposUnidades() {
        return mTiposUnidades;
    }

    public void setTiposUnidades(TiposUnidades mTiposUnidades) {
        this.mTiposUnidades = mTiposUnidades;
    }

    public ArrayList<String> getTurno_especialidad() {
        return turno_especialidad;
    }

    public void setTurno_especialidad(ArrayList<String> turno_especialidad) {
        this.turno_especialidad = turno_especialidad;
    }

    /**
     * Jackson needs this no-argument constructor to create the object before filling its annotated
     * fields.
     */
    public Unidad() {
    }

    /**
     * Copies field by field from another Unidad. Only horario gets a new list; mTiposUnidades and
     * turno_especialidad still point at the source's objects, so changes to them show through both
     * instances. obj.getHorario() must not be null, because the ArrayList copy constructor throws
     * NullPointerException on a null collection.
     */
    public Unidad(Unidad obj) {
        idnegocio = obj.getIdnegocio();
        unidad = obj.getUnidad();
        calle = obj.getCalle();
        latitud = obj.getLatitud();
        longitud = obj.getLongitud();
        numero = obj.getNumero();
        entre = obj.getEntre();
        cp = obj.getCp();
        telefono1 = obj.getTelefono1();
        horarioCorto = obj.getHorarioCorto();
        turno = obj.getTurno();
        es24Hrs = obj.isEs24Hrs();
        idFarmacia = obj.getIdFarmacia();
        idColonia = obj.getIdColonia();
        colonia = obj.getColonia();
        municipio = obj.getMunicipio();
        estado = obj.getEstado();
        idTipoNegocio = obj.getIdTipoNegocio();
        tiponegocio = obj.getTiponegocio();
        horario = new ArrayList<>( obj.getHorario() );
        distancia = obj.getDistancia();
        mTiposUnidades = obj.getTiposUnidades();
        turno_especialidad = obj.getTurno_especialidad();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Unidad(Parcel). A field added to one method
        // must be added at the same position in the other.
        dest.writeInt(this.idnegocio);
        dest.writeString(this.unidad);
        dest.writeString(this.calle);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeString(this.numero);
        dest.writeString(this.entre);
        dest.writeString(this.cp);
        dest.writeString(this.telefono1);
        dest.writeString(this.horarioCorto);
        dest.writeString(this.turno);
        dest.writeByte((byte) (this.es24Hrs ? 1 : 0));
        dest.writeString(this.idFarmacia);
        dest.writeInt(this.idColonia);
        dest.writeString(this.colonia);
        dest.writeString(this.municipio);
        dest.writeString(this.estado);
        dest.writeString(this.idTipoNegocio);
        dest.writeString(this.tiponegocio);
        // writeTypedList writes a length and then each Horario; a null list is written as length
        // -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(this.horario);
        dest.writeString(this.distancia);
        // writeParcelable writes the TiposUnidades class name before its contents, so the reader
        // needs a class loader that can find that class.
        dest.writeParcelable(this.mTiposUnidades, flags);
        dest.writeStringList(this.turno_especialidad);
    }

    /**
     * Rebuilds the object by reading values in the same order that writeToParcel wrote them. Only
     * CREATOR calls this constructor.
     */
    protected Unidad(Parcel in) {
        this.idnegocio = in.readInt();
        this.unidad = in.readString();
        this.calle = in.readString();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.numero = in.readString();
        this.entre = in.readString();
        this.cp = in.readString();
        this.telefono1 = in.readString();
        this.horarioCorto = in.readString();
        this.turno = in.readString();
        // Any nonzero byte is treated as true, matching the 1/0 written by writeToParcel.
        this.es24Hrs = in.readByte() != 0;
        this.idFarmacia = in.readString();
        this.idColonia = in.readInt();
        this.colonia = in.readString();
        this.municipio = in.readString();
        this.estado = in.readString();
        this.idTipoNegocio = in.readString();
        this.tiponegocio = in.readString();
        this.horario = in.createTypedArrayList(Horario.CREATOR);
        this.distancia = in.readString();
        // The class loader of TiposUnidades is passed so the class name written by writeParcelable
        // can be resolved back to that type.
        this.mTiposUnidades = in.readParcelable(TiposUnidades.class.getClassLoader());
        this.turno_especialidad = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling a Unidad, including
     * Unidad objects nested in lists or bundles.
     */
    public static final Parcelable.Creator<Unidad> CREATOR = new Parcelable.Creator<Unidad>() {
        @Override
        public Unidad createFromParcel(Parcel source) {
            return new Unidad(source);
        }

        @Override
        public Unidad[] newArray(int size) {
            return new Unidad[size];
        }
    };

    /**
     * Builds a new LatLng on each call from the current latitud and longitud, so setter changes
     * appear the next time the clusterer asks. LatLng clamps latitude to -90..90 and wraps
     * longitude into -180..180, so a stored longitud of 190 is placed at -170.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(latitud, longitud);
    }
}
