package com.alretia.farmacias.customview.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws a set of graphics (OcrGraphic boxes). Graphics give
 * their positions in preview coordinates; translateX/translateY map them to this view, scaled to its
 * size and mirrored for the front camera. Graphics may be added from the detector's thread.
 */
public class GraphicOverlay extends View {
    private final Object mLock = new Object();
    private final List<Graphic> mGraphics = new ArrayList<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFacing = CameraSource.CAMERA_FACING_BACK;

    /** Something drawn on the overlay. */
    public static abstract class Graphic {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Whether the point, in overlay coordinates, is on this graphic. */
        public boolean contains(float x, float y) {
            return false;
        }

        /** A preview x as an overlay x. */
        public float translateX(float x) {
            float scaled = x * mOverlay.widthScale();
            return mOverlay.mFacing == CameraSource.CAMERA_FACING_FRONT ? mOverlay.getWidth() - scaled : scaled;
        }

        /** A preview y as an overlay y. */
        public float translateY(float y) {
            return y * mOverlay.heightScale();
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the camera preview the graphics' coordinates refer to, and its facing. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    private float widthScale() {
        return mPreviewWidth > 0 ? (float) getWidth() / mPreviewWidth : 1f;
    }

    private float heightScale() {
        return mPreviewHeight > 0 ? (float) getHeight() / mPreviewHeight : 1f;
    }

    public void add(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    /** The graphic at a point of this view, or null. */
    public Graphic getGraphicAtLocation(float x, float y) {
        synchronized (mLock) {
            for (Graphic graphic : mGraphics) {
                if (graphic.contains(x, y)) {
                    return graphic;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
