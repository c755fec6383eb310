/*
 * Wraps a server reply: a message, a status flag, a payload held either as data or as the map
 * dataHash, an UltimaActualizacion, the registros and reg strings, and an Error. Jackson fills it
 * from JSON through the no-argument constructor and the setters, and code builds replies with the
 * other constructors. Each constructor that takes a payload fills the other payload slot with an
 * empty container, so a reader of that object gets an empty container rather than null.
 */
package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

public class Response {
    private String mensaje;
    private boolean estatus;
    /**
     * data is typed Object, so Jackson stores whatever the JSON key data holds, such as a map or a
     * list. Callers must cast it to the type they expect.
     */
    @JsonProperty("data")
    private Object data;
    @JsonProperty("fecha")
    private UltimaActualizacion fecha;

    private String registros;
    private String reg;
    private Error error;
    // Datos en forma de mapa, alternativa a data
    private HashMap<String, ?> dataHash;

    /**
     * Leaves data, fecha and dataHash null, unlike the constructors that take a payload.
     */
    public Response(String mensaje, boolean estatus) {
        this.mensaje = mensaje;
        this.estatus = estatus;
    }

    public Response(String mensaje, boolean estatus, HashMap<String, ?> data) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.dataHash = data;
        // When the payload arrives as a map, data is set to an empty list and fecha to a new
        // UltimaActualizacion, so neither is null.
        this.data = new ArrayList<>();
        this.fecha = new UltimaActualizacion();
    }

    public Response(String mensaje, boolean estatus, ArrayList<?> data, UltimaActualizacion fecha) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.data = data;
        this.fecha = fecha;
        // When the payload arrives as a list, dataHash is set to an empty map, so getDataHash does
        // not return null.
        this.dataHash = new HashMap<>();
    }

    public Response(String mensaje, boolean estatus, ArrayList<?> data) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.data = data;
        this.dataHash = new HashMap<String, Object>();
        this.fecha = new UltimaActualizacion();
    }

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public Response() {
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public boolean isEstatus() {
        return estatus;
    }

    public void setEstatus(boolean estatus) {
        this.estatus = estatus;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public UltimaActualizacion getFecha() {
        return fecha;
    }

    public void setFecha(UltimaActualizacion fecha) {
        this.fecha = fecha;
    }

    public HashMap<String, ?> getDataHash() {
        return dataHash;
    }

    public void setDataHash(HashMap<String, ?> dataHash) {
        this.dataHash = dataHash;
    }

    public String getRegistros() {
        return registros;
    }

    public void setRegistros(String registros) {
        this.registros = registros;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
