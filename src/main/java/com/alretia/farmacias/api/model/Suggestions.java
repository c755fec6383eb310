/*
 * Plain value object with no Gson annotations, so it is filled through its constructor and setters
 * rather than by JSON key. All six values are set together by the constructor and can then be
 * changed one at a time. toString prints every field on one line.
 */
package com.alretia.farmacias.api.model;

public class Suggestions {

    private String sugestion;
    /**
     * Capitalized field name; the constructor and setter assign it without this., and any JSON
     * bound to this class would need the key TotalProductos.
     */
    private int TotalProductos;
    private String productId;
    private String imgUrl;
    private boolean isSimple;
    private String tipo;

    public Suggestions(String sugestion, int totalProductos, String productId, String imgUrl, boolean isSimple, String tipo) {
        this.sugestion = sugestion;
        TotalProductos = totalProductos;
        this.productId = productId;
        this.imgUrl = imgUrl;
        this.isSimple = isSimple;
        this.tipo = tipo;
    }

    public String getSugestion() {
        return sugestion;
    }

    public void setSugestion(String sugestion) {
        this.sugestion = sugestion;
    }

    public int getTotalProductos() {
        return TotalProductos;
    }

    public void setTotalProductos(int totalProductos) {
        TotalProductos = totalProductos;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public void setSimple(boolean simple) {
        isSimple = simple;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Strings print in quotes, so a null imgUrl shows as imgUrl='null'; the count and flag print
     * bare, e.g. TotalProductos=3, isSimple=true.
     */
    @Override
    public String toString() {
        return "Suggestions{" +
                "sugestion='" + sugestion + '\'' +
                ", TotalProductos=" + TotalProductos +
                ", productId='" + productId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", isSimple=" + isSimple +
                ", tipo='" + tipo + '\'' +
                '}';
    }
}
