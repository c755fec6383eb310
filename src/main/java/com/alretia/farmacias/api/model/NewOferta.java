/*
 * Plain model, without Gson annotations, that puts an offer or a combo into one shape: a name,
 * isCombo and isOferta flags, price, quantity, savings and combo images. Values arrive only
 * through the constructor and setters.
 */
package com.alretia.farmacias.api.model;

import java.util.List;

public class NewOferta {

    private String name;
    private boolean isCombo;
    private boolean isOferta;
    private String precio;
    private int cantidad;
    /**
     * Savings is a String here, while Combo and Oferta hold it as a double, so values copied from
     * them must be converted.
     */
    private String ahorro;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly as
     * well as through the getter.
     */
    List<UrlImagesCombo> imagenesCombo;

    /**
     * The combo and oferta parameters fill isCombo and isOferta; their accessors are
     * isCombo/setCombo and isOferta/setOferta.
     */
    public NewOferta(String name, boolean combo, boolean oferta,
        String precio, int cantidad, String ahorro, List<UrlImagesCombo> imagenesCombo) {
        this.name = name;
        isCombo = combo;
        isOferta = oferta;
        this.precio = precio;
        this.cantidad = cantidad;
        this.ahorro = ahorro;
        this.imagenesCombo = imagenesCombo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCombo() {
        return isCombo;
    }

    public void setCombo(boolean combo) {
        isCombo = combo;
    }

    public boolean isOferta() {
        return isOferta;
    }

    public void setOferta(boolean oferta) {
        isOferta = oferta;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getAhorro() {
        return ahorro;
    }

    public void setAhorro(String ahorro) {
        this.ahorro = ahorro;
    }

    public List<UrlImagesCombo> getImagenesCombo() {
        return imagenesCombo;
    }

    public void setImagenesCombo(List<UrlImagesCombo> imagenesCombo) {
        this.imagenesCombo = imagenesCombo;
    }

    @Override
    public String toString() {
        return "NewOferta{" +
            "name='" + name + '\'' +
            ", isCombo=" + isCombo +
            ", isOferta=" + isOferta +
            ", precio='" + precio + '\'' +
            ", cantidad=" + cantidad +
            ", ahorro='" + ahorro + '\'' +
            ", imagenesCombo=" + imagenesCombo +
            '}';
    }
}
