/*
 * Medicament row for SuggestionAdapter: its suggestions feed a nested list, and getType returns
 * TYPE_MEDICAMENT to pick that row's layout.
 */
package com.alretia.farmacias.api.model;

import java.util.List;

public class ItemMedicamentos extends Sectionitem{

  List<Suggestions> medicaments;

  public List<Suggestions> getMedicaments() {
    return medicaments;
  }

  public void setMedicaments(List<Suggestions> medicaments) {
    this.medicaments = medicaments;
  }

  @Override public int getType() {
    return TYPE_MEDICAMENT;
  }
}
