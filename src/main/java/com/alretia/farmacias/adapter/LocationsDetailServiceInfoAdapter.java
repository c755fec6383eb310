/*
 * Shows a list of plain strings from BaseAdapter's list, one string per row in a single TextView.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;

public class LocationsDetailServiceInfoAdapter extends BaseAdapter<String,LocationsDetailServiceInfoAdapter.ViewHolder>{

    public LocationsDetailServiceInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public LocationsDetailServiceInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.locations_detail_service_info_list_item, parent, false);

        return new LocationsDetailServiceInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationsDetailServiceInfoAdapter.ViewHolder holder, int position) {
        // The string is shown exactly as stored, with no formatting.
        String serviceInfo = list.get(position);
        holder.serviceInfoDescription.setText(serviceInfo);

    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView serviceInfoDescription;

        public ViewHolder(View itemView) {
            super(itemView);

            serviceInfoDescription = itemView.findViewById(R.id.locations_detail_service_info_list_item_description);

        }
    }
}
