package com.alretia.farmacias.api.model;

/**
 * One active-substance row of the nested medicaments list.
 */
public class MedicamentItem extends SectionMedicament {

    private Suggestions suggestions;

    public Suggestions getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(Suggestions suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
