/*
 * Shows a title-less dialog with the phone number passed to newInstance, and either dismisses it
 * or starts a direct call to that number. onCreateView reads the number from the arguments into
 * mPhoneNumber, which onClick then uses. onClick therefore relies on the view having been created
 * first.
 */
package com.alretia.farmacias.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alretia.farmacias.R;

public class CallDialog extends DialogFragment implements View.OnClickListener {

    public static final String CALL_PHONE_KEY = "CALL_PHONE_KEY";

    private TextView mPhone;
    private String mPhoneNumber;
    private View mFragmentView;

    /**
     * The number is kept in the arguments bundle, which the fragment framework restores when it
     * recreates the fragment.
     */
    public static CallDialog newInstance(String phone) {

        Bundle args = new Bundle();
        args.putString(CALL_PHONE_KEY, phone);

        CallDialog fragment = new CallDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Drops the dialog's title bar; window features have to be requested before the dialog's
        // content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mFragmentView = inflater.inflate(R.layout.call_dialog, container, false);

        mPhoneNumber = getArguments().getString(CALL_PHONE_KEY);

        mPhone = (TextView) mFragmentView.findViewById(R.id.call_phone);
        mPhone.setText(mPhoneNumber);

        mFragmentView.findViewById(R.id.call_cancel).setOnClickListener(this);
        mFragmentView.findViewById(R.id.call_call).setOnClickListener(this);

        return mFragmentView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.call_cancel:

                dismiss();

                break;

            case R.id.call_call:
                // ACTION_CALL places the call directly, without the dialer's confirmation screen,
                // and needs the CALL_PHONE permission. The "tel:" prefix turns a number such as
                // 5551234 into the URI tel:5551234.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber)));
                dismiss();

                break;

        }
    }
}
