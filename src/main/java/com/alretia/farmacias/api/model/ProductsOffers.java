/*
 * Holds one product as Gson reads it from JSON, each field bound to the capitalized Spanish key in
 * its @SerializedName rather than to the field name. It has the same product keys as
 * ProductsResponse plus the Combos and Ofertas lists, so it keeps combo and offer detail that
 * ProductsResponse drops. Nested values arrive as UrlImagen, Combo, Oferta and Ingredientes
 * objects. Keys absent from the JSON leave fields at Java defaults, and each setter only replaces
 * the stored value.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsOffers {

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
     * Price is kept as text, not a number, so any sum or comparison must parse it first.
     */
    @SerializedName("PrecioVenta")
    @Expose
    private String precio;

    @SerializedName("Sustancias")
    @Expose
    private String sustancias;

    /**
     * Primitive int, so a missing or null Calificacion key leaves 0, which reads the same as a
     * real rating of 0.
     */
    @SerializedName("Calificacion")
    @Expose
    private int calificacion;

    @SerializedName("UrlImagen")
    @Expose
    private UrlImagen urlImagen;

    /**
     * Primitive flags: a missing TieneCombo, TieneOferta or EsNuevo key reads as false.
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
     * Stays null when the key is missing, while an empty JSON array gives an empty list, so code
     * walking Combos or Ofertas must allow for both.
     */
    @SerializedName("Combos")
    @Expose
    private List<Combo> combos;

    @SerializedName("Ofertas")
    @Expose
    private List<Oferta> ofertas;

    /**
     * Boxed Boolean, unlike the other flags, so a missing Fcat key leaves null and unboxing it to
     * boolean throws NullPointerException.
     */
    @SerializedName("Fcat")
    @Expose
    private Boolean fcat;

    @SerializedName("Ingredientes")
    @Expose
    private List<Ingredientes> ingredientes;

    /**
     * Stores each argument as given, list references included; with no no-argument constructor,
     * Gson by default allocates instances without calling this.
     */
    public ProductsOffers(String productoId, String descripcion, String categoria, String subCategoria, String presentacion, String precio, String sustancias, int calificacion, UrlImagen urlImagen, boolean isCombo, boolean isOferta, boolean esNuevo, List<Combo> combos, List<Oferta> ofertas, Boolean fcat, List<Ingredientes> ingredientes) {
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
        this.combos = combos;
        this.ofertas = ofertas;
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

    /**
     * Accessors drop the field's is prefix, so bean tools see a property named combo; Gson still
     * reads the TieneCombo key.
     */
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

    public boolean isEsNuevo() {
        return esNuevo;
    }

    public void setEsNuevo(boolean esNuevo) {
        this.esNuevo = esNuevo;
    }

    public List<Combo> getCombos() {
        return combos;
    }

    public void setCombos(List<Combo> combos) {
        this.combos = combos;
    }

    public List<Oferta> getOfertas() {
        return ofertas;
    }

    public void setOfertas(List<Oferta> ofertas) {
        this.ofertas = ofertas;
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
}
