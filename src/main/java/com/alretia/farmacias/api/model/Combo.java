/*
 * Gson model of a combo product: id, long description, presentation, sale price, quantity, savings
 * and a list of image entries, with @SerializedName mapping each field to its capitalized JSON
 * key.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Combo {

  @SerializedName("ProductoId") @Expose private String productoId;
  @SerializedName("DescripcionLarga") @Expose private String descripcionLarga;
  @SerializedName("Presentacion") @Expose private String presentacion;
  /**
   * The sale price arrives as a String while the savings below is a double, so price arithmetic
   * needs parsing first.
   */
  @SerializedName("PrecioVenta") @Expose private String precioVenta;
  @SerializedName("Cantidad") @Expose private int cantidad;
  @SerializedName("Ahorro") @Expose private double ahorro;
  /**
   * Left null when the JSON has no UrlImagenesCombo key.
   */
  @SerializedName("UrlImagenesCombo") @Expose private List<UrlImagesCombo> urlImagenesCombo = null;

  /**
   * Gson does not run this constructor, as the class has no no-argument one; it allocates the
   * object directly, so absent keys leave fields at null, 0 or 0.0.
   */
  public Combo(String productoId, String descripcionLarga, String presentacion, String precioVenta,
      int cantidad, double ahorro, List<UrlImagesCombo> urlImagenesCombo) {
    this.productoId = productoId;
    this.descripcionLarga = descripcionLarga;
    this.presentacion = presentacion;
    this.precioVenta = precioVenta;
    this.cantidad = cantidad;
    this.ahorro = ahorro;
    this.urlImagenesCombo = urlImagenesCombo;
  }

  public String getProductoId() {
    return productoId;
  }

  public void setProductoId(String productoId) {
    this.productoId = productoId;
  }

  public String getDescripcionLarga() {
    return descripcionLarga;
  }

  public void setDescripcionLarga(String descripcionLarga) {
    this.descripcionLarga = descripcionLarga;
  }

  public String getPresentacion() {
    return presentacion;
  }

  public void setPresentacion(String presentacion) {
    this.presentacion = presentacion;
  }

  public String getPrecioVenta() {
    return precioVenta;
  }

  public void setPrecioVenta(String precioVenta) {
    this.precioVenta = precioVenta;
  }

  public int getCantidad() {
    return cantidad;
  }

  public void setCantidad(int cantidad) {
    this.cantidad = cantidad;
  }

  public double getAhorro() {
    return ahorro;
  }

  public void setAhorro(double ahorro) {
    this.ahorro = ahorro;
  }

  public List<UrlImagesCombo> getUrlImagenesCombo() {
    return urlImagenesCombo;
  }

  public void setUrlImagenesCombo(List<UrlImagesCombo> urlImagenesCombo) {
    this.urlImagenesCombo = urlImagenesCombo;
  }
}
