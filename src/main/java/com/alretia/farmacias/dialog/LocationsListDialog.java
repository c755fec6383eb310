/*
 * Lists the Unidad items given to newInstance in a RecyclerView inside a title-less dialog, and
 * reports the tapped item to an optional listener before closing. The list travels as a Parcelable
 * array in the arguments and is restored into mUnidades in onCreateView. The same list is also
 * handed to the adapter, so a position reported by the adapter indexes mUnidades. The listener is
 * held only in a field, not in the arguments, so it has to be set again if the fragment is
 * recreated.
 */
package com.alretia.farmacias.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.LocationsListAdapter;
import com.alretia.farmacias.model.Unidad;

import java.util.ArrayList;

public class LocationsListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public static final String LOCATIONS_LIST_KEY = "LOCATIONS_LIST_KEY";

    private View mFragmentView;
    private ArrayList<Unidad> mUnidades;
    private LocationsListAdapter mAdapter;
    private OnLocationClickListener mOnLocationClickListener;

    public static LocationsListDialog newInstance(ArrayList<Unidad> locations) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(LOCATIONS_LIST_KEY, locations);

        LocationsListDialog fragment = new LocationsListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mFragmentView = inflater.inflate(R.layout.locations_list_dialog, container, false);

        mUnidades = getArguments().getParcelableArrayList(LOCATIONS_LIST_KEY);

        mAdapter = new LocationsListAdapter(getContext());
        // The dialog itself receives the adapter's item clicks; onItemClick uses the reported
        // position to look up mUnidades.
        mAdapter.setOnClickListener(this);
        mAdapter.addAll(mUnidades);

        RecyclerView list = (RecyclerView) mFragmentView.findViewById(R.id.locations_list_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);

        return mFragmentView;
    }

    public void setOnLocationsClickListener(OnLocationClickListener listener) {
        mOnLocationClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a listener, a tap only dismisses the dialog.
        if (mOnLocationClickListener != null) {
            mOnLocationClickListener.OnLocationClick(mUnidades.get(position));
        }

        dismiss();
    }

    /**
     * Callback for the chosen Unidad, invoked once per tap just before the dialog is dismissed.
     */
    public interface OnLocationClickListener {
        void OnLocationClick(Unidad unidad);
    }
}
