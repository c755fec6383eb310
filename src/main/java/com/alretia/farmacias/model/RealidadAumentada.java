package com.alretia.farmacias.model;

/**
 * The only constructor takes all three values. The image is an int and is changed through setImagen.
 */
public class RealidadAumentada {
    private String mTitulo;
    private int mImagen;
    private String mDescripcion;

    public RealidadAumentada(String mTitulo, int mImagen, String mDescripcion) {
        this.mTitulo = mTitulo;
        this.mImagen = mImagen;
        this.mDescripcion = mDescripcion;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String titulo) {
        this.mTitulo = titulo;
    }

    public int getImagen() {
        return mImagen;
    }

    public void setImagen(int imagen) {
        this.mImagen = imagen;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        this.mDescripcion = descripcion;
    }
}
