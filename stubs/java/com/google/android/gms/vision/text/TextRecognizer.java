// Stand-in for Google's Mobile Vision TextRecognizer (a Google Play services host these machines
// lack): it reports every text block of the frame the stand-in camera gives it.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import java.util.List;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    @Override
    protected SparseArray<TextBlock> detect(List<TextBlock> frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        for (int i = 0; i < frame.size(); i++) {
            blocks.put(i, frame.get(i));
        }
        return blocks;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
