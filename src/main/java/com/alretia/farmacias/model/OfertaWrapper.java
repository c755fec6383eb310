package com.alretia.farmacias.model;

import java.util.ArrayList;

/** The "data" of GetOfertasPorProducto: the offers and combos of one product. */
public class OfertaWrapper {
    private ArrayList<Oferta> ofertas;

    public ArrayList<Oferta> getOfertas() {
        return ofertas;
    }

    public void setOfertas(ArrayList<Oferta> ofertas) {
        this.ofertas = ofertas;
    }
}
