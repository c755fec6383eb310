// Stand-in for Google's Mobile Vision text recognition (a Google Play services host these machines
// lack): one block of recognized text, with only the members the scanner reads. The stand-in camera
// (CameraSource.show) is handed these blocks from outside; nothing is recognized here.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public class TextBlock {
    private final String mValue;
    private final Rect mBoundingBox;

    /** A block of text at boundingBox, in camera preview coordinates. */
    public TextBlock(String value, Rect boundingBox) {
        mValue = value;
        mBoundingBox = boundingBox;
    }

    public String getValue() {
        return mValue;
    }

    public Rect getBoundingBox() {
        return mBoundingBox;
    }
}
