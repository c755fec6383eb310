/*
 * Shows the images of a combo offer as a row of cards, one for each UrlImagesCombo. Each bind
 * loads the entry's first small image into a Fresco SimpleDraweeView. It shows the "more" view on
 * every card except the first.
 */
package com.alretia.farmacias.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.api.model.UrlImagesCombo;

import java.util.List;

public class NewComboAdapter extends RecyclerView.Adapter<NewComboAdapter.ComboViewholder> {

    /**
     * Held by reference, so changes made elsewhere only appear once the adapter is notified.
     */
    List<UrlImagesCombo> images;

    public NewComboAdapter(List<UrlImagesCombo> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public ComboViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_list_item,parent,false);
        return new ComboViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComboViewholder holder, int position) {
        holder.bind(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ComboViewholder extends RecyclerView.ViewHolder{

        public TextView name;
        public TextView more;
        public SimpleDraweeView image;

        public ComboViewholder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.combo_list_item_more);
            image = itemView.findViewById(R.id.combo_list_item_image);
            name = itemView.findViewById(R.id.combo_list_item_name);
        }

        public void bind(UrlImagesCombo urlImagesCombo){

            // Uses the bound position, so with three images the "more" view is hidden at position
            // 0 and shown at 1 and 2. Both branches are needed because holders are recycled.
            if (getAdapterPosition() == 0)
                more.setVisibility(View.GONE);
            else
                more.setVisibility(View.VISIBLE);

            // getUrlImagen() must not be null. Only the first small image is loaded; a null or
            // empty list clears the image.
            if (urlImagesCombo.getUrlImagen().getChica() != null && !urlImagesCombo.getUrlImagen().getChica().isEmpty()) {
                image.setImageURI(Uri.parse(urlImagesCombo.getUrlImagen().getChica().get(0)));
            } else {
                // The cast selects the Uri overload, since a bare null would be ambiguous with the
                // String overload of setImageURI.
                image.setImageURI((Uri) null);
            }
        }
    }
}
