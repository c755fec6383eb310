/*
 * Renders one flat list of rows in a RecyclerView, where each element's getType picks one of three
 * layouts and holders. Header rows show a section title, suggestion rows show a name, an optional
 * rounded image and a next button, and medicament rows host a nested RecyclerView. That nested
 * list is built by grouping the row's suggestions on isSimple into two titled sections, which are
 * handed to MedicamentAdapter. Clicks from both kinds of rows reach the one OnClickSuggestion
 * given to the constructor.
 */
package com.alretia.farmacias.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.api.model.ItemMedicamentos;
import com.alretia.farmacias.api.model.ItemSuggest;
import com.alretia.farmacias.api.model.MedicamentItem;
import com.alretia.farmacias.api.model.Section;
import com.alretia.farmacias.api.model.SectionMedicament;
import com.alretia.farmacias.api.model.SectionMedicamentItem;
import com.alretia.farmacias.api.model.Sectionitem;
import com.alretia.farmacias.api.model.Suggestions;
import com.alretia.farmacias.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Rows in display order, possibly null, which getItemCount treats as empty. Each element's class
   * must match its getType: Section for TYPE_SECTION, ItemSuggest for TYPE_ITEM and
   * ItemMedicamentos for TYPE_MEDICAMENT, or the casts in onBindViewHolder throw
   * ClassCastException.
   */
  private List<Sectionitem> suggestions;
  /**
   * Handed to every bound holder and called without a null check on a tap, so it must be non-null
   * by then.
   */
  private OnClickSuggestion onClickSuggestion;

  public interface OnClickSuggestion {
    void onClickItem(int position, Suggestions suggestions);
    void onClickMedicament(int position, Suggestions suggestions);
  }

  public SuggestionAdapter(List<Sectionitem> suggestions,
      OnClickSuggestion onClickSuggestion) {
    this.suggestions = suggestions;
    this.onClickSuggestion = onClickSuggestion;
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view;

    // View types: 0 = section header, 1 = suggestion, 2 = medicaments list
    switch (viewType) {
      case Sectionitem.TYPE_SECTION:
        // attachToRoot is false because RecyclerView adds the returned view itself; the parent is
        // still passed so the layout params come from it.
        view = inflater.inflate(R.layout.item_header_section, parent, false);
        return new SuggestionHeaderViewHolder(view);

      case Sectionitem.TYPE_ITEM:
        view = inflater.inflate(R.layout.search_result_item, parent, false);
        return new SuggestionViewHolder(view);
      case Sectionitem.TYPE_MEDICAMENT:
        view = inflater.inflate(R.layout.item_medicamentos, parent, false);
        return new SuggestionMedicamentsViewHolder(view);
      default:
        break;
    }
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    // RecyclerView passes this value back as viewType to onCreateViewHolder and as
    // holder.getItemViewType in onBindViewHolder.
    return suggestions.get(position).getType();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    switch (holder.getItemViewType()) {

      case Sectionitem.TYPE_SECTION:
        final Section section = (Section) suggestions.get(position);

        SuggestionHeaderViewHolder headerViewHolder = (SuggestionHeaderViewHolder) holder;
        headerViewHolder.onBind(section);

        break;

      case Sectionitem.TYPE_ITEM:
        final ItemSuggest itemSuggest = (ItemSuggest) suggestions.get(position);
        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
        suggestionViewHolder.onBind(itemSuggest.getSuggestions(), onClickSuggestion);
        break;
      case Sectionitem.TYPE_MEDICAMENT:
        final ItemMedicamentos medicamentos = (ItemMedicamentos) suggestions.get(position);
        List<Suggestions> medicaments = medicamentos.getMedicaments();
        SuggestionMedicamentsViewHolder medicamentsViewHolder = (SuggestionMedicamentsViewHolder) holder;
        medicamentsViewHolder.onbind(medicaments, onClickSuggestion);
        break;
    }
  }

  /**
   * Keeps the given reference without copying it; notifyDataSetChanged then rebinds every row.
   * Null is accepted and shows an empty list.
   */
  public void updateSuggestions(List<Sectionitem> suggestions) {
    this.suggestions = suggestions;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return suggestions != null && suggestions.size() > 0 ? suggestions.size() : 0;
  }

  public static class SuggestionHeaderViewHolder
      extends RecyclerView.ViewHolder {
    private TextView tvHeader;

    public SuggestionHeaderViewHolder(View itemView) {
      super(itemView);
      tvHeader = (TextView) itemView.findViewById(R.id.header_title);
    }

    public void onBind(Section section) {
      tvHeader.setText(section.getTitle());
    }
  }

  public static class SuggestionViewHolder extends RecyclerView.ViewHolder {

    private TextView tvName;
    private ImageButton btnNext;
    private ImageView img;

    public SuggestionViewHolder(View itemView) {
      super(itemView);
      tvName = (TextView) itemView.findViewById(R.id.suggestion_name);
      btnNext = (ImageButton) itemView.findViewById(R.id.suggestion_ic_next);
      img = (ImageView) itemView.findViewById(R.id.suggestion_image);
    }

    public void onBind(final Suggestions suggestion,
        final OnClickSuggestion onClickSuggestion) {
      tvName.setText(suggestion.getSugestion());
      // Visibility is set in both branches because holders are recycled: without the else, a row
      // with no image could stay visible with an earlier row's picture.
      if (suggestion.getImgUrl() != null) {
        img.setVisibility(View.VISIBLE);
        Picasso.with(itemView.getContext())
            .load(suggestion.getImgUrl())
            .transform(new RoundedTransformation(12  , 4))
            .into(img);
      } else {
        img.setVisibility(View.GONE);
      }

      // The listener is replaced on every bind so it captures this row's suggestion; the position
      // is read at click time, and getAdapterPosition gives RecyclerView.NO_POSITION (-1) once the
      // row has left the adapter.
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          onClickSuggestion.onClickItem(getAdapterPosition(), suggestion);
        }
      });
    }
  }

  public static class SuggestionMedicamentsViewHolder extends RecyclerView.ViewHolder {

    /**
     * These strings serve both as grouping keys and as the titles of the two sections shown.
     */
    private final String KEY_SIMPLES = "Solo";
    private final String KEY_COMPUESTOS = "Combinado";
    private RecyclerView recyclerMedicaments;

    public SuggestionMedicamentsViewHolder(View itemView) {
      super(itemView);
      recyclerMedicaments = (RecyclerView) itemView.findViewById(R.id.recycler_medicamentos);
    }

    public void onbind(List<Suggestions> list,
        final OnClickSuggestion onClickSuggestion) {
      // A new layout manager and MedicamentAdapter are created on each bind, so a recycled holder
      // drops the nested list it showed before.
      recyclerMedicaments.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

      HashMap<String, List<Suggestions>> hashMap = groupSuggestionsIntoHashMap(list);
      MedicamentAdapter medicamentAdapter =
          new MedicamentAdapter(convertItems(hashMap), new MedicamentAdapter.OnClickMedicament() {
            @Override public void onClickItem(int position, Suggestions suggestions) {
              onClickSuggestion.onClickMedicament(position,suggestions);
            }
          });
      recyclerMedicaments.setAdapter(medicamentAdapter);
    }

    /**
     * Puts each suggestion under KEY_SIMPLES when isSimple is true, otherwise under
     * KEY_COMPUESTOS, keeping input order within a group. Example: [A simple, B not, C simple]
     * gives Solo -> [A, C] and Combinado -> [B]; an empty list gives an empty map.
     */
    private HashMap<String, List<Suggestions>> groupSuggestionsIntoHashMap(List<Suggestions> list) {
      HashMap<String, List<Suggestions>> hashMap = new HashMap<>();
      for (Suggestions suggestions : list) {
        String key = KEY_COMPUESTOS;
        if (suggestions.isSimple()) {
          key = KEY_SIMPLES;
        }

        if (hashMap.containsKey(key)) {
          List<Suggestions> suggestionsList = hashMap.get(key);
          suggestionsList.add(suggestions);
        } else {
          List<Suggestions> suggestionsList = new ArrayList<>();
          suggestionsList.add(suggestions);
          hashMap.put(key, suggestionsList);
        }
      }

      return hashMap;
    }

    /**
     * Checks each key explicitly so the Solo group always comes before Combinado, whatever the
     * HashMap's iteration order, and adds a header only for a group that exists. Continuing the
     * example: [header Solo, A, C, header Combinado, B], five rows; an empty map gives an empty
     * list.
     */
    public List<SectionMedicament> convertItems(HashMap<String, List<Suggestions>> map) {
      List<SectionMedicament> list = new ArrayList<>();
      if (map.containsKey(KEY_SIMPLES)) {
        List<Suggestions> suggestionsList = map.get(KEY_SIMPLES);
        list.add(new SectionMedicamentItem(KEY_SIMPLES));

        for (Suggestions suggestions : suggestionsList) {
          MedicamentItem item = new MedicamentItem();
          item.setSuggestions(suggestions);
          list.add(item);
        }
      }

      if (map.containsKey(KEY_COMPUESTOS)) {
        List<Suggestions> suggestionsList = map.get(KEY_COMPUESTOS);
        list.add(new SectionMedicamentItem(KEY_COMPUESTOS));

        for (Suggestions suggestions : suggestionsList) {
          MedicamentItem item = new MedicamentItem();
          item.setSuggestions(suggestions);
          list.add(item);
        }
      }
      return list;
    }
  }
}
