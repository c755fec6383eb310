/*
 * Holds one supplement entry read by Gson from the DescripcionLarga, ProductoId and UrlImagen
 * keys; the image key maps to the nested UrlImagen object of size-grouped URL lists.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.SerializedName;

public class Suplements
{
    @SerializedName("DescripcionLarga")
    private String descripcionLarga;

    @SerializedName("ProductoId")
    private String productoId;

    /**
     * Null when the JSON has no UrlImagen key, so reading image lists needs a null check first.
     */
    @SerializedName("UrlImagen")
    private UrlImagen urlImagen;

    public Suplements(String descripcionLarga, String productoId, UrlImagen urlImagen) {
        this.descripcionLarga = descripcionLarga;
        this.productoId = productoId;
        this.urlImagen = urlImagen;
    }

    public String getDescripcionLarga() {
        return descripcionLarga;
    }

    public void setDescripcionLarga(String descripcionLarga) {
        this.descripcionLarga = descripcionLarga;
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
