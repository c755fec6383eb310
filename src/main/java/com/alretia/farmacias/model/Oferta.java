/*
 * Data holder that Jackson fills through its setters, with no logic of its own. productos has no
 * initializer, so it stays null when the answer for an entry carries no productos key.
 */
package com.alretia.farmacias.model;

import java.util.ArrayList;

/**
 * An offer ("cantidad x precio") or a combo (esCombo, with the products it bundles) of a product,
 * from GetOfertasPorProducto.
 */
public class Oferta {
    /**
     * Tells which of the two shapes an entry has: a quantity offer or a combo.
     */
    private boolean esCombo;
    private ArrayList<Producto> productos;
    private double precio;
    private int cantidad;
    /**
     * Kept as the text the server sends, since nothing here builds or parses it.
     */
    private String mensajeAhorro;

    public boolean isEsCombo() {
        return esCombo;
    }

    public void setEsCombo(boolean esCombo) {
        this.esCombo = esCombo;
    }

    public ArrayList<Producto> getProductos() {
        return productos;
    }

    public void setProductos(ArrayList<Producto> productos) {
        this.productos = productos;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getMensajeAhorro() {
        return mensajeAhorro;
    }

    public void setMensajeAhorro(String mensajeAhorro) {
        this.mensajeAhorro = mensajeAhorro;
    }
}
