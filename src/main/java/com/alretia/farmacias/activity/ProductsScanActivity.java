package com.alretia.farmacias.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alretia.farmacias.R;
import com.alretia.farmacias.customview.camera.GraphicOverlay;
import com.alretia.farmacias.customview.camera.OcrDetectorProcessor;
import com.alretia.farmacias.customview.camera.OcrGraphic;
import com.alretia.farmacias.dialog.ProductsScanDialog;
import com.alretia.farmacias.dialog.ProductsTutorialDialog;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;

/**
 * Reads product text with the camera. Each text block the recognizer finds gets a box (OcrGraphic)
 * on the overlay; tapping one opens ProductsScanDialog with its text, whose "Yes" returns RESULT_OK
 * with RECOGNIZED_TEXT and IS_TUTORIAL, and whose "No" goes back to scanning. Started with
 * IS_TUTORIAL it first shows ProductsTutorialDialog; the tutorial button answers RESTART so the
 * caller starts the scanner again in tutorial mode. Without the CAMERA permission it asks for it and
 * closes if refused.
 */
public class ProductsScanActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        View.OnTouchListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private static final int CAMERA_PERMISSION_REQUEST = 2;

    private SurfaceView mPreview;
    private GraphicOverlay mGraphicOverlay;
    private CameraSource mCameraSource;
    private boolean mIsTutorial;
    private boolean mSurfaceAvailable;
    private boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_scan_activity);

        mIsTutorial = getIntent().getBooleanExtra("IS_TUTORIAL", false);

        mPreview = (SurfaceView) findViewById(R.id.products_scan_preview);
        mPreview.getHolder().addCallback(this);
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.products_scan_overlay);
        mGraphicOverlay.setOnTouchListener(this);
        findViewById(R.id.products_scan_tutorial).setOnClickListener(this);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }

        if (mIsTutorial && savedInstanceState == null) {
            new ProductsTutorialDialog().show(getSupportFragmentManager(), "ProductsTutorialDialog");
        }
    }

    private void createCameraSource() {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        textRecognizer.setProcessor(new OcrDetectorProcessor(mGraphicOverlay));
        mCameraSource = new CameraSource.Builder(this, textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .build();
    }

    /** Starts the preview once the camera exists, the surface is there and the screen is scanning. */
    private void startCameraSource() {
        if (mCameraSource == null || !mSurfaceAvailable || !mScanning) {
            return;
        }
        try {
            mCameraSource.start(mPreview.getHolder());
            Size size = mCameraSource.getPreviewSize();
            // The preview is landscape; in portrait its sides are swapped on screen.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int width = portrait ? Math.min(size.getWidth(), size.getHeight()) : Math.max(size.getWidth(), size.getHeight());
            int height = portrait ? Math.max(size.getWidth(), size.getHeight()) : Math.min(size.getWidth(), size.getHeight());
            mGraphicOverlay.setCameraInfo(width, height, mCameraSource.getCameraFacing());
        } catch (IOException e) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void stopCameraSource() {
        mScanning = false;
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanning = true;
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCameraSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            startCameraSource();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startCameraSource();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceAvailable = false;
    }

    /** A tap on a text box stops scanning and offers its text. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            GraphicOverlay.Graphic graphic = mGraphicOverlay.getGraphicAtLocation(event.getX(), event.getY());
            if (graphic instanceof OcrGraphic) {
                showScanDialog(((OcrGraphic) graphic).getTextBlock().getValue());
            }
        }
        return true;
    }

    private void showScanDialog(String text) {
        stopCameraSource();
        mGraphicOverlay.clear();
        ProductsScanDialog dialog = ProductsScanDialog.newInstance(text);
        // "Yes" returns this flag from the dialog's arguments.
        dialog.getArguments().putBoolean("IS_TUTORIAL", mIsTutorial);
        dialog.setActivity(this);
        dialog.setOnDismissListener(this);
        // Only "Yes" or "No" close it, so scanning resumes through "No".
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "ProductsScanDialog");
    }

    /** "No" in ProductsScanDialog: scan again. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mScanning = true;
        startCameraSource();
    }

    /** The tutorial button: the caller starts the scanner again in tutorial mode. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.products_scan_tutorial) {
            setResult(RESULT_OK, new Intent().putExtra("RESTART", true));
            finish();
        }
    }
}
