package com.alretia.farmacias.api.model;

/**
 * Sub-header of the nested medicaments list, "Solo" or "Combinado".
 */
public class SectionMedicamentItem extends SectionMedicament {

    private String title;

    public SectionMedicamentItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return TYPE_SECTION;
    }
}
