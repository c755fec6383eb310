/*
 * Shows a flat list of SectionMedicament entries in a RecyclerView, each as either a section
 * header row or a medicament suggestion row. getItemViewType reads each entry's own type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the entry to
 * the matching subclass before handing it to the holder. Taps on a row's button go to the
 * OnClickMedicament callback given at construction, along with the row's position and its
 * Suggestions.
 */
package com.alretia.farmacias.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.api.model.MedicamentItem;
import com.alretia.farmacias.api.model.SectionMedicament;
import com.alretia.farmacias.api.model.SectionMedicamentItem;
import com.alretia.farmacias.api.model.Suggestions;

import java.util.List;

public class MedicamentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference as given. Entries with TYPE_SECTION must be SectionMedicamentItem and
     * entries with TYPE_ITEM must be MedicamentItem, because onBindViewHolder casts on that basis.
     */
    private List<SectionMedicament> medicaments;
    private OnClickMedicament onClickMedicament;

    public MedicamentAdapter(List<SectionMedicament> medicaments, OnClickMedicament onClickMedicament){
        this.medicaments = medicaments;
        this.onClickMedicament = onClickMedicament;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Stays null when viewType matches neither constant, so every entry's getType must return
        // one of the two.
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // 0: section header, 1: medicament row
        switch (viewType){
            case SectionMedicament.TYPE_SECTION:
                view = inflater.inflate(R.layout.item_header_section,parent,false);
                viewHolder = new MedicamentHeaderViewHolder(view);
                break;

            case SectionMedicament.TYPE_ITEM:
                view = inflater.inflate(R.layout.item_medicamento,parent,false);
                viewHolder = new MedicamentViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's type was fixed from getItemViewType when it was created, so it picks the
        // same cast that the entry's type implies.
        int viewType = holder.getItemViewType();

        switch (viewType){
            case SectionMedicament.TYPE_SECTION:
                SectionMedicamentItem sectionMedicamentItem = (SectionMedicamentItem) medicaments.get(position);
                ((MedicamentHeaderViewHolder)holder).onBind(sectionMedicamentItem);
                break;

            case SectionMedicament.TYPE_ITEM:
                MedicamentItem medicamentItem = (MedicamentItem) medicaments.get(position);
                ((MedicamentViewHolder)holder).onBind(medicamentItem.getSuggestions(), onClickMedicament);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return medicaments.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return medicaments.size();
    }

    public static class MedicamentHeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView tvHeader;

        public MedicamentHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.header_title);
        }

        public void onBind(SectionMedicamentItem sectionMedicamentItem){
            // setTextSize with a bare float uses scaled pixels, so headers are 18sp; the size is
            // set again on every bind.
            tvHeader.setTextSize(18);
            tvHeader.setText(sectionMedicamentItem.getTitle());
        }
    }

    public static class MedicamentViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private ImageButton btnNext;

        public MedicamentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_medicamento_name);
            btnNext = itemView.findViewById(R.id.item_medicamento_ic_search);
        }

        public void onBind(final Suggestions suggestion, final OnClickMedicament onClickMedicament){
            tvName.setText(suggestion.getSugestion());
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, not at bind time. The position
                    // counts header rows too, so the first medicament under a single header
                    // reports 1.
                    onClickMedicament.onClickItem(getAdapterPosition(),suggestion);
                }
            });
        }
    }

    /**
     * Implemented by the owner of the list to act on a chosen suggestion.
     */
    public interface OnClickMedicament{
        void onClickItem(int position, Suggestions suggestion);
    }
}
