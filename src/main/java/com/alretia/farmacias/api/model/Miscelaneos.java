/*
 * Gson model of a miscellaneous product holding its long description, id and a nested UrlImagen
 * object.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.SerializedName;

public class Miscelaneos {

  @SerializedName("DescripcionLarga") private String descripcionLarga;
  @SerializedName("ProductoId") private String productoId;
  /**
   * Gson builds this from the JSON object under the UrlImagen key; it stays null when that key is
   * absent.
   */
  @SerializedName("UrlImagen") private UrlImagen urlImagen;

  public Miscelaneos(String descripcionLarga, String productoId, UrlImagen urlImagen) {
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

  /**
   * The nested image prints through UrlImagen's own toString.
   */
  @Override public String toString() {
    return "Miscelaneos{"
        + "descripcionLarga='"
        + descripcionLarga
        + '\''
        + ", productoId='"
        + productoId
        + '\''
        + ", urlImagen="
        + urlImagen
        + '}';
  }
}
