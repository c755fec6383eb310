/*
 * Wraps a list of Municipio objects and derives their getMunicipio() names in list order.
 */
package com.alretia.farmacias.model;

import java.util.ArrayList;

public class MunicipioWrapper {
    /**
     * This field is public, so callers may bypass the setter. getMunicipiosNames still handles a
     * null or empty list by returning an empty list.
     */
    public ArrayList<Municipio> municipios;

    public ArrayList<String> getMunicipiosNames() {
        ArrayList<String> municipiosNames = new ArrayList<String>();
        if (municipios != null && ! municipios.isEmpty()) {
            for (Municipio municipio:municipios) {
                municipiosNames.add(municipio.getMunicipio());
            }
        }
        return municipiosNames;
    }

    public ArrayList<Municipio> getMunicipios() {
        return municipios;
    }

    public void setMunicipios(ArrayList<Municipio> municipios) {
        this.municipios = municipios;
    }
}
