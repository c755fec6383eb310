/*
 * Lists navigation apps, each with a name and an icon. The icon is found by looking up a field on
 * R.drawable whose name matches the model's image name, and a divider line is drawn under every
 * row except the last.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.NavigationApp;

import java.lang.reflect.Field;

public class LocationsNavigationAppsAdapter extends BaseAdapter<NavigationApp,LocationsNavigationAppsAdapter.ViewHolder>{

    public LocationsNavigationAppsAdapter(Context context) {
        super(context);
    }

    @Override
    public LocationsNavigationAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.locations_navigation_apps_list_item, parent, false);

        return new LocationsNavigationAppsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationsNavigationAppsAdapter.ViewHolder holder, int position) {
        NavigationApp app = list.get(position);
        // Example: with three apps, rows 0 and 1 show the line and row 2 does not; INVISIBLE keeps
        // the line's space so all rows stay the same height.
        holder.appLine.setVisibility((position == list.size() - 1) ? View.INVISIBLE : View.VISIBLE);
        // Forces the row visible, so a recycled holder never keeps another visibility state.
        holder.itemView.setVisibility(View.VISIBLE);

        holder.appName.setText(app.getName());

        try {
            // Resolve the drawable resource id from its name
            Class resClass = R.drawable.class;
            // getField finds the public static int that R generates for a drawable of that name,
            // and getInt ignores its argument for a static field. For an unknown name the
            // exception is printed and the image keeps whatever it showed before.
            Field field = resClass.getField(app.getImageName());
            int id = field.getInt(field);
            holder.appImage.setImageResource(id);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView appName;
        public ImageView appImage;
        public View appLine;

        public ViewHolder(View itemView) {
            super(itemView);

            appName = itemView.findViewById(R.id.locations_navigation_apps_list_item_name);
            appImage = itemView.findViewById(R.id.locations_navigation_apps_list_item_image);
            appLine = itemView.findViewById(R.id.locations_navigation_apps_list_line);
        }
    }
}
