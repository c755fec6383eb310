package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One active ingredient of a product ("Ingredientes" list of ProductsResponse and ProductsOffers).
 * The concentration may be missing.
 */
public class Ingredientes {

    @SerializedName("PrincipioActivo")
    @Expose
    private String principioActivo;

    @SerializedName("Concentracion")
    @Expose
    private String concentracion;

    public String getPrincipioActivo() {
        return principioActivo;
    }

    public String getConcentracion() {
        return concentracion;
    }
}
