/*
 * Shows a rating dialog with five star views, a list of three topics fed into
 * LocationsRateUsAdapter, and send and not-now buttons. onCreateView builds the view and wires
 * every button to onClick, which routes star taps into updateStarsState; that method repaints the
 * stars and keeps the current score in mSelectedStar. On send, the score and the adapter's
 * selected topic go to the OnRateListener, if one is set, before the dialog closes; not now only
 * closes it. If no listener is set before send is tapped, the rating is dropped.
 */
package com.alretia.farmacias.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.LocationsRateUsAdapter;

import java.util.ArrayList;

public class LocationsRateUsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Root view kept so updateStarsState can find the stars container; calling that method before
     * onCreateView has inflated it fails.
     */
    private View mDialogView;
    /**
     * Number of lit stars, from 0 to 5; 0 means the last tapped star was tapped again and the
     * rating was cleared.
     */
    private int mSelectedStar;
    private OnRateListener mOnRateListener;
    private LocationsRateUsAdapter mLocationsRateUsAdapter;

    public LocationsRateUsDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove dialog title.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Inflate the layout for this fragment
        mDialogView = inflater.inflate(R.layout.locations_rate_us, container, false);

        // Fixed topic labels shown in the list; the adapter's selection among these is what send
        // reports as the topic.
        final ArrayList<String> strings = new ArrayList<>();
        strings.add("Imagen");
        strings.add("Atención");
        strings.add("Precio");

        mLocationsRateUsAdapter = new LocationsRateUsAdapter(getContext());
        mLocationsRateUsAdapter.addAll(strings);

        RecyclerView recyclerView = (RecyclerView) mDialogView.findViewById(R.id.locations_rate_us_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mLocationsRateUsAdapter);
        recyclerView.setHasFixedSize(true);

        // Add listeners.
        mDialogView.findViewById(R.id.locations_rate_us_first_star).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_second_star).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_third_star).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_fourth_star).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_fifth_star).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_not_now).setOnClickListener(this);
        mDialogView.findViewById(R.id.locations_rate_us_send).setOnClickListener(this);

        // Set default stars state.
        updateStarsState(5, 5);

        return mDialogView;
    }

    public void setOnRateListener(OnRateListener onRateListener) {
        mOnRateListener = onRateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locations_rate_us_first_star: {
                updateStarsState(1, 5);
                break;
            }
            case R.id.locations_rate_us_second_star: {
                updateStarsState(2, 5);
                break;
            }
            case R.id.locations_rate_us_third_star: {
                updateStarsState(3, 5);
                break;
            }
            case R.id.locations_rate_us_fourth_star: {
                updateStarsState(4, 5);
                break;
            }
            case R.id.locations_rate_us_fifth_star: {
                updateStarsState(5, 5);
                break;
            }
            // Send reports the score and topic, then has no break, so it falls through to the
            // not-now case and dismisses the dialog as well.
            case R.id.locations_rate_us_send: {
                if (mOnRateListener != null) {
                    mOnRateListener.onRate(mSelectedStar, mLocationsRateUsAdapter.getSelectedTopic());
                }
            }
            case R.id.locations_rate_us_not_now: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Repaints the first total children of the stars container, so that layout must hold at least
     * total ImageView children in star order. star is toggled against the current score: with
     * mSelectedStar at 3, tapping star 3 gives 0 and no lit stars, while tapping star 4 lights
     * four. The startup call with 5 finds mSelectedStar at 0 and lights all five.
     */
    public void updateStarsState(int star, int total) {
        final LinearLayout linearLayout = (LinearLayout) mDialogView.findViewById(R.id.locations_rate_us_stars_container);

        // Turn off all stars.
        for (int i = 0; i < total; i++) {
            ImageView imageView = (ImageView) linearLayout.getChildAt(i);
            imageView.setImageResource(R.drawable.locations_rate_us_star_off);
        }

        // Turn on selected star and others.
        mSelectedStar = mSelectedStar == star? 0 : star;
        for (int i = 0; i < mSelectedStar; i++) {
            ImageView imageView = (ImageView) linearLayout.getChildAt(i);
            imageView.setImageResource(R.drawable.locations_rate_us_star_on);
        }
    }

    /**
     * Receives the star count, 0 to 5, and the adapter's selected topic when send is tapped.
     */
    public interface OnRateListener {
        void onRate(int stars, int topic);
    }
}
