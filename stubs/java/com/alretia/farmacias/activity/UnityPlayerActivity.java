// Stand-in for the Unity engine's augmented-reality player activity (a host these machines lack): a
// plain Activity that only shows a message saying it stands in for the player.
package com.alretia.farmacias.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("Stand-in for the augmented-reality (Unity) player, which is not available on this device.");
        setContentView(text);
    }
}
