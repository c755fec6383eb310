/*
 * Wraps a list of Estado objects. getEstadosNames maps each one to getEstado() in order and
 * returns an empty list when the list is null or empty.
 */
package com.alretia.farmacias.model;

import java.util.ArrayList;

public class EstadoWrapper {
    ArrayList<Estado> estados;

    public ArrayList<Estado> getEstados() {
        return estados;
    }

    public ArrayList<String> getEstadosNames() {
        ArrayList<String> estadosNames = new ArrayList<String>();
        if (estados != null && !estados.isEmpty()) {
            for (Estado estado: estados) {
                estadosNames.add(estado.getEstado());
            }
        }
        return estadosNames;
    }

    public void setEstados(ArrayList<Estado> estados) {
        this.estados = estados;
    }
}
