/*
 * Holds image URLs grouped by size, each size a list read from its own JSON key, so one product
 * can carry several URLs per size.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlImagen {

    /**
     * Each list is null when its key is missing and empty for an empty array; taking get(0) needs
     * both checks or it throws.
     */
    @SerializedName("Chica")
    @Expose
    private List<String> chica;

    @SerializedName("Mediana")
    @Expose
    private List<String> mediana;

    @SerializedName("Grande")
    @Expose
    private List<String> grande;

    public UrlImagen(List<String> chica, List<String> mediana, List<String> grande) {
        this.chica = chica;
        this.mediana = mediana;
        this.grande = grande;
    }

    public List<String> getChica() {
        return chica;
    }

    public void setChica(List<String> chica) {
        this.chica = chica;
    }

    public List<String> getMediana() {
        return mediana;
    }

    public void setMediana(List<String> mediana) {
        this.mediana = mediana;
    }

    public List<String> getGrande() {
        return grande;
    }

    public void setGrande(List<String> grande) {
        this.grande = grande;
    }

    /**
     * Lists print in bracket form, e.g. chica=[a.jpg, b.jpg], and missing ones as null.
     */
    @Override
    public String toString() {
        return "UrlImagen{" +
                "chica=" + chica +
                ", mediana=" + mediana +
                ", grande=" + grande +
                '}';
    }
}
