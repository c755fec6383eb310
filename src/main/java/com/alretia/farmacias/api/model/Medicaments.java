/*
 * Gson model summarizing an active substance: its name, the total product count, whether it is
 * simple, the product ids and a substance count. Fields carry @SerializedName without @Expose,
 * which the plain Gson in ServiceGeneratorApi maps just the same.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Medicaments {

  @SerializedName("SustanciaActiva") private String sustanciaActiva;
  @SerializedName("TotalProductos") private int totalProductos;
  /**
   * Missing from the JSON, this reads false, since Gson skips the constructor and leaves the
   * primitive default.
   */
  @SerializedName("Simple") private boolean simple;
  @SerializedName("ProductosIds") private List<String> productIs;
  @SerializedName("Sustancias") private int sustancias;

  public Medicaments(String sustanciaActiva, int totalProductos, boolean simple,
      List<String> productIs, int sustancias) {
    this.sustanciaActiva = sustanciaActiva;
    this.totalProductos = totalProductos;
    this.simple = simple;
    this.productIs = productIs;
    this.sustancias = sustancias;
  }

  public String getSustanciaActiva() {
    return sustanciaActiva;
  }

  public void setSustanciaActiva(String sustanciaActiva) {
    this.sustanciaActiva = sustanciaActiva;
  }

  public int getTotalProductos() {
    return totalProductos;
  }

  public void setTotalProductos(int totalProductos) {
    this.totalProductos = totalProductos;
  }

  public boolean isSimple() {
    return simple;
  }

  public void setSimple(boolean simple) {
    this.simple = simple;
  }

  public List<String> getProductIs() {
    return productIs;
  }

  public void setProductIs(List<String> productIs) {
    this.productIs = productIs;
  }

  public int getSustancias() {
    return sustancias;
  }

  public void setSustancias(int sustancias) {
    this.sustancias = sustancias;
  }

  /**
   * Prints every field for logging; the id list appears through List's own toString, for example
   * [1, 2].
   */
  @Override public String toString() {
    return "Medicaments{"
        + "sustanciaActiva='"
        + sustanciaActiva
        + '\''
        + ", totalProductos="
        + totalProductos
        + ", simple="
        + simple
        + ", productIs="
        + productIs
        + ", sustancias="
        + sustancias
        + '}';
  }
}
