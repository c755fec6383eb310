/*
 * Pairs a product id with its UrlImagen, both read by Gson from the ProductoId and UrlImagen keys;
 * either stays null when its key is missing.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlImagesCombo {

    @SerializedName("ProductoId")
    @Expose
    private String productoId;

    @SerializedName("UrlImagen")
    @Expose
    private UrlImagen urlImagen;

    /**
     * Stores both references as given; Gson by default allocates instances without calling it.
     */
    public UrlImagesCombo(String productoId, UrlImagen urlImagen) {
        this.productoId = productoId;
        this.urlImagen = urlImagen;
    }

    public String getProductoId() {
        return productoId;
    }

    public void setProductoId(String productoId) {
        this.productoId = productoId;
    }

    public UrlImagen getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(UrlImagen urlImagen) {
        this.urlImagen = urlImagen;
    }
}
