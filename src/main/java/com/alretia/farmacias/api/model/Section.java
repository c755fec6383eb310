package com.alretia.farmacias.api.model;

/**
 * Header row of the suggestion list, e.g. "Medicamentos".
 */
public class Section extends Sectionitem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return TYPE_SECTION;
    }
}
