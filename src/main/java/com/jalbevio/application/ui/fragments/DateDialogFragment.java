/*
 * Builds a DatePickerDialog from the year, month and day ints in its arguments, and sends the
 * chosen date to the listener set beforehand.
 */
package com.jalbevio.application.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened on the year, month (0-based) and day given in its arguments.
 */
public class DateDialogFragment extends DialogFragment {

    public static final String TAG = DateDialogFragment.class.getSimpleName();

    private DatePickerDialog.OnDateSetListener mListener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is shown; a missing key reads as 0 through
        // getInt.
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), mListener, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
