package com.alretia.farmacias.model;

import java.util.ArrayList;

/** The "data" of GetProductos: one page of products and the number of pages. */
public class ProductoWrapper {
    private int totalPages;
    private ArrayList<Producto> productos;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public ArrayList<Producto> getProductos() {
        return productos;
    }

    public void setProductos(ArrayList<Producto> productos) {
        this.productos = productos;
    }
}
