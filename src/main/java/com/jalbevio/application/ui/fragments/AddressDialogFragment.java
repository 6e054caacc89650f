/*
 * Shows a form dialog for an address and passes the entered values on as a new Address. When built
 * with an existing Address, its eight fields are prefilled and its id is kept; otherwise the id is
 * "-1". The result goes to the listener set through setOnAddAddressListener or, if none is set, to
 * the fragment registered under AddressFragment.TAG. The dialog closes only after that hand-off
 * returns without an exception.
 */
package com.jalbevio.application.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalbevio.application.R;
import com.jalbevio.application.models.Address;
import com.jalbevio.application.ui.views.FloatingLabelView;

public class AddressDialogFragment extends DialogFragment {

    public static final String TAG = AddressDialogFragment.class.getSimpleName();
    private AddAddressListener mListener;
    private Address mAddress;

    public AddressDialogFragment() {
        mAddress = null;
    }

    public AddressDialogFragment(Address address) {
        mAddress = address;
    }

    /**
     * Receives the Address built from the form when the positive button is pressed.
     */
    public interface AddAddressListener {
        public void onAddAddressListener(Address address);
    }

    public void setOnAddAddressListener(AddAddressListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_address_dialog, null, false);

        builder.setView(v);
        // Both buttons get a null listener here. The negative one just closes the dialog. The
        // positive one is given its own click handler once the dialog is shown, which replaces the
        // default auto-dismiss, so the form stays open until its values have been handed off.
        builder.setPositiveButton(getString(R.string.info_valid_modif), null);
        builder.setNegativeButton(getString(R.string.info_decline_modif), null);
        builder.setTitle(getString(R.string.info_add_address));

        final FloatingLabelView phone = (FloatingLabelView)v.findViewById(R.id.e_phone);
        final FloatingLabelView title = (FloatingLabelView)v.findViewById(R.id.e_title);
        final FloatingLabelView city = (FloatingLabelView)v.findViewById(R.id.e_city);
        final FloatingLabelView zipcode = (FloatingLabelView)v.findViewById(R.id.e_zipcode);
        final FloatingLabelView address = (FloatingLabelView)v.findViewById(R.id.e_address);
        final FloatingLabelView country = (FloatingLabelView)v.findViewById(R.id.e_country);
        final FloatingLabelView name = (FloatingLabelView)v.findViewById(R.id.e_name);
        final FloatingLabelView addressMore = (FloatingLabelView)v.findViewById(R.id.e_address_more);

        if (mAddress != null) {
            title.setText(mAddress.getTitle());
            name.setText(mAddress.getName());
            address.setText(mAddress.getAddress());
            addressMore.setText(mAddress.getAddressMore());
            city.setText(mAddress.getCity());
            zipcode.setText(mAddress.getZipcode());
            country.setText(mAddress.getCountry());
            phone.setText(mAddress.getPhone());
        }

        final AlertDialog d = builder.create();
        // Shown before returning so that getButton returns the created button; before the dialog
        // is created it returns null.
        d.show();
        final Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String id;
                    // Editing keeps the existing id, so the receiver can tell an edited address
                    // from a new one carrying "-1".
                    if (mAddress != null) {
                        id = mAddress.getId();
                    } else {
                        id = "-1";
                    }
                    // A dialog restored after recreation has lost its listener, and mAddress with
                    // it: the address screen takes the address, as in add mode.
                    if (mListener == null) {
                        mListener = (AddAddressListener) getFragmentManager().findFragmentByTag(AddressFragment.TAG);
                    }
                    // Without that screen, this throws NullPointerException. The catch swallows
                    // it, so the dialog stays open and nothing is saved.
                    mListener.onAddAddressListener(new Address(id, phone.getText().toString(), title
                            .getText().toString(), city.getText().toString(), zipcode.getText()
                            .toString(), address.getText().toString(), country.getText()
                            .toString(), name.getText().toString(), addressMore.getText()
                            .toString()));
                    // Reached only when the listener call returns normally, so a failed hand-off
                    // leaves the form open with the user's input intact.
                    dismiss();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

        return d;
    }
}
