/*
 * Receives the JSON "publicaciones" array as a list of Publication. The no-arg constructor lets
 * Jackson create the object, and the list stays null when the key is missing.
 */
package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PublicationsWrapper {

    @JsonProperty("publicaciones")
    private ArrayList<Publication> mPublications;

    public PublicationsWrapper() {

    }

    public ArrayList<Publication> getPublications() {
        return mPublications;
    }

    public void setPublications(ArrayList<Publication> publications) {
        this.mPublications = publications;
    }
}
