/*
 * Scroll view that also detects two-finger pinch gestures and reports a running zoom level to an
 * optional listener. Each touch event goes to a scale detector before normal scrolling handles it.
 * The detector's inner listener multiplies its stored level by each gesture step, clamps it, and
 * passes it on.
 */
package com.alretia.farmacias.customview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alretia.farmacias.listener.OnZoomListener;

public class ZoomableScrollView extends NestedScrollView {

    ScaleGestureDetector scaleGestureDetector;

    OnZoomListener zoomListener;

    public ZoomableScrollView(Context context) {
        super(context);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new MyOnScaleGestureListener());
    }

    public ZoomableScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new MyOnScaleGestureListener());
    }

    public ZoomableScrollView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new MyOnScaleGestureListener());
    }

    public void setOnZoomListener(OnZoomListener listener){
        this.zoomListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees the event first, but its result is ignored so scrolling still works
        // during a pinch.
        scaleGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public class MyOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        float scaleFactor = 13f; //default zoom: the list's default text size

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(zoomListener != null){
                // Pinches only change the level while a listener is set. Example: 20 × 1.5 = 30,
                // while 40 × 1.5 = 60 is clamped to 50 below.
                scaleFactor *= detector.getScaleFactor();

                scaleFactor = Math.max(13f, Math.min(scaleFactor, 50f));// Don't let the object get too small or too large.

                zoomListener.zoom(scaleFactor);
            }
            return true;
        }
    }
}
