/*
 * Shows Word items, held in the list and context fields of BaseAdapter, as text rows tinted by
 * selection state. Each bind sets the word's text and the words_background drawable, colored the
 * app blue when the word is selected and gray otherwise. A selection-mode flag is kept alongside,
 * and clear ends it and tells the optional listener.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Word;

public class WordsAdapter extends BaseAdapter<Word, WordsAdapter.ViewHolder> {

    public class ViewHolder extends BaseAdapter.ViewHolder {

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.words_item_text);

        }
    }

    public interface OnSelectionModeChangedListener {
        void onSelectionModeChanged(boolean selectionMode);
    }

    private boolean mSelectionMode = false;

    private OnSelectionModeChangedListener mOnSelectionModeChangedListener;

    public WordsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.words_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Word word = list.get(position);

        holder.text.setText(word.getText());

        // Tinted on every bind, in both branches, so a recycled row never keeps the color of the
        // word it showed before.
        Drawable background = ActivityCompat.getDrawable(context, R.drawable.words_background);
        if (word.isSelected()) {
            // SRC_ATOP paints the color only over the drawable's own opaque pixels, keeping its
            // shape.
            background.setColorFilter(ActivityCompat.getColor(context, R.color.farmaciasBlueColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
        // setBackground exists only from API 16 (Jelly Bean); older devices need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.text.setBackground(background);
        } else {
            holder.text.setBackgroundDrawable(background);
        }
    }

    public void setOnSelectionModeChangedListener(OnSelectionModeChangedListener listener) {
        this.mOnSelectionModeChangedListener = listener;
    }

    /**
     * After the base list is emptied, selection mode ends and the listener, if set, is told false.
     */
    @Override
    public void clear() {
        super.clear();

        mSelectionMode = false;
        if (mOnSelectionModeChangedListener != null) {
            mOnSelectionModeChangedListener.onSelectionModeChanged(false);
        }
    }

}
