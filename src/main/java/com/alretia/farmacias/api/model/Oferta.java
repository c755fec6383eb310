/*
 * Gson model of a product offer with id, long description, presentation, sale price, quantity and
 * savings; it has the same fields and JSON keys as Combo minus the image list.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Oferta {

  @SerializedName("ProductoId") @Expose private String productoId;
  @SerializedName("DescripcionLarga") @Expose private String descripcionLarga;
  @SerializedName("Presentacion") @Expose private String presentacion;
  /**
   * Price is a String and savings a double, so arithmetic on the price needs parsing.
   */
  @SerializedName("PrecioVenta") @Expose private String precioVenta;
  @SerializedName("Cantidad") @Expose private int cantidad;
  @SerializedName("Ahorro") @Expose private double ahorro;

  /**
   * Gson allocates instances without this constructor, so keys missing from the JSON leave null or
   * zero fields.
   */
  public Oferta(String productoId, String descripcionLarga, String presentacion, String precioVenta,
      int cantidad, double ahorro) {
    this.productoId = productoId;
    this.descripcionLarga = descripcionLarga;
    this.presentacion = presentacion;
    this.precioVenta = precioVenta;
    this.cantidad = cantidad;
    this.ahorro = ahorro;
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
}
