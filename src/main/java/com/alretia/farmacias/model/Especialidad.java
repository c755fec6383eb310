/*
 * Parcelable holder for three strings: especialidad, horario and turno. They travel through a
 * Parcel in that fixed order, written by writeToParcel and read back through CREATOR by the Parcel
 * constructor.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Especialidad implements Parcelable {
    private String especialidad;
    private String horario;
    private String turno;

    public Especialidad() {

    }

    /**
     * This constructor is public, unlike the protected Parcel constructors in the other models. It
     * must read the fields in the same order that writeToParcel writes them.
     */
    public Especialidad(Parcel in) {
        especialidad = in.readString();
        horario = in.readString();
        turno = in.readString();
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public void setEspecialidad(String especialidad) {
        this.especialidad = especialidad;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(especialidad);
        parcel.writeString(horario);
        parcel.writeString(turno);
    }

    /**
     * CREATOR is the name the framework requires in order to rebuild instances.
     */
    public static final Creator<Especialidad> CREATOR = new Creator<Especialidad>() {
        @Override
        public Especialidad createFromParcel(Parcel in) {
            return new Especialidad(in);
        }

        @Override
        public Especialidad[] newArray(int size) {
            return new Especialidad[size];
        }
    };
}
