/*
 * Shows an indeterminate progress spinner, tinted with the app's progress color, and an optional
 * message, in a cancelable dialog without title or background. The message comes from the
 * arguments set by newInstance or later from setDialogMessage, and the registered
 * OnDismissListener is told whenever the dialog is dismissed, including after a cancel.
 */
package com.alretia.farmacias.dialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alretia.farmacias.R;

public class SimiProgressDialog extends DialogFragment {
    private View mFragmentView;
    private OnDismissListener onDismissListener;

    /**
     *
     * @param dialogMessage Mensaje para mostrar en el dialogo de progreso.
     * @return La instancia del dialogo.
     */
    public static SimiProgressDialog newInstance(String dialogMessage) {
        final Bundle bundle = new Bundle();
        bundle.putString("DialogMessage", dialogMessage);

        final SimiProgressDialog simiProgressDialog = new SimiProgressDialog();
        simiProgressDialog.setArguments(bundle);

        return simiProgressDialog;
    }

    public SimiProgressDialog() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mFragmentView = inflater.inflate(R.layout.simi_progress_dialog, container, false);

        // A dialog built without newInstance has no arguments and keeps the layout's own message
        // state.
        if (getArguments() != null){
            setDialogMessage(getArguments().getString("DialogMessage"));
        }

        // Set progress bar color.
        final ProgressBar progressBar = (ProgressBar) mFragmentView.findViewById(R.id.simi_progress_progress_bar);
        // SRC_IN keeps the drawable's shape and replaces its color with the given one.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.simiProgressBarColor), PorterDuff.Mode.SRC_IN);

        setCancelable(true);

        return mFragmentView;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Works only after onCreateView has inflated mFragmentView. A null message leaves the text
     * view untouched; any non-null one, even empty, is set and made visible.
     */
    public void setDialogMessage(String dialogMessage) {
        if (dialogMessage != null){
            final TextView textView = (TextView) mFragmentView.findViewById(R.id.simi_progress_message);
            textView.setText(dialogMessage);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the superclass handles the dismissal.
        if (onDismissListener != null){
            onDismissListener.onDismiss();
        }

        super.onDismiss(dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
