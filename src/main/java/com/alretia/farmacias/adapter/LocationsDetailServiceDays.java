/*
 * Lists opening hours, one row per Horario showing the day name with its opening and closing time;
 * rows come from BaseAdapter's list, which addAll appends to.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Horario;

import java.util.ArrayList;

public class LocationsDetailServiceDays extends BaseAdapter<Horario,LocationsDetailServiceDays.ViewHolder> {

    public LocationsDetailServiceDays(Context context) {
        super(context);
    }

    @Override
    public LocationsDetailServiceDays.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.locations_detail_service_list_item, parent, false);

        return new LocationsDetailServiceDays.ViewHolder(view);
    }

    @Override
    public void addAll(ArrayList<Horario> lst) {
        // Appends rather than replaces, so calling it twice with the same data shows every day
        // twice; notifyDataSetChanged then redraws all rows.
        list.addAll(lst);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LocationsDetailServiceDays.ViewHolder holder, int position) {
        Horario horario = list.get(position);
        // Example: day "Lunes", opens "09:00", closes "21:00" gives "Lunes 09:00 - 21:00".
        holder.serviceName.setText(String.format("%s %s - %s", horario.getNombreDia(), horario.getHoraAbre(), horario.getHoraCierra()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView serviceName;

        public ViewHolder(View itemView) {
            super(itemView);

            serviceName = itemView.findViewById(R.id.locations_detail_service_name);
      }
    }
}
