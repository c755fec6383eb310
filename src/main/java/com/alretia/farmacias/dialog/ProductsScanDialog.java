/*
 * Shows text recognized from a scan in an editable field and asks the user to confirm it, with a
 * tutorial tooltip pinned on top while the view exists. newInstance stores the text in the
 * arguments, onCreateView copies it into the field and shows the tooltip, and onDestroyView
 * removes the tooltip. Yes closes the dialog and ends the host activity with RESULT_OK and an
 * Intent carrying the possibly edited text and the tutorial flag; no tells the dismiss listener
 * and only closes the dialog. setActivity must be called before yes is tapped.
 */
package com.alretia.farmacias.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.alretia.farmacias.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class ProductsScanDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Activity whose result is set and which is finished on confirm; it stays null unless
     * setActivity is called.
     */
    private AppCompatActivity mActivity;
    private View mFragmentView;
    private EditText mEditText;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private SimpleTooltip mSimpleTooltip;

    /**
     *
     * @param recognizedText Este argumento se utiliza como argumento de inicio del dialogo.
     * @return Retorna una instancia del dialogo.
     */
    public static ProductsScanDialog newInstance(String recognizedText) {
        // The same RECOGNIZED_TEXT key is read back in onCreateView and reused as the result extra
        // name.
        final Bundle bundle = new Bundle();
        bundle.putString("RECOGNIZED_TEXT", recognizedText);

        final ProductsScanDialog productsScanDialog = new ProductsScanDialog();
        productsScanDialog.setArguments(bundle);

        return productsScanDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null){
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mFragmentView = inflater.inflate(R.layout.products_scan_dialog, container, false);

        mEditText = (EditText) mFragmentView.findViewById(R.id.products_scan_recognized_text);
        // Expects the arguments bundle from newInstance; if only the key is absent, the field
        // starts empty.
        mEditText.setText(getArguments().getString("RECOGNIZED_TEXT", ""));

        // Show tutorial.
        mSimpleTooltip = new SimpleTooltip.Builder(getContext())
                .anchorView(mFragmentView.findViewById(R.id.products_scan_container).getRootView())
                .text(R.string.tutorial_info_3)
                .gravity(Gravity.TOP)
                .animated(true)
                .transparentOverlay(true)
                .textColor(Color.BLACK)
                .showArrow(false)
                .overlayMatchParent(false)
                .dismissOnOutsideTouch(false)
                .dismissOnInsideTouch(false)
                .contentView(R.layout.tutorial_3_text_tooltip, R.id.text)
                .backgroundColor(Color.WHITE)
                .build();
        // The tooltip does not close on inside or outside touches, only with the dialog's view.
        mSimpleTooltip.show();

        // Set listeners.
        mFragmentView.findViewById(R.id.products_scan_yes).setOnClickListener(this);
        mFragmentView.findViewById(R.id.products_scan_no).setOnClickListener(this);

        return mFragmentView;
    }

    @Override
    public void onDestroyView() {
        // Runs before the view is torn down, so the tooltip, anchored to this view's root, is
        // removed together with it.
        mSimpleTooltip.dismiss();
        super.onDestroyView();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null){
            // Runs on every resume, making the dialog window fill the screen with its content
            // centred vertically.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.products_scan_no: {
                if (mOnDismissListener != null){
                    // The listener gets null instead of a DialogInterface, so it must not use its
                    // argument.
                    mOnDismissListener.onDismiss(null);
                }
                dismiss();
                break;
            }
            case R.id.products_scan_yes: {
                // The EditText reference stays valid after dismiss, so the edited text can still
                // be read below.
                dismiss();
                final Intent data = new Intent();
                data.putExtra("RECOGNIZED_TEXT", mEditText.getText().toString());
                // newInstance does not put this key; ProductsScanActivity adds it to the arguments.
                data.putExtra("IS_TUTORIAL", getArguments().getBoolean("IS_TUTORIAL", false));

                // Ends the host with RESULT_OK; this needs mActivity set, otherwise this line
                // throws NullPointerException.
                mActivity.setResult(AppCompatActivity.RESULT_OK, data);
                mActivity.finish();
                break;
            }
        }
    }
}
