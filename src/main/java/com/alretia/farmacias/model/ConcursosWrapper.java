/*
 * Top-level object whose "concursos" JSON array is deserialized into a list of Concurso, and the
 * list stays null if the key is absent.
 */
package com.alretia.farmacias.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ConcursosWrapper {
    @JsonProperty("concursos")
    private ArrayList<Concurso> mConcursos;

    public ArrayList<Concurso> getConcursos() {
        return mConcursos;
    }

    public void setConcursos(ArrayList<Concurso> concursos) {
        this.mConcursos = concursos;
    }
}
