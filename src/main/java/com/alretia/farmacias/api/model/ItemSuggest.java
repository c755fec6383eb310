package com.alretia.farmacias.api.model;

/**
 * One supplement or other product row of the suggestion list.
 */
public class ItemSuggest extends Sectionitem {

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
