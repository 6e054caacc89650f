/*
 * Shows the signed-in customer's addresses and lets the user add new ones. Loading takes two
 * requests through the shared DownloadManager: first the customer info, then, from its callback,
 * the address list for that customer's id, whose entries are appended as AddressView rows. Adding
 * goes through AddressDialogFragment, whose result is shown at once and sent to the manager.
 * Failed info loads are counted in the manager and can send the user to the login screen. Steps
 * that touch the activity are guarded by refreshData, so callbacks that arrive while no activity
 * is attached skip the UI work.
 */
package com.jalbevio.application.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadAddress;
import com.jalbevio.application.download.taks.DownloadInfo;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Address;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.ui.activities.GenericActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.views.AddressView;

import java.util.ArrayList;

public class AddressFragment extends GenericFragment implements DownloadInfo.DownloadInfoListener,
        DownloadAddress.DownloadAddressListener, View.OnClickListener, AddressDialogFragment.AddAddressListener {
    public static final String TAG = AddressFragment.class.getSimpleName();

    private static final boolean DEBUG_MODE = false;

    private Button mAddAddress;

    private LinearLayout mAddressList;

    private DownloadManager mDownloadManager;

    private Customer mCustomer;

    private DialogFragment mAddressDialog;

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_address, container, false);

        bindView(fragmentView);
        // initComponent must run before setData, because setData starts loading only when the
        // manager that initComponent creates is non-null.
        initComponent();
        setData();

        return fragmentView;
    }

    private void bindView(View v) {
        mAddressList = (LinearLayout)v.findViewById(R.id.address_list);
        mAddAddress = (Button)v.findViewById(R.id.add_address);
        mAddAddress.setOnClickListener(this);
    }

    private void initComponent() {
        if (refreshData()) {
            mDownloadManager = DownloadManager.getInstance(getActivity());
            // One dialog instance is created each time the view is created, and it is reused for
            // every press of the add button.
            mAddressDialog = new AddressDialogFragment();
            ((AddressDialogFragment)mAddressDialog).setOnAddAddressListener(this);
        }
    }

    private void setData() {
        if (refreshData()) {
            GenericActivity activity = (GenericActivity)getActivity();
            // Without a network nothing is requested, so the progress indicator stays hidden and
            // the list stays empty.
            if (activity.isNetworkAvailable(false)) {
                if (mDownloadManager != null) {
                    ((ActionBarActivity)getActivity())
                    .setSupportProgressBarIndeterminateVisibility(true);
                    mDownloadManager.downloadInfo(this, mDownloadManager.getEmail(),
                            mDownloadManager.getToken(), mDownloadManager.getPrivateToken());

                }
            }
        }
    }

    private void setAddressInformations() {
        // Views are appended after whatever the list already holds, in the order of the customer's
        // address list.
        for (Address address : mCustomer.getAddressList()) {
            if (refreshData()) {
                final AddressView addressView = new AddressView(getActivity());
                addressView.setData(address);
                mAddressList.addView(addressView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddAddress) {
            if (refreshData()) {
                mAddressDialog.show(getActivity().getSupportFragmentManager(), AddressDialogFragment.TAG);
            }
        }
    }

    @Override
    public void onDownloadInfoListenerFinished(Customer customer) {
        mCustomer = customer;
        if (mDownloadManager != null) {
            // The second request needs the customer id from this first response, which is why it
            // starts here rather than in setData.
            mDownloadManager.downloadAddress(this, mDownloadManager.getEmail(),
                    mCustomer.getId(), mDownloadManager.getToken(), mDownloadManager.getPrivateToken());
        }
    }

    @Override
    public void onDownloadInfoListenerFailed(String error) {
        mDownloadManager.addError();
        if (refreshData()) {
            ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            // The login screen is opened with view type 0, and this activity is closed, only while
            // the manager's error count is 3 or less; above that, a failure only hides the
            // progress indicator.
            if (mDownloadManager.getNbError() <= 3) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra(LoginActivity.TYPE_VIEW, 0);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDownloadAddressListenerFinished(ArrayList<Address> addressesList) {
        if (refreshData()) {
            ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        }
        // Stored on the customer before rendering, because setAddressInformations reads the list
        // from mCustomer.
        mCustomer.setAddressList(addressesList);
        setAddressInformations();
    }

    @Override
    public void onDownloadAddressListenerFailed(String error) {
        if (refreshData()) {
            ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        }
        // An address failure is counted like an info failure, but it never leads to the login
        // screen.
        mDownloadManager.addError();
    }

    @Override
    public void onAddAddressListener(Address address) {
        // The row is added to the screen before addAddress is called for the same address.
        if (refreshData()) {
            final AddressView addressView = new AddressView(getActivity());
            addressView.setData(address);
            mAddressList.addView(addressView);
        }
        mDownloadManager.addAddress(mDownloadManager.getEmail(), mDownloadManager.getToken(),
                address.getTitle(), address.getName(), address.getAddress(), address.getAddressMore(),
                address.getCity(), address.getCountry(), address.getZipcode(), address.getPhone(),
                mDownloadManager.getPrivateToken());

    }
}
