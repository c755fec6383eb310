/*
 * Pages through augmented reality info cards, each showing a title, a description and a drawable
 * from one list item. instantiateItem inflates and attaches the card and returns it as the page
 * key. isViewFromObject compares that key by identity, and destroyItem detaches the same view.
 */
package com.alretia.farmacias.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.model.RealidadAumentada;

import java.util.List;

public class RealidadAumentadaAdapter extends PagerAdapter {

    private List<RealidadAumentada> mLista;

    public RealidadAumentadaAdapter(List<RealidadAumentada> lista) {
        mLista = lista;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.realidad_aumentada_item, container, false);

        TextView titulo = (TextView) itemView.findViewById(R.id.realidad_aumentada_item_titulo);
        TextView descripcion = (TextView) itemView.findViewById(R.id.realidad_aumentada_item_descripcion);
        ImageView imagen = (ImageView) itemView.findViewById(R.id.realidad_aumentada_item_imagen);

        final RealidadAumentada item = mLista.get(position);

        titulo.setText(item.getTitulo());
        descripcion.setText(item.getDescripcion());
        // getImagen supplies a drawable resource id, which is set directly rather than loaded
        // through a URI.
        imagen.setImageResource(item.getImagen());

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because size is called on it
        // without a check.
        return mLista.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
