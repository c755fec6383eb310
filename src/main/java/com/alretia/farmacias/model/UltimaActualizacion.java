package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope's "fecha": when the server data was last updated. Nothing reads its parts, so
 * unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UltimaActualizacion {
    private String fecha;

    public UltimaActualizacion() {
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
