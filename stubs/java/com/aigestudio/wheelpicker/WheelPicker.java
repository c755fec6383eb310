// Stand-in for the unserved library com.aigestudio.wheelpicker: a small working replacement with
// only the members this app calls.
package com.aigestudio.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical picker: draws the selected item with two neighbours each side; dragging moves one item per row. */
public class WheelPicker extends View {

    private static final int VISIBLE_SIDE = 2;

    private final List<Object> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRowHeight;
    private int mSelected;
    private int mDragStartSelected;
    private float mDragStartY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = (int) (textSize * 2);
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        mSelected = clamp(mSelected);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mSelected = clamp(position);
        invalidate();
    }

    /** The position of the item currently selected (set in code or scrolled to by the user). */
    public int getCurrentItemPosition() {
        return mSelected;
    }

    private int clamp(int position) {
        if (mData.isEmpty()) return Math.max(0, position);
        return Math.max(0, Math.min(mData.size() - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = mPaint.measureText("00");
        for (Object item : mData) maxWidth = Math.max(maxWidth, mPaint.measureText(String.valueOf(item)));
        int w = (int) maxWidth + mRowHeight + getPaddingLeft() + getPaddingRight();
        int h = mRowHeight * (2 * VISIBLE_SIDE + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        for (int d = -VISIBLE_SIDE; d <= VISIBLE_SIDE; d++) {
            int i = mSelected + d;
            if (i < 0 || i >= mData.size()) continue;
            boolean selected = d == 0;
            mPaint.setColor(selected ? Color.BLACK : Color.GRAY);
            mPaint.setAlpha(selected ? 255 : 255 - 70 * Math.abs(d));
            mPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(String.valueOf(mData.get(i)), cx, cy + d * mRowHeight + baseline, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragStartY = event.getY();
                mDragStartSelected = mSelected;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves to later items, dragging down to earlier ones.
                int steps = Math.round((mDragStartY - event.getY()) / mRowHeight);
                int position = clamp(mDragStartSelected + steps);
                if (position != mSelected) {
                    mSelected = position;
                    invalidate();
                }
                return true;
            // Lifting the finger keeps the row that the drag reached. Unlike the library's picker,
            // this stub has no fling or snapping scroll, and it notifies no listener of the new
            // selection.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
