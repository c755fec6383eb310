/*
 * Plain holder of an image reference and a name, set through the setters or the two-argument
 * constructor, with no checks made on either value.
 */
package com.alretia.farmacias.model;

/** One image and name in a combo strip (ComboAdapter). */
public class Combo {
    private String image;
    private String name;

    public Combo() {
    }

    public Combo(String image, String name) {
        this.image = image;
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
