/*
 * Shows the detail screen for one business location: address, phone, today's hours, a weekly
 * schedule, service tags, web and social links and a rating action. onCreateView reads the Unidad
 * from the fragment arguments, fills the views, picks the web and social links from the business
 * type and then calls setHorario, which reorders the schedule so it starts from today. Every
 * tappable view shares the single onClick handler, which reads the fields set during view
 * creation. Rating goes through LocationsRateUsDialog, which calls back onRate; that sends the
 * rating to the web service through a Receiver.
 */
package com.alretia.farmacias.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.LocationsDetailServiceDays;
import com.alretia.farmacias.adapter.LocationsDetailServiceInfoAdapter;
import com.alretia.farmacias.base.ReceiverFragment;
import com.alretia.farmacias.dialog.CallDialog;
import com.alretia.farmacias.dialog.LocationsNavigationAppsDialog;
import com.alretia.farmacias.dialog.LocationsRateUsDialog;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.Horario;
import com.alretia.farmacias.model.TokenFCM;
import com.alretia.farmacias.model.Unidad;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the rating dialog's callback, so the dialogs it opens
 * report back here.
 */
public class LocationsDetailServiceFragment extends ReceiverFragment implements View.OnClickListener, LocationsRateUsDialog.OnRateListener {

    /**
     * Set in onCreateView from the business type and opened by a tap on the web image.
     */
    private String mPaginaWeb;
    private Unidad mUnidad;
    /**
     * Stays empty until the schedule container is tapped; onClick fills and clears it.
     */
    LocationsDetailServiceDays mDaysAdapter;
    /**
     * Username for the browser link and numeric id for the app link, both chosen together with
     * mPaginaWeb.
     */
    private String mFacebookUserName;
    private String mFacebookUserId;
    /**
     * Starts false, so the first tap on the schedule container expands the list.
     */
    private boolean mIsExtended;

    /**
     * Wraps the location in a new Unidad built from the given one and stores it under the "unidad"
     * key, which onCreateView reads back.
     */
    public static Fragment newInstance(Unidad unidad) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("unidad", new Unidad(unidad));
        LocationsDetailServiceFragment locationsDetailServiceFragment = new LocationsDetailServiceFragment();
        locationsDetailServiceFragment.setArguments(arguments);
        return locationsDetailServiceFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.locations_detail_service_fragment, container, false);
        // The arguments must hold a Unidad under "unidad", as newInstance sets; without it every
        // later mUnidad call fails.
        mUnidad = getArguments().getParcelable("unidad");

        // Calls trim on each address part, so a null part throws here.
        String descripcion = String.format("%s %s, %s, %s, %s, %s ENTRE %s", mUnidad.getCalle().trim(), mUnidad.getNumero().trim(), mUnidad.getColonia().trim(), mUnidad.getMunicipio().trim(), mUnidad.getCp().trim(), mUnidad.getEstado().trim(), mUnidad.getEntre().trim());
        ((TextView) fragmentView.findViewById(R.id.locations_detail_locations_description)).setText(descripcion);
        ((TextView) fragmentView.findViewById(R.id.locations_detail_phone_description)).setText(mUnidad.getTelefono1());

        fragmentView.findViewById(R.id.locations_detail_locations_route).setOnClickListener(this);
        fragmentView.findViewById(R.id.locations_detail_location_container).setOnClickListener(this);
        fragmentView.findViewById(R.id.locations_detail_phone_container).setOnClickListener(this);
        fragmentView.findViewById(R.id.locations_detail_rate_us_container).setOnClickListener(this);
        fragmentView.findViewById(R.id.locations_detail_service_fb).setOnClickListener(this);

        // Hides the specialty section when the location has no specialty entries; the list below
        // is still built, only empty.
        if (mUnidad.getTurno_especialidad().size() < 1)
            fragmentView.findViewById(R.id.locations_detail_tag_especialidad_container).setVisibility(View.GONE);

        LocationsDetailServiceInfoAdapter locationsDetailServiceInfoAdapter = new LocationsDetailServiceInfoAdapter(getContext());
        locationsDetailServiceInfoAdapter.addAll(mUnidad.getTurno_especialidad());
        RecyclerView locationsDetailServiceInfoList = (RecyclerView) fragmentView.findViewById(R.id.locations_detail_service_info_list);
        // Lays the service tags out in two vertical staggered columns.
        locationsDetailServiceInfoList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        locationsDetailServiceInfoList.setAdapter(locationsDetailServiceInfoAdapter);
        locationsDetailServiceInfoList.setHasFixedSize(true);

        ImageView locationsDetailServiceImageWeb = (ImageView) fragmentView.findViewById(R.id.locations_detail_service_image_web);
        locationsDetailServiceImageWeb.setOnClickListener(this);
        // Integer.parseInt throws NumberFormatException if the type id is not numeric. Type 1 and
        // type 2 get their own image and links.
        if (Integer.parseInt(mUnidad.getIdTipoNegocio()) == 1) {
            locationsDetailServiceImageWeb.setImageResource(R.drawable.locations_detail_farmacias);
            mPaginaWeb = "https://www.pharmacy.example";
            mFacebookUserName = "PharmacyPage";
            mFacebookUserId = "100000000001";
        }
        else if (Integer.parseInt(mUnidad.getIdTipoNegocio()) == 2) {
            locationsDetailServiceImageWeb.setImageResource(R.drawable.locations_detail_analisis);
            mPaginaWeb = "http://www.lab.example";
            mFacebookUserName = "LabPage";
            mFacebookUserId = "100000000002";
        }
        else {
            // Any other type id, including 0 or negative values, falls back to this third set of
            // image and links.
            locationsDetailServiceImageWeb.setImageResource(R.drawable.locations_detail_best);
            mPaginaWeb = "http://www.foundation.example/servicios.html";
            mFacebookUserName = "FoundationPage";
            mFacebookUserId = "100000000003";
        }

        mDaysAdapter = new LocationsDetailServiceDays(getContext());
        RecyclerView locationsDetailScheduleDayList = (RecyclerView) fragmentView.findViewById(R.id.locations_detail_schedule_day_list);
        locationsDetailScheduleDayList.setLayoutManager(new LinearLayoutManager(getContext()));
        locationsDetailScheduleDayList.setAdapter(mDaysAdapter);

        // Must run after mDaysAdapter is created and the view is inflated, since setHorario writes
        // into fragmentView and registers the schedule click.
        setHorario();

        return fragmentView;
    }

    /**
     * Sorts the schedule by day id and rotates it so today comes first. It shows today's hours in
     * the summary and stores the remaining days back into mUnidad for the expandable list.
     */
    private void setHorario() {
        // Copies the list so sorting and rotating do not touch mUnidad's list until setHorario is
        // called at the end.
        ArrayList<Horario> horarios = new ArrayList<>(mUnidad.getHorario());

        if (!horarios.isEmpty()) {
            Collections.sort(horarios, new Comparator<Horario>() {

                @Override
                public int compare(Horario horario, Horario horario1) {
                    return (Integer.valueOf(horario.getIdDia())).compareTo(Integer.valueOf(horario1.getIdDia()));
                }
            });

            Calendar calendar = Calendar.getInstance();
            // Maps Calendar's Sunday=1..Saturday=7 onto a Monday-first week: Monday (2) becomes 1,
            // Saturday (7) becomes 6, Sunday becomes 7.
            int hoy = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;

            // Counts the entries before today's entry. If today has no entry, the loop ends with
            // contador equal to the list size.
            int contador = 0;
            for (Horario h : horarios) {
                if( h.getIdDia() == hoy)
                    break;
                else
                    contador++;
            }
            // Rotates left by contador. With ids 1..7 and today Wednesday (3), contador is 2,
            // largo is 5, and the result is 3,4,5,6,7,1,2.
            if(contador != 0){
                Horario[] horariosArray = horarios.toArray(new Horario[horarios.size()]);
                int largo = horariosArray.length - contador;
                Horario[] newHorarios = new Horario[horariosArray.length];
                // When contador equals the length, largo is 0, so the two copies rebuild the
                // original order unchanged.
                System.arraycopy(horariosArray, contador, newHorarios, 0, largo);
                System.arraycopy(horariosArray, 0, newHorarios, largo, contador);
                horarios =  new ArrayList<>(Arrays.asList(newHorarios));
            }

            // After the rotation, today's entry can only sit at index 0. It is removed, so the
            // expanded list shows only the other days.
            if (horarios.get(0).getIdDia()== hoy) {
                Horario horario = horarios.remove(0);
                ((TextView) fragmentView.findViewById(R.id.locations_detail_schedule_description)).setText(String.format("Hoy abierto %s - %s", horario.getHoraAbre(), horario.getHoraCierra()));
            } else
                ((TextView) fragmentView.findViewById(R.id.locations_detail_schedule_description)).setText("Hoy no hay horario disponible");
            fragmentView.findViewById(R.id.locations_detail_schedule_container).setOnClickListener(this);
            // Replaces the location's schedule with the rotated list minus today. The expand
            // handler in onClick reads this list.
            mUnidad.setHorario(horarios);
        } else {
            // With no schedule the container is hidden and never gets a click listener, so the
            // expand branch cannot run.
            fragmentView.findViewById(R.id.locations_detail_schedule_container).setVisibility(View.GONE);
        }
    }

    /**
     * Called by the rating dialog with the star count and the position of the rated topic.
     */
    @Override
    public void onRate(int rating, int position) {
        makeRateRequest(rating, position, mUnidad.getIdnegocio());
    }

    /**
     * Builds the rating request as string parameters, adds the security attributes and posts them
     * as a JSON body.
     */
    private void makeRateRequest(int stars, int position, int idUnidad) {
        Map<String, String> params = new HashMap<>();
        params.put("idUnidad", "" + idUnidad);
        params.put("calificacion", "" + stars);
        // Topic ids start at 1, so position 0 is sent as "1".
        params.put("idTopico", "" + (position + 1));

        // Runs after all rating fields are in the map, so the security attributes are added to the
        // complete parameter set.
        SecurityUtil.addSecurityAttributes(params);

        Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, TokenFCM.class);
        // The Receiver is created with the progress dialog class and TokenFCM as the response
        // type. It is kept in the inherited receiverArrayList after it starts.
        receiver.execute("https://api.service.example/WebServices/SetCalificacion", true, new JSONObject(params).toString());
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object object) {

    }

    /**
     * Sends each registered view to its action. The location row and the route button share the
     * navigation dialog.
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.locations_detail_location_container:
            case R.id.locations_detail_locations_route:
                LocationsNavigationAppsDialog.newInstance(mUnidad.getUnidad(), mUnidad.getLatitud(), mUnidad.getLongitud()).show(getChildFragmentManager(), "LocationsNavigationApps");
                break;
            case R.id.locations_detail_phone_container:
                // Shows the call dialog only for a non-empty phone number when CALL_PHONE is
                // already granted. Otherwise the tap does nothing and no permission is requested.
                if (mUnidad.getTelefono1() != null && !mUnidad.getTelefono1().isEmpty() && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    CallDialog.newInstance(mUnidad.getTelefono1()).show(getChildFragmentManager(), "Call");
                break;
            case R.id.locations_detail_rate_us_container:
                LocationsRateUsDialog locationsRateUsDialog = new LocationsRateUsDialog();
                locationsRateUsDialog.setOnRateListener(this);
                locationsRateUsDialog.show(getChildFragmentManager(), "LocationsRateUs");
                break;
            case R.id.locations_detail_schedule_container:
                ImageView locationsDetailScheduleShowDetail = (ImageView) fragmentView.findViewById(R.id.locations_detail_schedule_show_detail);
                // Each tap flips the state. Expanding fills the adapter with the stored days and
                // sets the arrow to 0 degrees; collapsing clears it and turns the arrow to 180.
                mIsExtended = !mIsExtended;
                if (mIsExtended) {
                    locationsDetailScheduleShowDetail.setRotation(0);
                    mDaysAdapter.addAll(mUnidad.getHorario());
                } else {
                    locationsDetailScheduleShowDetail.setRotation(180);
                    mDaysAdapter.clear();
                }
                break;
            case R.id.locations_detail_service_image_web:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mPaginaWeb));
                startActivity(intent);
                break;
            case R.id.locations_detail_service_fb:
                // getPackageInfo throws when the package is not installed. The catch then opens
                // the page by username in the browser instead of the app's page URI.
                try {
                    this.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+mFacebookUserId));
                } catch (Exception e) {
                    // no Facebook app, revert to browser
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + mFacebookUserName));
                }
                startActivity(intent);
                break;
        }
    }
}
