/*
 * Holds a list of Colonia objects and derives a matching list of their getColonia() strings, in
 * the same order.
 */
package com.alretia.farmacias.model;

import java.util.ArrayList;

public class ColoniaWrapper {
    private ArrayList<Colonia> colonias;

    public ArrayList<String> getColoniasNames() {
        ArrayList<String> coloniasNames = new ArrayList<String>();
        // A null or empty list yields a new empty list rather than null.
        if (colonias != null && !colonias.isEmpty()) {
            for (Colonia colonia: colonias) {
                coloniasNames.add(colonia.getColonia());
            }
        }
        return coloniasNames;
    }

    public ArrayList<Colonia> getColonias() {
        return colonias;
    }

    public void setColonias(ArrayList<Colonia> colonias) {
        this.colonias = colonias;
    }
}
