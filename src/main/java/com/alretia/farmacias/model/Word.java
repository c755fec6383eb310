package com.alretia.farmacias.model;

/** A word chip of WordsAdapter: its text and whether it is selected. */
public class Word {
    private final String text;
    private boolean selected;

    public Word(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
