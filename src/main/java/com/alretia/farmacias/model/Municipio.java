/*
 * Holds one municipio's id and name. Jackson fills it through the no-argument constructor and
 * setters, and the two-argument constructor builds an entry directly, without checking either
 * value.
 */
package com.alretia.farmacias.model;

/**
 * One municipio of GetMunicipios. Id 0 is the filter's "MUNICIPIO" placeholder.
 */
public class Municipio {
    private int idMunicipio;
    private String municipio;

    public Municipio() {
    }

    public Municipio(int idMunicipio, String municipio) {
        this.idMunicipio = idMunicipio;
        this.municipio = municipio;
    }

    public int getIdMunicipio() {
        return idMunicipio;
    }

    public void setIdMunicipio(int idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }
}
