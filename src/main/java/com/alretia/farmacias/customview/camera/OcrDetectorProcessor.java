package com.alretia.farmacias.customview.camera;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

/**
 * Receives the text recognizer's results for each camera frame and shows each text block as an
 * OcrGraphic box on the overlay, replacing the previous frame's boxes.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {
    private final GraphicOverlay mGraphicOverlay;

    public OcrDetectorProcessor(GraphicOverlay graphicOverlay) {
        mGraphicOverlay = graphicOverlay;
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        mGraphicOverlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            TextBlock item = items.valueAt(i);
            if (item != null && item.getValue() != null) {
                mGraphicOverlay.add(new OcrGraphic(mGraphicOverlay, item));
            }
        }
    }

    @Override
    public void release() {
        mGraphicOverlay.clear();
    }
}
