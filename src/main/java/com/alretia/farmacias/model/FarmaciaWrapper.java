package com.alretia.farmacias.model;

import java.util.ArrayList;

/**
 * The "data" of GetUnidades: the units found. The list is empty, never null, when the key is absent.
 */
public class FarmaciaWrapper {
    private ArrayList<Unidad> unidades = new ArrayList<>();

    public ArrayList<Unidad> getUnidades() {
        return unidades;
    }

    public void setUnidades(ArrayList<Unidad> unidades) {
        this.unidades = unidades;
    }
}
