// Stand-in for Google's Mobile Vision CameraSource, the device camera (which these machines lack):
// a started camera gives what it is shown (CameraSource.show, called from outside, e.g. by a test)
// to its detector as a frame; it sees nothing by itself.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.text.TextBlock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private static final List<CameraSource> sStarted = new ArrayList<>();
    private static List<TextBlock> sScene = Collections.emptyList();

    private final Detector<?> mDetector;
    private final int mFacing;
    private final Size mPreviewSize;

    private CameraSource(Builder builder) {
        mDetector = builder.detector;
        mFacing = builder.facing;
        mPreviewSize = new Size(builder.width, builder.height);
    }

    /** What the camera sees from now on: every started camera passes it to its detector. */
    public static void show(TextBlock... blocks) {
        sScene = Arrays.asList(blocks);
        for (CameraSource camera : new ArrayList<>(sStarted)) {
            camera.mDetector.receiveFrame(sScene);
        }
    }

    /** Starts the preview on holder's surface; the camera's first frame shows what it is shown. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (!sStarted.contains(this)) {
            sStarted.add(this);
        }
        mDetector.receiveFrame(sScene);
        return this;
    }

    public void stop() {
        sStarted.remove(this);
    }

    public void release() {
        stop();
        mDetector.release();
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public static class Builder {
        private final Detector<?> detector;
        private int facing = CAMERA_FACING_BACK;
        private int width = 1024;
        private int height = 768;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
