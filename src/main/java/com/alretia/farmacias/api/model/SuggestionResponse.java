/*
 * Groups suggestion results parsed by Gson into three lists, one per JSON key, each list holding
 * its own element type.
 */
package com.alretia.farmacias.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionResponse
{
    /**
     * Each list stays null when its key is missing from the JSON and is empty for an empty array,
     * so iterate only after a null check.
     */
    @SerializedName("Medicamentos")
    private List<Medicaments> medicaments;

    @SerializedName("Suplementos")
    private List<Suplements> suplements;

    @SerializedName("Miscelaneos")
    private List<Miscelaneos> miscelaneos;

    public SuggestionResponse(List<Medicaments> medicaments, List<Suplements> suplements, List<Miscelaneos> miscelaneos) {
        this.medicaments = medicaments;
        this.suplements = suplements;
        this.miscelaneos = miscelaneos;
    }

    public List<Medicaments> getMedicaments() {
        return medicaments;
    }

    public void setMedicaments(List<Medicaments> medicaments) {
        this.medicaments = medicaments;
    }

    public List<Suplements> getSuplements() {
        return suplements;
    }

    public void setSuplements(List<Suplements> suplements) {
        this.suplements = suplements;
    }

    public List<Miscelaneos> getMiscelaneos() {
        return miscelaneos;
    }

    public void setMiscelaneos(List<Miscelaneos> miscelaneos) {
        this.miscelaneos = miscelaneos;
    }

    /**
     * Lists print through their elements' toString, and a missing list shows as null, for example
     * medicaments=null.
     */
    @Override
    public String toString() {
        return "SuggestionResponse{" +
                "medicaments=" + medicaments +
                ", suplements=" + suplements +
                ", miscelaneos=" + miscelaneos +
                '}';
    }
}
