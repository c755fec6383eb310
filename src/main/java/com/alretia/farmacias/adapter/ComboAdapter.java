/*
 * Binds a list of Combo items, held and supplied by BaseAdapter, to rows showing an image, a name
 * and a "more" marker that is hidden only on the first row.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Combo;

public class ComboAdapter extends BaseAdapter<Combo,ComboAdapter.ViewHolder>{

    public ComboAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.combo_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // position left.
        if (position == 0) {
            holder.more.setVisibility(View.GONE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }

        Combo combo = list.get(position);
        // Null or empty image strings clear the image rather than being parsed into a Uri.
        if (combo.getImage() != null && !combo.getImage().isEmpty()) {
            // SimpleDraweeView loads the image from the parsed Uri.
            holder.image.setImageURI(Uri.parse(combo.getImage()));
        } else {
            holder.image.setImageURI((Uri) null);
        }

        holder.name.setText(combo.getName());

    }

    /**
     * Looks up the row's three child views once per inflated row, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView more;
        public SimpleDraweeView image;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.combo_list_item_more);
            image = itemView.findViewById(R.id.combo_list_item_image);
            name = itemView.findViewById(R.id.combo_list_item_name);
        }
    }
}
