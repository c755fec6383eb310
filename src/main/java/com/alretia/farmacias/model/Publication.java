/*
 * Model for one publication. Seven fields are bound by @JsonProperty to capitalized JSON keys,
 * while three boolean flags hold expanded, playing and preparing state that no annotation maps.
 * The flags start false and change only through their setters.
 */
package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Publication {
    private boolean isExpanded;
    private boolean isPlaying;
    private boolean isPreparing;

    /**
     * These JSON keys are capitalized, unlike the lowercase keys in Concurso, and Jackson matches
     * them case-sensitively, so each annotation string must match the response exactly.
     */
    @JsonProperty("PublicacionId")
    private int mIdPublication;
    @JsonProperty("TipoPublicacionId")
    private int mIdPublicationType;
    @JsonProperty("Titulo")
    private String mTitle;
    @JsonProperty("Descripcion")
    private String mDescription;
    @JsonProperty("Imagen")
    private String mImage;
    @JsonProperty("Url")
    private String mUrl;
    /**
     * This field is an int, so a missing key leaves 0 rather than null.
     */
    @JsonProperty("NumeroDescargas")
    private int mDownloadsNumber;

    /**
     * Jackson needs this no-argument constructor to create the object before assigning the
     * annotated fields.
     */
    public Publication() {

    }

    public int getIdPublication() {
        return mIdPublication;
    }

    public void setIdPublication(int idPublication) {
        this.mIdPublication = idPublication;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getDownloadsNumber() {
        return mDownloadsNumber;
    }

    public void setDownloadsNumber(int downloadsNumber) {
        this.mDownloadsNumber = downloadsNumber;
    }

    public int getIdPublicationType() {
        return mIdPublicationType;
    }

    public void setIdPublicationType(int idPublicationType) {
        this.mIdPublicationType = idPublicationType;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPreparing() {
        return isPreparing;
    }

    public void setPreparing(boolean preparing) {
        isPreparing = preparing;
    }
}
