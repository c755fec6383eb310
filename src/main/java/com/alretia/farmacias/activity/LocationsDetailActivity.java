/*
 * Shows the detail of one location as a row of service tabs. onCreate reads the Unidad passed in
 * the intent and asks the GetUnidades service for the units sharing its pharmacy id. onResponse
 * groups the returned units by business type into at most four tabs, and setupTabLayout builds and
 * selects them. deployFragment maps a tab position back through availableServices to the first
 * unit of that type and shows its fragment, so it needs onResponse to have filled both mUnidades
 * and availableServices first.
 */
package com.alretia.farmacias.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.fragment.LocationsDetailServiceFragment;
import com.alretia.farmacias.model.FarmaciaWrapper;
import com.alretia.farmacias.model.LocationsService;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.Unidad;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LocationsDetailActivity extends ReceiverActivity {

    /**
     * Services with at least one returned unit, kept in the fixed order 1 to 4; a tab position
     * indexes this list directly.
     */
    ArrayList<LocationsService> availableServices;
    private final int CALL_PHONE_PERMISSIONS_REQUEST_CODE = 0;

    private ArrayList<Unidad> mUnidades;

    /**
     * Business type n is flagged at index n - 1, and a 1 marks it as present in the latest answer.
     */
    private int[] enabledServices = new int[4]; // Farmacias, AnalisisClinicos, CirugiaEndoscopica y CirujanoDental
    /**
     * Tab to select once the tabs exist; it starts from the caller's "selectedPosition" and
     * setupTabLayout may lower it.
     */
    private int mSelectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);
        mSelectedTab = getIntent().getIntExtra("selectedPosition", 0);
        Unidad unidad = getIntent().getParcelableExtra("unidad");
        // Without a unit there is nothing to request, so the screen closes at once.
        if (unidad == null) {
            finish();
            return;
        }
        setToolbarTitle(unidad.getUnidad());
        // When IdFarmacia is "0" the business id is sent instead; any other value must parse as an
        // int.
        makeLocationsRequest(unidad.getIdFarmacia().contentEquals("0") ? unidad.getIdnegocio() : Integer.parseInt(unidad.getIdFarmacia()));
        sendAnalytic("Ubicaciones :: Detalle");
    }

    @Override
    public void deployFragment(int position) {
        Fragment fragment = null;
        for (Unidad unidad : mUnidades) {
            // Picks the first unit whose type id equals the service id behind this tab; with tabs
            // for services [1, 3] and position 1 it looks for a unit of type 3.
            if (Integer.parseInt(unidad.getIdTipoNegocio()) == availableServices.get(position).getId()) {
                fragment = LocationsDetailServiceFragment.newInstance(unidad);
                break;
            }
        }
        // With no matching unit the current content is left as it is.
        if (fragment == null) return;
        fragmentManager.beginTransaction().replace(R.id.locations_detail_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.locations_detail_activity;
    }

    @Override
    public void onClick(View v) {

    }

    public void makeLocationsRequest(int idFarmacia) {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("palabraClave", "");
        bodyMap.put("idEstado", "0");
        bodyMap.put("idMunicipio", "0");
        bodyMap.put("idColonia", "0");
        bodyMap.put("latitud", "" + 0);
        bodyMap.put("longitud", "" + 0);
        bodyMap.put("rango", "" + 0);
        bodyMap.put("tipoUnidad", "" + 0);
        bodyMap.put("idFarmacia", "" + idFarmacia);
        SecurityUtil.addSecurityAttributes(bodyMap);
        Receiver farmaciasReceiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, FarmaciaWrapper.class);
        farmaciasReceiver.execute("https://api.example/WebServices/GetUnidades", true, new JSONObject(bodyMap).toString());
        receiverArrayList.add(farmaciasReceiver);
    }

    @Override
    public void onResponse(Object response) {
        // Only a Response carrying a FarmaciaWrapper is handled; any other answer is ignored.
        if (!(response instanceof Response)) return;
        if (!(((Response) response).getData() instanceof FarmaciaWrapper)) return;
        mUnidades = ((FarmaciaWrapper) ((Response) response).getData()).getUnidades();
        // An empty list is reported as an error instead of building a tab bar with nothing to
        // show.
        if (mUnidades.isEmpty())
            onError(new VolleyError(Request.ErrorCode.NO_MATCH_LOCATIONS));
        else {
            ArrayList<LocationsService> locationServices = new ArrayList<>();
            locationServices.add(new LocationsService(1, getString(R.string.locations_tablayout_pharmacy), R.drawable.locations_section_pharmacy_icon));
            locationServices.add(new LocationsService(2, getString(R.string.locations_tablayout_clinical_analysis), R.drawable.locations_section_clinical_icon));
            locationServices.add(new LocationsService(3, getString(R.string.locations_tablayout_surgery), R.drawable.locations_section_surgery_icon));
            locationServices.add(new LocationsService(4, getString(R.string.locations_tablayout_dental_surgery), R.drawable.locations_section_dental_icon));
// Tells us which services will be available
            for (int i = 0; i < enabledServices.length; i++)
                enabledServices[i] = 0;
            // Each unit's type id must lie between 1 and 4, or the index falls outside the array;
            // units of types 3 and 1 give flags [1, 0, 1, 0].
            for (Unidad unidad : mUnidades)
                enabledServices[Integer.parseInt(unidad.getIdTipoNegocio()) - 1] = 1;

            // Continuing the example, flags [1, 0, 1, 0] yield the pharmacy and surgery services,
            // so tab 0 is pharmacy and tab 1 is surgery.
            availableServices = new ArrayList<>();
            for (int i = 0; i < enabledServices.length; i++)
                if (enabledServices[i] == 1)
                    availableServices.add(locationServices.get(i));
            setupTabLayout(availableServices);
            // Requesting permissions
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public void setupTabLayout(ArrayList<LocationsService> locationsServices) {
        for (LocationsService locationsService : locationsServices) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(locationsService.getName());
            tab.setIcon(ActivityCompat.getDrawable(this, locationsService.getImageId()));
            tabLayout.addTab(tab);
        }
        // Clamps a selection beyond the last tab: with 2 tabs and mSelectedTab 3 it becomes 1. The
        // list has at least one entry here because every unit flags one service.
        if (locationsServices.size() - 1 < mSelectedTab) mSelectedTab = locationsServices.size() - 1;
        tabLayout.getTabAt(mSelectedTab).select();
        tabLayout.setVisibility(View.VISIBLE);
    }
}
