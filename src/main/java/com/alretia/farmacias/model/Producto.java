/*
 * Carries one product's id, name, price, image URLs and three flags, filled by Jackson through the
 * setters. It crosses between screens as a Parcel. writeToParcel writes id, name, price, the image
 * list and the three flags, and the Parcel constructor reads them back in exactly that order. A
 * new field therefore has to be added at the same position in both.
 */
package com.alretia.farmacias.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A product of GetProductos; Parcelable, as ProductsDetailActivity gets it in extra "producto". */
public class Producto implements Parcelable {
    private int idProducto;
    private String nombre;
    private double precio;
    /**
     * Initialized empty, so a product whose answer lacks imagenes still has a list to read.
     */
    private ArrayList<String> imagenes = new ArrayList<>();
    private boolean esNuevo;
    private boolean esCombo;
    private boolean tieneOfertas;

    public Producto() {
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public ArrayList<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(ArrayList<String> imagenes) {
        this.imagenes = imagenes;
    }

    public boolean isEsNuevo() {
        return esNuevo;
    }

    public void setEsNuevo(boolean esNuevo) {
        this.esNuevo = esNuevo;
    }

    public boolean isEsCombo() {
        return esCombo;
    }

    public void setEsCombo(boolean esCombo) {
        this.esCombo = esCombo;
    }

    public boolean isTieneOfertas() {
        return tieneOfertas;
    }

    public void setTieneOfertas(boolean tieneOfertas) {
        this.tieneOfertas = tieneOfertas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idProducto);
        dest.writeString(nombre);
        // The price travels as a double, so the full value survives the trip.
        dest.writeDouble(precio);
        dest.writeStringList(imagenes);
        // Each flag is one byte, 1 for true and 0 for false. Reading treats any non-zero byte as
        // true, and the three bytes must keep the order esNuevo, esCombo, tieneOfertas.
        dest.writeByte((byte) (esNuevo ? 1 : 0));
        dest.writeByte((byte) (esCombo ? 1 : 0));
        dest.writeByte((byte) (tieneOfertas ? 1 : 0));
    }

    protected Producto(Parcel in) {
        idProducto = in.readInt();
        nombre = in.readString();
        precio = in.readDouble();
        // createStringArrayList pairs with writeStringList and returns a new list.
        imagenes = in.createStringArrayList();
        esNuevo = in.readByte() != 0;
        esCombo = in.readByte() != 0;
        tieneOfertas = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Producto> CREATOR = new Parcelable.Creator<Producto>() {
        @Override
        public Producto createFromParcel(Parcel source) {
            return new Producto(source);
        }

        @Override
        public Producto[] newArray(int size) {
            return new Producto[size];
        }
    };
}
