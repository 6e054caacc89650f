/*
 * Shows one address as a collapsible card: tapping the title expands or collapses the detail block
 * with a vertical scale animation, and edit and delete icons sit beside it. setData fills every
 * text field and builds an edit dialog for that address with this view as its listener, so it must
 * run before the edit or delete icon is tapped. When the dialog returns an edited address, the
 * card redraws and sends the change through the shared DownloadManager. Delete asks for
 * confirmation, sends the delete request and hides the card.
 */
package com.jalbevio.application.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Address;
import com.jalbevio.application.ui.fragments.AddressDialogFragment;

public class AddressView extends LinearLayout implements View.OnClickListener, AddressDialogFragment.AddAddressListener {

	private TextView mTitle;
	private TextView mName;
	private TextView mAddress;
	private TextView mAddressMore;
	private TextView mZipCode;
	private TextView mCity;
	private TextView mCountry;
	private TextView mPhone;

	private LinearLayout mAddressInfo;

	private ImageView mEdit;
	private ImageView mDelete;

	/**
	 * Constructor context, used for string and colour resources and for building dialogs.
	 */
	private Context mContext;

	/**
	 * Rebuilt on every setData call, so it always edits the address currently shown.
	 */
	private DialogFragment mAddressDialog;

	/**
	 * Address last passed to setData; its id is what the delete request sends.
	 */
	private Address mAddressData;

	/**
	 * Not set in the constructor; each handler fetches the shared instance with getInstance just
	 * before it uses it.
	 */
	private DownloadManager mDownloadManager;

	public AddressView(Context context) {
		super(context);

		mContext = context;
		inflateView(context);
	}

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		inflateView(context);
	}

	public void inflateView(Context context) {

		// Attaching to this view makes the layout's root a child of this LinearLayout, so the
		// findViewById calls in bindView find its views.
		LayoutInflater.from(context).inflate(R.layout.view_address, this, true);

		bindView();
	}

	private void bindView() {

		mTitle = (TextView) findViewById(R.id.title);
		mName = (TextView) findViewById(R.id.name);
		mAddress = (TextView) findViewById(R.id.address);
		mAddressMore = (TextView) findViewById(R.id.address_more);
		mZipCode = (TextView) findViewById(R.id.zipcode);
		mCity = (TextView) findViewById(R.id.city);
		mCountry = (TextView) findViewById(R.id.country);
		mPhone = (TextView) findViewById(R.id.phone);

		mEdit = (ImageView) findViewById(R.id.edit);
		mDelete = (ImageView) findViewById(R.id.delete);
		mAddressInfo = (LinearLayout) findViewById(R.id.address_info);

		// Edit, delete and title all route to the same onClick, which tells them apart by
		// comparing the view reference.
		mEdit.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mTitle.setOnClickListener(this);
	}

	/**
	 * Precondition: address is non-null. Each field is shown through a format string resource that
	 * receives the field value as its only argument.
	 */
	public void setData(final Address address) {

		mAddressData = address;

		mTitle.setText(address.getTitle());
		mName.setText(String.format(
				mContext.getString(R.string.info_address_name_format),
				address.getName()));
		mAddress.setText(String.format(
				mContext.getString(R.string.info_address_format),
				address.getAddress()));
		mAddressMore.setText(String.format(
				mContext.getString(R.string.info_address_address_more_format),
				address.getAddressMore()));

		mZipCode.setText(String.format(
				mContext.getString(R.string.info_address_zipcode_format),
				address.getZipcode()));
		mCity.setText(String.format(
				mContext.getString(R.string.info_address_city_format),
				address.getCity()));
		mCountry.setText(String.format(
				mContext.getString(R.string.info_address_country_format),
				address.getCountry()));
		mPhone.setText(String.format(
				mContext.getString(R.string.info_address_phone_format),
				address.getPhone()));

		// Registering this view as listener makes onAddAddressListener receive the address once
		// the dialog confirms an edit.
		mAddressDialog = new AddressDialogFragment(address);
		((AddressDialogFragment)mAddressDialog).setOnAddAddressListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mTitle) {
			ScaleAnimation anim;
			// Expanding: the block is made visible before animating so the animation has something
			// to draw, and its height scales from 0 to 1 while its width stays 1.
			if (mAddressInfo.getVisibility() == View.GONE) {
				mAddressInfo.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
				mAddressInfo.setVisibility(View.VISIBLE);
				anim = new ScaleAnimation(1f, 1f, 0f, 1f);
			} else {
				// Collapsing: the block is set GONE and recoloured only in onAnimationEnd, because
				// hiding it at once would cut the shrinking animation off.
				anim = new ScaleAnimation(1f, 1f, 1f, 0f);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAddressInfo.setVisibility(View.GONE);
						mAddressInfo.setBackgroundColor(mContext
								.getResources().getColor(R.color.app_color));
					}
				});
			}

			// Both directions last 200 ms.
			anim.setDuration(200);
			mAddressInfo.startAnimation(anim);

		}

		if (v == mEdit) {
			// The cast assumes the view lives in a FragmentActivity; any other context throws
			// ClassCastException here.
			mAddressDialog.show(((FragmentActivity) getContext())
					.getSupportFragmentManager(), AddressDialogFragment.TAG);
		}
		
		if (v == mDelete) {
			// With setCancelable(false), back or outside taps do not close the dialog; only the
			// two buttons do.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			String message = "\u00eates-vous s\u00fbr de vouloir supprimer cette adresse ?";
			
			builder.setMessage(
					message)
					.setCancelable(false)
					.setPositiveButton("Oui",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mDownloadManager = DownloadManager
											.getInstance(mContext);
									// The delete request carries the session email, token and
									// private token plus the stored address id.
									mDownloadManager.deleteAddress(mDownloadManager.getEmail(), mDownloadManager.getToken(), mAddressData.getId(), mDownloadManager.getPrivateToken());
									dialog.cancel();
									// The card is hidden right after the request is sent, without
									// waiting for the server's reply.
									setVisibility(View.GONE);
								}
							})
					.setNegativeButton("Non",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Dialog callback: setData runs first, so the card shows the edit and gets a fresh dialog, and
	 * only then is the edit sent.
	 */
	@Override
	public void onAddAddressListener(Address address) {

		setData(address);

		mDownloadManager = DownloadManager.getInstance(mContext);
		// Argument order differs from the display order: city and country come before zipcode,
		// then phone.
		mDownloadManager.editAddress(mDownloadManager.getEmail(), mDownloadManager.getToken(), address.getId(), address.getTitle(), address.getName(), address.getAddress(), address.getAddressMore(), address.getCity(), address.getCountry(), address.getZipcode(), address.getPhone(), mDownloadManager.getPrivateToken());
		
	}

}
