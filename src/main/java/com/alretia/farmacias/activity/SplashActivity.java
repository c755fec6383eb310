/*
 * Plays a splash animation from ten PNG frames in the assets folder, then opens HomeActivity. A
 * Timer posts each frame index every 100 ms to a Handler, which loads and shows the matching
 * frame. After 20 ticks, about two seconds, the timer task cancels the timer and starts home.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.alretia.farmacias.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {


    private ImageView mImageView;
    private int mIndex;
    private Timer mTimer;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        handler = new MyHandler();
        mImageView = (ImageView) findViewById(R.id.animation);
        mIndex = 0;
        mTimer = new Timer();
        // The first frame appears after 100 ms, and later frames follow at 100 ms intervals.
        mTimer.schedule(new TickClass(), 100, 100);
    }

    @Override
    protected void onDestroy() {
        // A splash that is left or rotated stops its animation, so only a running one opens home.
        mTimer.cancel();
        super.onDestroy();
    }

    private void showMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();

    }

    private class TickClass extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(mIndex);
            mIndex++;
            // Twenty ticks over ten frames play the animation twice before home opens.
            if (mIndex == 20) {
                mTimer.cancel();
                showMainActivity();
            }
        }
    }



    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.what % 10 maps ticks 0–19 onto splash0.png through splash9.png, so tick 13
                // shows splash3.png.
                InputStream frame = getAssets().open("splash" + msg.what % 10 + ".png");
                Bitmap bmp = BitmapFactory.decodeStream(frame);
                frame.close();
                mImageView.setImageBitmap(bmp);
                Log.v("Loaing Image: ", "" + msg.what);
            } catch (IOException e) {
                Log.v("Exception in Handler ", "" + msg.what);
                e.printStackTrace();
            }
        }
    }
}
