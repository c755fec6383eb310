/*
 * Holds one colonia's id and name. Jackson fills it through the no-argument constructor and
 * setters, and the two-argument constructor builds an entry directly in code.
 */
package com.alretia.farmacias.model;

/**
 * One colonia of GetColonias. Id 0 is the filter's "COLONIA" placeholder.
 */
public class Colonia {
    private int idColonia;
    private String colonia;

    public Colonia() {
    }

    public Colonia(int idColonia, String colonia) {
        this.idColonia = idColonia;
        this.colonia = colonia;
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
}
