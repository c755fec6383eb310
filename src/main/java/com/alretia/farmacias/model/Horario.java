/*
 * Parcelable holder for a per-day entry: an int day id, the day name, and opening and closing
 * times as strings. It can be built empty, from all four values, or from a Parcel, and it
 * round-trips through writeToParcel and CREATOR.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Horario implements Parcelable {
    private int idDia;
    private String nombreDia;
    /**
     * Times are stored as given, and nothing here parses them or checks that closing follows
     * opening.
     */
    private String horaAbre;
    private String horaCierra;

    public Horario() {

    }

    public Horario(int idDia, String nombreDia, String horaAbre, String horaCierra) {
        this.idDia = idDia;
        this.nombreDia = nombreDia;
        this.horaAbre = horaAbre;
        this.horaCierra = horaCierra;
    }

    /**
     * Reads the int first and then the three strings, mirroring writeToParcel. The order is the
     * only link between the two, since Parcel values carry no names.
     */
    protected Horario(Parcel in) {
        idDia = in.readInt();
        nombreDia = in.readString();
        horaAbre = in.readString();
        horaCierra = in.readString();
    }

    public static final Creator<Horario> CREATOR = new Creator<Horario>() {
        @Override
        public Horario createFromParcel(Parcel in) {
            return new Horario(in);
        }

        @Override
        public Horario[] newArray(int size) {
            return new Horario[size];
        }
    };

    public int getIdDia() {
        return idDia;
    }

    public void setIdDia(int idDia) {
        this.idDia = idDia;
    }

    public String getNombreDia() {
        return nombreDia;
    }

    public void setNombreDia(String nombreDia) {
        this.nombreDia = nombreDia;
    }

    public String getHoraAbre() {
        return horaAbre;
    }

    public void setHoraAbre(String horaAbre) {
        this.horaAbre = horaAbre;
    }

    public String getHoraCierra() {
        return horaCierra;
    }

    public void setHoraCierra(String horaCierra) {
        this.horaCierra = horaCierra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idDia);
        dest.writeString(nombreDia);
        dest.writeString(horaAbre);
        dest.writeString(horaCierra);
    }
}
