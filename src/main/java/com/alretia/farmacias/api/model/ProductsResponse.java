/*
 * Holds one product from JSON parsed by Gson, with the keys and field types of ProductsOffers
 * minus Combos and Ofertas. Any combo or offer detail in the input is therefore skipped, while
 * TieneCombo and TieneOferta still report whether it exists. Fields are filled by JSON key, not
 * through the constructor, and keys the input lacks keep Java defaults. toString gives a one-line
 * dump of every field.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse
{
    @SerializedName("ProductoId")
    @Expose
    private String productoId;

    @SerializedName("DescripcionLarga")
    @Expose
    private String descripcion;

    @SerializedName("Categoria")
    @Expose
    private String categoria;

    @SerializedName("SubCategoria")
    @Expose
    private String subCategoria;

    @SerializedName("Presentacion")
    @Expose
    private String presentacion;

    /**
     * Text, not a number: a JSON number or string under PrecioVenta both end up here as a String,
     * and arithmetic needs a parse.
     */
    @SerializedName("PrecioVenta")
    @Expose
    private String precio;

    @SerializedName("Sustancias")
    @Expose
    private String sustancias;

    /**
     * Stays 0 when Calificacion is absent, since a primitive cannot hold null.
     */
    @SerializedName("Calificacion")
    @Expose
    private int calificacion;

    @SerializedName("UrlImagen")
    @Expose
    private UrlImagen urlImagen;

    /**
     * TieneCombo and TieneOferta only flag that combos or offers exist; this class has no field
     * for their contents.
     */
    @SerializedName("TieneCombo")
    @Expose
    private boolean isCombo;

    @SerializedName("TieneOferta")
    @Expose
    private boolean isOferta;

    @SerializedName("EsNuevo")
    @Expose
    private boolean esNuevo;

    /**
     * Null when Fcat is missing, and unboxing null throws NullPointerException, whereas
     * Boolean.TRUE.equals(fcat) just yields false.
     */
    @SerializedName("Fcat")
    @Expose
    private Boolean fcat;

    /**
     * Null if the Ingredientes key is absent, empty for an empty array.
     */
    @SerializedName("Ingredientes")
    @Expose
    private List<Ingredientes> ingredientes;

    /**
     * Keeps the passed references; Gson by default builds instances without calling it, as there
     * is no no-argument constructor.
     */
    public ProductsResponse(String productoId, String descripcion, String categoria, String subCategoria, String presentacion, String precio, String sustancias, int calificacion, UrlImagen urlImagen, boolean isCombo, boolean isOferta, boolean esNuevo, Boolean fcat, List<Ingredientes> ingredientes) {
        this.productoId = productoId;
        this.descripcion = descripcion;
        this.categoria = categoria;
        this.subCategoria = subCategoria;
        this.presentacion = presentacion;
        this.precio = precio;
        this.sustancias = sustancias;
        this.calificacion = calificacion;
        this.urlImagen = urlImagen;
        this.isCombo = isCombo;
        this.isOferta = isOferta;
        this.esNuevo = esNuevo;
        this.fcat = fcat;
        this.ingredientes = ingredientes;
    }

    public String getProductoId() {
        return productoId;
    }

    public void setProductoId(String productoId) {
        this.productoId = productoId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getSubCategoria() {
        return subCategoria;
    }

    public void setSubCategoria(String subCategoria) {
        this.subCategoria = subCategoria;
    }

    public String getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(String presentacion) {
        this.presentacion = presentacion;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getSustancias() {
        return sustancias;
    }

    public void setSustancias(String sustancias) {
        this.sustancias = sustancias;
    }

    public int getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(int calificacion) {
        this.calificacion = calificacion;
    }

    public UrlImagen getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(UrlImagen urlImagen) {
        this.urlImagen = urlImagen;
    }

    public boolean isCombo() {
        return isCombo;
    }

    /**
     * Setter named for the property combo, not the field isCombo; Gson ignores it and writes the
     * field directly.
     */
    public void setCombo(boolean combo) {
        isCombo = combo;
    }

    public boolean isOferta() {
        return isOferta;
    }

    public void setOferta(boolean oferta) {
        isOferta = oferta;
    }

    public boolean isEsNuevo() {
        return esNuevo;
    }

    public void setEsNuevo(boolean esNuevo) {
        this.esNuevo = esNuevo;
    }

    public Boolean getFcat() {
        return fcat;
    }

    public void setFcat(Boolean fcat) {
        this.fcat = fcat;

    }

    public List<Ingredientes> getIngredientes() {
        return ingredientes;
    }

    public void setIngredientes(List<Ingredientes> ingredientes) {
        this.ingredientes = ingredientes;
    }

    /**
     * String fields are wrapped in single quotes and the rest are not, so a null description
     * prints descripcion='null' while a null fcat prints fcat=null; urlImagen and ingredientes
     * print through their own toString. For example productoId "A1" with calificacion 4 gives
     * ProductsResponse{productoId='A1', ... , calificacion=4, ...}.
     */
    @Override
    public String toString() {
        return "ProductsResponse{" +
                "productoId='" + productoId + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", categoria='" + categoria + '\'' +
                ", subCategoria='" + subCategoria + '\'' +
                ", presentacion='" + presentacion + '\'' +
                ", precio='" + precio + '\'' +
                ", sustancias='" + sustancias + '\'' +
                ", calificacion=" + calificacion +
                ", urlImagen=" + urlImagen +
                ", isCombo=" + isCombo +
                ", isOferta=" + isOferta +
                ", esNuevo=" + esNuevo +
                ", fcat=" + fcat +
                ", ingredientes=" + ingredientes +
                '}';
    }
}
