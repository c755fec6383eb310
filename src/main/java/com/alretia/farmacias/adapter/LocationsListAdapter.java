/*
 * Shows one row per Unidad: the unit name, an address built from seven fields, and the distance
 * text supplied by the model. Data comes from BaseAdapter's list.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Unidad;

public class LocationsListAdapter extends BaseAdapter<Unidad,LocationsListAdapter.ViewHolder>{

    public LocationsListAdapter(Context context) {
        super(context);
    }

    @Override
    public LocationsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.locations_list_item, parent, false);

        return new LocationsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationsListAdapter.ViewHolder holder, int position) {
        Unidad unidad = list.get(position);

        holder.locationName.setText(unidad.getUnidad());

        // All seven fields must be non-null, since each one is trimmed. Example: calle "A", numero
        // "1", colonia "B", municipio "C", cp "D", estado "E", entre "F" gives "A 1, B, C, D, E
        // ENTRE F".
        String address = String.format("%s %s, %s, %s, %s, %s ENTRE %s",
                unidad.getCalle().trim(),
                unidad.getNumero().trim(),
                unidad.getColonia().trim(),
                unidad.getMunicipio().trim(),
                unidad.getCp().trim(),
                unidad.getEstado().trim(),
                unidad.getEntre().trim()
        );
        holder.locationAddress.setText(address);
        // The distance is shown as the model's own string, with no unit added here.
        holder.locationDistance.setText(unidad.getDistancia());

    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView locationName;
        public TextView locationAddress;
        public TextView locationDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            locationName = itemView.findViewById(R.id.locations_list_item_name);
            locationAddress = itemView.findViewById(R.id.locations_list_item_address);
            locationDistance = itemView.findViewById(R.id.locations_list_item_distance);
        }
    }
}
