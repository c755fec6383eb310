/*
 * Lets the user filter locations either by their own position or by an estado, municipio and
 * colonia picked from three chained spinners, and hands the choice back as an activity result.
 * onCreate wires the views and triggers the estados request. Each answer reaches onResponse, which
 * fills one spinner, and each choice in onItemSelected requests the next level or resets the
 * levels below. The three lists hold a placeholder with id 0 at index 0 and are read by spinner
 * position, so they must stay aligned with the adapters.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.Colonia;
import com.alretia.farmacias.model.ColoniaWrapper;
import com.alretia.farmacias.model.Estado;
import com.alretia.farmacias.model.EstadoWrapper;
import com.alretia.farmacias.model.Municipio;
import com.alretia.farmacias.model.MunicipioWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LocationsFilterActivity extends ReceiverActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private SwitchCompat mMyLocationSwitch, m24HrsSwitch;
    private AppCompatSpinner mEstadosSpinner, mMunicipiosSpinner, mColoniasSpinner;
    /**
     * Each list mirrors its spinner's entries, including the placeholder that onResponse inserts
     * at index 0.
     */
    private ArrayList<Estado> mEstados;
    private ArrayList<Municipio> mMunicipios;
    private ArrayList<Colonia> mColonias;
    /**
     * Set by the first municipios answer; from then on every answer resets the municipio to the
     * placeholder instead of restoring the caller's position.
     */
    private boolean municipioAsignado;
    /**
     * Same role as municipioAsignado, for the colonias answers.
     */
    private boolean coloniaAsignada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);
        setToolbarTitle(R.string.locations_filter_toolbar_title);
        // Read here but applied only at the end, after the listeners are wired.
        boolean is24Hrs = getIntent().getBooleanExtra("is24HrsChecked", false);
        // Load Vista Element Structures
        m24HrsSwitch = (SwitchCompat) findViewById(R.id.locations_filter_24_hrs);
        mMyLocationSwitch = (SwitchCompat) findViewById(R.id.locations_filter_my_location);
        mMyLocationSwitch.setOnCheckedChangeListener(this);
        mEstadosSpinner = (AppCompatSpinner) findViewById(R.id.locations_filter_estado);
        mEstadosSpinner.setOnItemSelectedListener(this);
        mMunicipiosSpinner = (AppCompatSpinner) findViewById(R.id.locations_filter_municipio);
        mMunicipiosSpinner.setOnItemSelectedListener(this);
        mColoniasSpinner = (AppCompatSpinner) findViewById(R.id.locations_filter_colonia);
        mColoniasSpinner.setOnItemSelectedListener(this);
        // Shows the address fields and requests the estados list on every launch, before the saved
        // switch state is applied.
        setMyLocationEnabled(false);
        // Set after the listener so that a saved true fires onCheckedChanged and hides the address
        // fields; a saved false is no change, so the listener does not run.
        mMyLocationSwitch.setChecked(getIntent().getBooleanExtra("isMyLocationChecked", false));
        m24HrsSwitch.setChecked(is24Hrs);
        sendAnalytic("Ubicaciones :: Filtro");
    }

    @Override
    public void deployFragment(int position) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.locations_filter_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.locations_filter_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.locations_filter_menu_apply) {
            Intent intent = new Intent();
            intent.putExtra("is24HrsChecked", m24HrsSwitch.isChecked());
            intent.putExtra("isMyLocationChecked", mMyLocationSwitch.isChecked());
            // With my location on, no address data is returned; otherwise both the selected ids
            // and the raw spinner positions go back.
            if (!mMyLocationSwitch.isChecked()) {
                // A list is still null until its first answer arrives, and its id extra is then
                // left out.
                if (mEstados != null)
                    intent.putExtra("estado", mEstados.get(mEstadosSpinner.getSelectedItemPosition()).getIdEstado());
                // Position -1, which means nothing is selected, is sent as 0; this position is
                // what onResponse restores from the launch intent next time.
                intent.putExtra("idEstado", mEstadosSpinner.getSelectedItemPosition() < 0 ? 0 : mEstadosSpinner.getSelectedItemPosition());
                if (mMunicipios != null)
                    intent.putExtra("municipio", mMunicipios.get(mMunicipiosSpinner.getSelectedItemPosition()).getIdMunicipio());
                intent.putExtra("idMunicipio", mMunicipiosSpinner.getSelectedItemPosition() < 0 ? 0 : mMunicipiosSpinner.getSelectedItemPosition());
                if (mColonias != null)
                    intent.putExtra("colonia", mColonias.get(mColoniasSpinner.getSelectedItemPosition()).getIdColonia());
                intent.putExtra("idColonia", mColoniasSpinner.getSelectedItemPosition() < 0 ? 0 : mColoniasSpinner.getSelectedItemPosition());
                // Estado position 0 is the placeholder, so the result is refused with a warning
                // until a real estado is chosen.
                if (intent.getIntExtra("idEstado", 0) != 0) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, R.string.no_filter_maps_warning, Toast.LENGTH_LONG).show();
                }
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof Response) {
            Object responseData = ((Response) response).getData();
            if (responseData instanceof EstadoWrapper) {
                EstadoWrapper estadoWrapper = (EstadoWrapper) responseData;
                mEstados = estadoWrapper.getEstados();
                // A null list from the service becomes empty, so the placeholder can still be
                // inserted and index 0 always exists.
                if (mEstados == null) mEstados = new ArrayList<>();
                mEstados.add(0, new Estado(0, "ESTADO"));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, estadoWrapper.getEstadosNames());
                mEstadosSpinner.setAdapter(arrayAdapter);
                // Restoring this position fires onItemSelected, which requests the municipios for
                // that estado: once, at the next layout (the host's one-argument setSelection calls
                // the listener itself as well, and a second answer would reset the municipio).
                mEstadosSpinner.setSelection(getIntent().getIntExtra("idEstado", 0), false);
            } else if (responseData instanceof MunicipioWrapper) {
                MunicipioWrapper municipioWrapper = (MunicipioWrapper) responseData;
                mMunicipios = municipioWrapper.getMunicipios();
                if (mMunicipios == null) mMunicipios = new ArrayList<>();
                mMunicipios.add(0, new Municipio(0, "MUNICIPIO"));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, municipioWrapper.getMunicipiosNames());
                mMunicipiosSpinner.setAdapter(arrayAdapter);
                // Restores the caller's municipio only on the first answer, and only if the estado
                // shown is still the caller's: launched with estado 5 and municipio 3, the first
                // answer for estado 5 selects 3, while a later answer for estado 7 selects 0.
                if (!municipioAsignado && getIntent().getIntExtra("idEstado", 0) == mEstadosSpinner.getSelectedItemPosition()) {
                    municipioAsignado = true;
                    mMunicipiosSpinner.setSelection(getIntent().getIntExtra("idMunicipio", 0), false);
                } else {
                    municipioAsignado = true;
                    mMunicipiosSpinner.setSelection(0);
                }
            } else if (responseData instanceof ColoniaWrapper) {
                ColoniaWrapper coloniaWrapper = (ColoniaWrapper) responseData;
                mColonias = coloniaWrapper.getColonias();
                if (mColonias == null) mColonias = new ArrayList<>();
                mColonias.add(0, new Colonia(0, "COLONIA"));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, coloniaWrapper.getColoniasNames());
                mColoniasSpinner.setAdapter(arrayAdapter);
                // Same rule as for municipios, comparing the caller's municipio position and then
                // restoring its colonia position.
                if (!coloniaAsignada && getIntent().getIntExtra("idMunicipio", 0) == mMunicipiosSpinner.getSelectedItemPosition()) {
                    coloniaAsignada = true;
                    mColoniasSpinner.setSelection(getIntent().getIntExtra("idColonia", 0));
                } else {
                    coloniaAsignada = true;
                    mColoniasSpinner.setSelection(0);
                }
            }
        }
    }

    public void makeEstadosRequest() {
        HashMap<String, String> bodyMap = new HashMap<>();
        SecurityUtil.addSecurityAttributes(bodyMap);
        // onResponse tells answers apart only by their data type, so the wrapper class given here
        // decides which branch fills which spinner.
        Receiver estadosReceiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, EstadoWrapper.class);
        estadosReceiver.execute("https://api.example/WebServices/GetEstados", true, new JSONObject(bodyMap).toString());
        receiverArrayList.add(estadosReceiver);
    }

    public void makeMunicipiosRequest(int idEstado) {
        HashMap<String, String> bodyMap = new HashMap<>();
        // Sends the estado id taken from mEstados, not the spinner position.
        bodyMap.put("idEstado", "" + idEstado);
        SecurityUtil.addSecurityAttributes(bodyMap);
        Receiver municipiosReceiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, MunicipioWrapper.class);
        municipiosReceiver.execute("https://api.example/WebServices/GetMunicipios", true, new JSONObject(bodyMap).toString());
        receiverArrayList.add(municipiosReceiver);
    }

    public void makeColoniasRequest(int idMunicipio) {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("idMunicipio", "" + idMunicipio);
        SecurityUtil.addSecurityAttributes(bodyMap);
        Receiver coloniasReceiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, ColoniaWrapper.class);
        coloniasReceiver.execute("https://api.example/WebServices/GetColonias", true, new JSONObject(bodyMap).toString());
        receiverArrayList.add(coloniasReceiver);
    }

    /**
     * Turning my location off shows the address fields again and fetches the estados anew, and
     * that answer replaces the estados adapter.
     */
    public void setMyLocationEnabled(boolean enable) {
        if (enable) {
            findViewById(R.id.locations_filter_address_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.locations_filter_address_container).setVisibility(View.VISIBLE);
            makeEstadosRequest();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setMyLocationEnabled(isChecked);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the estado and municipio spinners drive requests; the colonia choice is just read
        // when applying.
        switch (parent.getId()) {
            case R.id.locations_filter_estado:
                // A real estado (position above 0) loads its municipios; the placeholder instead
                // shrinks the municipio and colonia lists to their placeholders alone, so applying
                // cannot send ids left from an earlier estado.
                if ((mEstadosSpinner.getSelectedItemPosition() != 0)) {
                    makeMunicipiosRequest(mEstados.get(position).getIdEstado());
                } else if (mMunicipiosSpinner.getAdapter() != null) {
                    ((ArrayAdapter<String>) mMunicipiosSpinner.getAdapter()).clear();
                    mMunicipios = new ArrayList<>();
                    mMunicipios.add(new Municipio(0, "MUNICIPIO"));
                    ((ArrayAdapter<String>) mMunicipiosSpinner.getAdapter()).add("MUNICIPIO");
                    ((ArrayAdapter<String>) mMunicipiosSpinner.getAdapter()).notifyDataSetChanged();
                    if (mColoniasSpinner.getAdapter() != null) {
                        ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).clear();
                        mColonias = new ArrayList<>();
                        mColonias.add(new Colonia(0, "COLONIA"));
                        ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).add("COLONIA");
                        ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).notifyDataSetChanged();
                    }
                }
                // Both lower spinners go back to their placeholder whichever branch ran, since any
                // earlier municipio or colonia belonged to the previous estado.
                mMunicipiosSpinner.setSelection(0);
                mColoniasSpinner.setSelection(0);
                break;
            case R.id.locations_filter_municipio:
                // Same pattern one level down: a real municipio loads its colonias, while the
                // placeholder clears them to the single colonia placeholder.
                if (mMunicipiosSpinner.getSelectedItemPosition() != 0) {
                    makeColoniasRequest(mMunicipios.get(position).getIdMunicipio());
                } else if (mColoniasSpinner.getAdapter() != null) {
                    ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).clear();
                    mColonias = new ArrayList<>();
                    mColonias.add(new Colonia(0, "COLONIA"));
                    ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).add("COLONIA");
                    ((ArrayAdapter<String>) mColoniasSpinner.getAdapter()).notifyDataSetChanged();
                }
                // The colonia always returns to its placeholder when the municipio changes.
                mColoniasSpinner.setSelection(0);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
