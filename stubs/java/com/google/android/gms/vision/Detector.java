// Stand-in for Google's Mobile Vision detector (a Google Play services host these machines lack):
// the stand-in CameraSource gives each frame (the text blocks it is shown) to its detector, which
// hands what it detects to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        public Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }

    private Processor<T> mProcessor;

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    public void release() {
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
    }

    /** What this detector finds in one frame. */
    protected abstract SparseArray<T> detect(List<TextBlock> frame);

    /** One camera frame: what it shows goes to the processor as this detector's detections. */
    void receiveFrame(List<TextBlock> frame) {
        if (mProcessor != null) {
            mProcessor.receiveDetections(new Detections<>(detect(frame)));
        }
    }
}
