/*
 * Shows Oferta entries from the BaseAdapter list as cards styled as a combo or a sale. For a combo
 * with products it builds a list of Combo entries and feeds it to a new ComboAdapter in a
 * horizontal inner list. That list starts with the main product, taken from the image list and
 * name given to the constructor, and follows with each product of the offer. Sales get the sale
 * colour and a message with quantity, price and savings. The adapter's context is shared with the
 * inner ViewHolder class.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Combo;
import com.alretia.farmacias.model.Oferta;
import com.alretia.farmacias.model.Producto;

import java.util.ArrayList;

public class OfertasCombosAdapter extends BaseAdapter<Oferta, OfertasCombosAdapter.ViewHolder> {

    /**
     * Only the first image is used, as the picture of the main product that leads every combo
     * strip.
     */
    private ArrayList<String> mImages;
    private String mName;

    public OfertasCombosAdapter(Context context, ArrayList<String> images, String name) {
        super(context);
        mImages = images;
        mName = name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ofertas_combos_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Oferta oferta = list.get(position);
        // Hidden first so a recycled card does not keep an earlier combo's strip.
        holder.combo.setVisibility(View.GONE);
        // Needs both the combo flag and at least one product. A combo with no products gets the
        // plain card colour and no text, whatever the recycled row showed before.
        if (oferta.isEsCombo() && oferta.getProductos() != null && oferta.getProductos().size() > 0){
            ComboAdapter comboAdapter = new ComboAdapter(context);
            holder.combo.setAdapter(comboAdapter);
            ArrayList<Combo> combos = new ArrayList<>();

            // Producto principal del combo
            if (mImages != null && mImages.size() > 0) {
                combos.add(new Combo(mImages.get(0), mName));
            }

            //Combos contenidos en la promoción
            for (Producto producto : oferta.getProductos()){
                Combo combo = new Combo();
                combo.setName(producto.getNombre());

                // A product without images still gets a Combo, named but with no image;
                // getImagenes() must be non-null.
                if(producto.getImagenes().size() > 0){
                    combo.setImage(producto.getImagenes().get(0));
                }

                combos.add(combo);
            }

            comboAdapter.addAll(combos);

            holder.combo.setVisibility(View.VISIBLE);
            holder.container.setCardBackgroundColor(ActivityCompat.getColor(context, R.color.productsCombosBackgroundColor));
            // Combo text is the price, then the savings message on a new line. For example, price
            // 150 gives "x 150 \n" followed by the message.
            holder.message.setText(String.format("x %s \n %s", oferta.getPrecio(), oferta.getMensajeAhorro()));
        }else  if (!oferta.isEsCombo()){
            holder.container.setCardBackgroundColor(ActivityCompat.getColor(context, R.color.productsSalesBackgroundColor));
            // Sale text puts the quantity before the price. For example, quantity 2 and price 99
            // give "2 x 99", with the savings message on the next line.
            holder.message.setText(String.format("%s x %s \n %s", oferta.getCantidad(),
                    oferta.getPrecio(), oferta.getMensajeAhorro()));
        }else{
            holder.container.setCardBackgroundColor(ActivityCompat.getColor(context, R.color.cardview_light_background));
            holder.message.setText("");
        }

    }

    /**
     * Non-static so the constructor can use the adapter's context for the layout manager.
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView vigencia;
        public CardView container;
        public TextView message;
        public RecyclerView combo;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (CardView) itemView.findViewById(R.id.ofertas_combos_list_item_container);
            message = (TextView) itemView.findViewById(R.id.ofertas_combos_list_item_message);
            combo = itemView.findViewById(R.id.ofertas_combos_list_item_combo_list);
            combo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
