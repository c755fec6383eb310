/*
 * Shows an offer card styled as either a combo or a sale, built from a NewOferta. A combo with
 * images gets a horizontal inner RecyclerView fed by a NewComboAdapter, the combo name and the
 * combo background colour. A sale gets the sale colour and has its name hidden. Both kinds show a
 * fixed message that sends the user to the nearest store.
 */
package com.alretia.farmacias.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.api.model.NewOferta;

import java.util.List;

public class NewCombosOfertasAdapter extends RecyclerView.Adapter<NewCombosOfertasAdapter.CombosOfertasViewHolder> {

    /**
     * Held by reference as passed to the constructor.
     */
    private List<NewOferta> ofertas;

    public NewCombosOfertasAdapter(List<NewOferta> ofertas) {
        this.ofertas = ofertas;
    }

    @NonNull
    @Override
    public CombosOfertasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ofertas_combos_list_item,parent,false);
        return new CombosOfertasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CombosOfertasViewHolder holder, int position) {
        NewOferta newOferta = ofertas.get(position);
        holder.bind(newOferta);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public static class CombosOfertasViewHolder extends RecyclerView.ViewHolder {

        public TextView vigencia;
        public CardView container;
        public TextView message;
        public RecyclerView combo;
        public TextView name;

        public CombosOfertasViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ofertas_combos_list_item_container);
            message = itemView.findViewById(R.id.ofertas_combos_list_item_message);
            name = itemView.findViewById(R.id.ofertas_combos_list_name_combo);
            combo = itemView.findViewById(R.id.ofertas_combos_list_item_combo_list);
            // Set once per holder so the inner list scrolls sideways; only its adapter changes on
            // each bind.
            combo.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        public void bind(NewOferta newOferta){

            // Hidden first so a recycled holder does not keep an earlier combo's strip when the
            // new entry is not a combo.
            combo.setVisibility(View.GONE);

            // A combo needs both the flag and a non-empty image list. A combo flag with a null or
            // empty image list falls through to the sale check below.
            if (newOferta.isCombo() && newOferta.getImagenesCombo() != null && newOferta.getImagenesCombo().size() > 0){
                // A new inner adapter is made on each bind, so the strip always lists the current
                // entry's images.
                NewComboAdapter comboAdapter = new NewComboAdapter(newOferta.getImagenesCombo());
                combo.setAdapter(comboAdapter);

                name.setText(newOferta.getName());
                combo.setVisibility(View.VISIBLE);
                container.setCardBackgroundColor(ActivityCompat.getColor(itemView.getContext(), R.color.productsCombosBackgroundColor));
                message.setText("Para conocer el precio de este combo visita la Farmacia Similares más cercana.");
            }else if(newOferta.isOferta()){
                name.setVisibility(View.GONE);
                container.setCardBackgroundColor(ActivityCompat.getColor(itemView.getContext(), R.color.productsSalesBackgroundColor));
                message.setText("Para conocer el precio de esta oferta visita la Farmacia Similares más cercana.");
            }

        }
    }
}
