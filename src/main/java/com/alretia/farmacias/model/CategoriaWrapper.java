/*
 * Holds the category list Jackson reads from the key categorias, and it stays null when that key
 * is absent.
 */
package com.alretia.farmacias.model;

import java.util.ArrayList;

/** The "data" of GetCategorias. */
public class CategoriaWrapper {
    private ArrayList<Categoria> categorias;

    public ArrayList<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<Categoria> categorias) {
        this.categorias = categorias;
    }
}
