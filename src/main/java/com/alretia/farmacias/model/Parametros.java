/*
 * Holds one value read from the JSON key "cantidadCalificacion", kept as a string without
 * conversion, and null when the key is absent.
 */
package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Parametros {
    @JsonProperty("cantidadCalificacion")
    private String mCantidadCalificacion;

    public String getCantidadCalificacion() {
        return mCantidadCalificacion;
    }

    public void setCantidadCalificacion(String cantidadCalificacion) {
        this.mCantidadCalificacion = cantidadCalificacion;
    }
}
