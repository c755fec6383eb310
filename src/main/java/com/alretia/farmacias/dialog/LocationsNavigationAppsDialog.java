/*
 * Lets the user pick an installed navigation app to route to a named place, either for this trip
 * only or as a stored default. When a working default is already saved, the picker is skipped.
 * onCreate reads the name and LatLng from the arguments; if SharedPreferences holds a default, it
 * launches that app and dismisses at once. If the launch throws ActivityNotFoundException, the
 * saved default is cleared and the picker is shown instead. onCreateView builds the candidate list
 * without the apps that are not installed. A list tap switches to an options panel, whose buttons
 * start navigation with the selected app.
 */
package com.alretia.farmacias.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.LocationsNavigationAppsAdapter;
import com.alretia.farmacias.model.NavigationApp;

import java.util.ArrayList;

public class LocationsNavigationAppsDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String mCorporationName;
    private ArrayList<NavigationApp> mNavigationApps;
    private LatLng mCorporationLocation;
    private NavigationApp mSelectedNavigationApp;
    private View mFragmentView;

    /**
     * The name and the coordinates, wrapped in a Parcelable LatLng, are stored under the "name"
     * and "latlng" keys that onCreate reads back.
     */
    public static DialogFragment newInstance(String name, double latitude, double longitude) {

        Bundle args = new Bundle();
        LatLng latLng = new LatLng(latitude, longitude);
        args.putString("name", name);
        args.putParcelable("latlng", latLng);

        DialogFragment fragment = new LocationsNavigationAppsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCorporationName = getArguments().getString("name");
        mCorporationLocation = getArguments().getParcelable("latlng");

        // Uses the same preferences file and key that onClick writes to, so a default saved there
        // is found here on the next open.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE);

        String defaultApp = sharedPreferences.getString("DEFAULT_NAVIGATION_APP", "");

        if (!defaultApp.isEmpty()) {

            // The saved value must split into at least four fields on ";", which are passed in the
            // order the NavigationApp constructor takes them. With fewer fields the value is
            // ignored but not cleared, and the picker is shown.
            String[] app = defaultApp.split(";");

            if (app.length >= 4) {

                NavigationApp navigationApp = null;

                try {

                    navigationApp = new NavigationApp(app[0], app[1], app[2], app[3]);

                    navigationApp.startNavigation(getContext(), mCorporationLocation, mCorporationName);

                    // Dismissing inside onCreate closes the dialog before it appears, so a valid
                    // default goes straight to the navigation app.
                    dismiss();
                } catch (ActivityNotFoundException e) {

                    // A default that can no longer be launched, for example because its app was
                    // removed, is reset to empty so that later opens show the picker; this open
                    // carries on and shows the dialog.
                    sharedPreferences.edit().putString("DEFAULT_NAVIGATION_APP", "").apply();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window can be null, so all styling is guarded. Bottom gravity anchors the picker at
        // the foot of the screen, and the transparent background lets the layout's own background
        // show.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }


        mFragmentView = inflater.inflate(R.layout.locations_navigation_apps, container, false);

        mNavigationApps = new ArrayList<>();
        // The candidates are fixed; each one is dropped below if its package is not installed, so
        // the list can end up empty.
        mNavigationApps.add(new NavigationApp("Waze", "navigation_app_waze", "waze://?ll=%s", "com.waze"));
        mNavigationApps.add(new NavigationApp("Google Maps", "navigation_app_maps", "google.navigation:q=%s", "com.google.android.apps.maps"));

        // Removing by index during the loop: if Waze at index 0 is missing, it is removed and
        // Google Maps shifts to index 0. The index is then checked again rather than skipped.
        for (int i = 0; i < mNavigationApps.size(); i++) {

            if (!mNavigationApps.get(i).isAppInstalled(getContext().getPackageManager())) {
                mNavigationApps.remove(i);
                // Stay on the same index, the next app has shifted into it.
                i--;
            }
        }

        LocationsNavigationAppsAdapter adapter = new LocationsNavigationAppsAdapter(getContext());
        // The adapter gets the already filtered list, so its positions line up with
        // mNavigationApps as used in onItemClick.
        adapter.addAll(mNavigationApps);
        adapter.setOnClickListener(this);

        RecyclerView list = (RecyclerView) mFragmentView.findViewById(R.id.locations_navigation_apps_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.setHasFixedSize(true);

        mFragmentView.findViewById(R.id.locations_navigation_apps_cancel).setOnClickListener(this);
        mFragmentView.findViewById(R.id.locations_navigation_apps_once).setOnClickListener(this);
        mFragmentView.findViewById(R.id.locations_navigation_apps_default).setOnClickListener(this);

        return mFragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Once an app is chosen, the dialog moves to the centre and swaps the app list for the
        // options panel headed with that app's name.
        getDialog().getWindow().setGravity(Gravity.CENTER);

        mSelectedNavigationApp = mNavigationApps.get(position);

        TextView name = (TextView) mFragmentView.findViewById(R.id.locations_navigation_apps_name);
        name.setText(mSelectedNavigationApp.getName());

        ViewGroup listContainer = (ViewGroup) mFragmentView.findViewById(R.id.locations_navigation_apps_list_container);
        ViewGroup optionsContainer = (ViewGroup) mFragmentView.findViewById(R.id.locations_navigation_apps_options);

        listContainer.setVisibility(View.GONE);
        optionsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE);

        switch (v.getId()) {

            case R.id.locations_navigation_apps_cancel:

                dismiss();

                break;

            case R.id.locations_navigation_apps_default:

                // There is no break here. After the default is saved, execution falls into the
                // "once" case, so the app is also launched now. The stored string is the app's
                // toString(), which onCreate splits on ";".
                sharedPreferences.edit().putString("DEFAULT_NAVIGATION_APP", mSelectedNavigationApp.toString()).apply();

            case R.id.locations_navigation_apps_once:

                try {

                    mSelectedNavigationApp.startNavigation(getContext(), mCorporationLocation, mCorporationName);

                } catch (ActivityNotFoundException e) {
                    // On failure the user sees a toast and the saved default is cleared, including
                    // one just written by the default button, so a choice that fails is not reused
                    // on the next open.
                    Toast.makeText(getContext(), "Error al tratar de abrir la aplicación seleccionada", Toast.LENGTH_SHORT).show();
                    sharedPreferences.edit().putString("DEFAULT_NAVIGATION_APP", "").apply();
                }

                // The dialog closes whether or not the launch succeeded.
                dismiss();

                break;

        }
    }
}
