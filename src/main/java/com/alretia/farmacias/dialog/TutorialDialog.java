/*
 * Shows a full-screen, transparent overlay with a tutorial image placed at a vertical offset given
 * at creation, and records in shared preferences when the user closes it. newInstance stores the
 * offset, onCreateView applies it through setHeight, and a tap on either button clears the show
 * flag and dismisses. showToturial reads the same flag, which defaults to true, so it reports true
 * until one of the buttons has been tapped.
 */
package com.alretia.farmacias.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alretia.farmacias.R;

public class TutorialDialog extends DialogFragment implements View.OnClickListener {
    public static final String TUTORIAL_HEIGHT_KEY = "TUTORIAL_HEIGHT_KEY";
    private View mFragmentView;

    /**
     *
     * @param imageHeight Altura desde donde se ubicará la imagen.
     * @return Retorna una instancia del dialogo.
     */
    public static TutorialDialog newInstance(int imageHeight) {
        final Bundle bundle = new Bundle();
        // The offset is in pixels and becomes the image's top margin.
        bundle.putInt(TUTORIAL_HEIGHT_KEY, imageHeight);

        final TutorialDialog tutorialDialog = new TutorialDialog();
        tutorialDialog.setArguments(bundle);

        return tutorialDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, in which case window setup
        // is skipped.
        if (dialog != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mFragmentView = inflater.inflate(R.layout.tutorial_dialog, container, false);

        // Set the height of the image.
        setHeight(getArguments().getInt(TUTORIAL_HEIGHT_KEY));

        // Set click listeners.
        mFragmentView.findViewById(R.id.main_menu_tutorial).setOnClickListener(this);
        mFragmentView.findViewById(R.id.main_menu_never_show).setOnClickListener(this);

        return mFragmentView;
    }

    /**
     * Needs mFragmentView inflated and the image inside a RelativeLayout. With height 300, the
     * image sits 300 px from the top and a half horizontal margin from the right edge; its left
     * and bottom margins become 0.
     */
    public void setHeight(int height) {
        final ImageView image = (ImageView) mFragmentView.findViewById(R.id.main_menu_tutorial_image);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.setMargins(0, height, (int) getResources().getDimension(R.dimen.activity_half_horizontal_margin), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        image.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share one branch: either click stores false for the show flag and
            // closes the dialog. apply updates the in-memory preferences at once, so a later
            // showToturial call already sees false.
            case R.id.main_menu_never_show:
            case R.id.main_menu_tutorial: {
                getContext().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY", false).apply();
                dismiss();
            }
        }
    }

    /**
     * Returns true when the flag was never written, so on a first run the tutorial is shown.
     */
    public static boolean showToturial(FragmentActivity activity){
        return activity.getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY", true);
    }
}
