/*
 * Shows rating topics as buttons, only one of them selected at a time: the selected one is drawn
 * blue and the rest gray. A tap records the row's layout position and redraws both the old and the
 * new row, and getSelectedTopic reports the current index.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;

public class LocationsRateUsAdapter extends BaseAdapter<String,LocationsRateUsAdapter.ViewHolder>{

    /**
     * Starts at 0, so the first topic counts as selected before any tap.
     */
    private int mSelectedTopicIndex;

    public LocationsRateUsAdapter(Context context) {
        super(context);
    }

    @Override
    public LocationsRateUsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.locations_rate_us_list_item, parent, false);

        return new LocationsRateUsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationsRateUsAdapter.ViewHolder holder, int position) {
        String topic = list.get(position);
        holder.topic.setText(topic);
        // The color is decided on every bind, so a recycled button never keeps another row's
        // highlight.
        holder.topic.setTextColor((mSelectedTopicIndex == position) ? ActivityCompat.getColor(context, R.color.farmaciasBlueColor) : Color.GRAY);
    }

    public int getSelectedTopic() {
        return mSelectedTopicIndex;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder implements View.OnClickListener {

        public Button topic;

        public ViewHolder(View itemView) {
            super(itemView);
            topic = itemView.findViewById(R.id.locations_rate_us_item_topic);
            topic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both rows must be notified: the old one to turn it gray and the new one to turn it
            // blue. Tapping the selected row again simply rebinds it twice.
            int oldSelectedTopicIndex = mSelectedTopicIndex;
            mSelectedTopicIndex = getLayoutPosition();

            notifyItemChanged(oldSelectedTopicIndex);
            notifyItemChanged(mSelectedTopicIndex);
        }
    }
}
