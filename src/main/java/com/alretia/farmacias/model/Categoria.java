/*
 * Holds a category's id, name and subcategories, filled by Jackson through the no-argument
 * constructor and setters or built directly. writeToParcel and the Parcel constructor must write
 * and read the fields in the same order (id, name, then the subcategory list), or the unparceled
 * values shift. CREATOR hands the Parcel to that constructor.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Product category from GetCategorias (Jackson keys idCategoria, nombre, subcategorias). Parcelable
 * with its subcategories, so ProductsFragment and SubcategoriasDialog get it in their arguments.
 */
public class Categoria implements Parcelable {

    private int idCategoria;
    private String nombre;
    /**
     * Starts empty, so a category built in code, or an answer without subcategorias, gives an
     * empty name array rather than failing.
     */
    private ArrayList<Subcategoria> subcategorias = new ArrayList<>();

    public Categoria() {
    }

    /** Starts with an empty subcategory list (ProductsActivity's local OFERTAS category). */
    public Categoria(int idCategoria, String nombre) {
        this.idCategoria = idCategoria;
        this.nombre = nombre;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<Subcategoria> getSubcategorias() {
        return subcategorias;
    }

    public void setSubcategorias(ArrayList<Subcategoria> subcategorias) {
        this.subcategorias = subcategorias;
    }

    /** The subcategory names in list order, as the chooser shows them. */
    public String[] getSubcategoriasNames() {
        // The array has one slot per subcategory, so an empty list gives a zero-length array.
        String[] names = new String[subcategorias.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = subcategorias.get(i).getNombre();
        }
        return names;
    }

    @Override
    public int describeContents() {
        // 0 means none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idCategoria);
        dest.writeString(nombre);
        // writeTypedList writes each Subcategoria in its own parcel form, and createTypedArrayList
        // reads it back with Subcategoria.CREATOR into a new list.
        dest.writeTypedList(subcategorias);
    }

    protected Categoria(Parcel in) {
        idCategoria = in.readInt();
        nombre = in.readString();
        subcategorias = in.createTypedArrayList(Subcategoria.CREATOR);
    }

    public static final Parcelable.Creator<Categoria> CREATOR = new Parcelable.Creator<Categoria>() {
        @Override
        public Categoria createFromParcel(Parcel source) {
            return new Categoria(source);
        }

        @Override
        public Categoria[] newArray(int size) {
            return new Categoria[size];
        }
    };
}
