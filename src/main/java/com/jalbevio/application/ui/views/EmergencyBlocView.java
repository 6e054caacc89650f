/*
 * Card for one monitored user, with a locate button and a history button. setData asks for fresh
 * user info and, when the user has no stored locations, for their past locations; DownloadManager
 * answers through the listener callbacks, which replace mUser or its location list and re-enable
 * the buttons. Locate first asks the user to confirm a billable request, worded by the remaining
 * credits, then sends a location request and refreshes user info. Once the location request
 * answers, a message is shown and past locations are reloaded. History lists past locations that
 * have coordinates in a radio dialog and opens the map screen for the chosen one.
 */
package com.jalbevio.application.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.download.taks.DownloadUserInfo;
import com.jalbevio.application.download.taks.GetLocation;
import com.jalbevio.application.download.taks.GetPastLocation;
import com.jalbevio.application.models.Location;
import com.jalbevio.application.models.User;
import com.jalbevio.application.ui.activities.MapsActivity;

import java.util.ArrayList;

public class EmergencyBlocView extends RelativeLayout implements View.OnClickListener, GetLocation.GetLocationListener, GetPastLocation.GetPastLocationListener, DownloadUserInfo.DownloadUserInfoListener {

	private TextView mName;

	private Button mLocate;
	private Button mHistory;

	private Context mContext;

	private RadioGroup mRadioGroup;

	private DownloadManager mDownloadManager;

	/**
	 * Null until setData; onClick ignores both buttons while it is null. The user info callback
	 * replaces it with the downloaded user.
	 */
	private User mUser;

	public EmergencyBlocView(Context context) {
		super(context);

		mContext = context;
		inflateView(mContext);
	}

	public EmergencyBlocView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		inflateView(mContext);
	}

	public void inflateView(Context context) {

		LayoutInflater.from(context)
				.inflate(R.layout.view_emergency_bloc, this, true);

		bindView();
	}

	private void bindView() {

		mName = (TextView) findViewById(R.id.name);

		mLocate = (Button) findViewById(R.id.locate);
		mHistory = (Button) findViewById(R.id.history);

		mLocate.setOnClickListener(this);
		// Locate stays unclickable until a user info download succeeds or fails.
		mLocate.setClickable(false);
		mHistory.setOnClickListener(this);
	}

	public void setData(User user) {

		mUser = user;

		mDownloadManager = DownloadManager.getInstance(mContext);
		mDownloadManager.downloadUserInfo(this,
				mDownloadManager.getEmail(),
				mDownloadManager.getToken(),
				mDownloadManager.getPrivateToken(), mUser);

		mName.setText(String.format(mContext.getString(R.string.info_name_full),user.getFirstname(), user.getLastname()));

		// Runs only when the list is empty and history is clickable, so a second setData during a
		// fetch does not fetch again. History turns grey and unclickable until
		// onGetPastlocationListenerFinished re-enables it.
		if (mUser.getLocationsList().size() <= 0 && mHistory.isClickable()) {
			mHistory.setClickable(false);
			mHistory.setBackgroundResource(R.drawable.myangelgrey_btn_default_holo_light);
			mDownloadManager.getPastLocation(this, mDownloadManager.getEmail(),
					mDownloadManager.getToken(), mUser.getId());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mLocate && mUser != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			String message;

			// Credits above 0 select the message that shows the remaining count; 0 or less selects
			// the message for a billed request.
			if (mUser.getCredits() > 0)
				message = "Vous venez d'effectuer une demande de localisation.\nIl vous reste un crédit de "
						+ mUser.getCredits()
						+ " demandes dans votre forfait. "
						+ "Au-delà, la localisation vous sera facturée (voir conditions sur le site www.sample-vendor.example).\nConfirmez-vous votre demande ?";
			else
				message = "Vous venez d'effectuer une demande de localisation.\nIl ne reste pas de crédit compris dans votre forfait. "
						+ "Cette localisation vous sera facturée 3,00€ TTC (voir conditions sur le site www.sample-vendor.example).\nConfirmez-vous votre demande ?";

			builder.setMessage(
					message)
					.setCancelable(false)
					.setPositiveButton("Oui",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									mDownloadManager = DownloadManager
											.getInstance(mContext);
									// Two requests start together: the location request, and a
									// user info refresh so later dialogs show the updated credit
									// count.
									mDownloadManager.getLocation(
											EmergencyBlocView.this,
											mDownloadManager.getEmail(),
											mDownloadManager.getToken(),
											mUser.getId());

									mDownloadManager.downloadUserInfo(
											EmergencyBlocView.this,
											mDownloadManager.getEmail(),
											mDownloadManager.getToken(),
											mDownloadManager.getPrivateToken(),
											mUser);

									// Re-enabled only by a user info callback, which blocks
									// repeated requests until the refresh answers.
									mLocate.setClickable(false);

									// The cast fails if the context is not an ActionBarActivity;
									// catching it lets the dialog still close.
									try {
										((ActionBarActivity) mContext)
												.setSupportProgressBarIndeterminateVisibility(true);
									} catch (Exception e) {
										e.printStackTrace();
									}

									dialog.cancel();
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

		// History acts only once the user has at least one location, as filled by the
		// past-location fetch.
		if (v == mHistory && mUser != null && mUser.getLocationsList().size() > 0) {
			listAllPastLocation();
		}
	}

	private void listAllPastLocation() {

		View alertDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_maps_check_group, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		adb.setView(alertDialogView);
		adb.setTitle("Sélectionnez la position à afficher.");

		mRadioGroup = (RadioGroup) alertDialogView
				.findViewById(R.id.radioGroup);

		CustomRadioMaps radioMaps = null;
		boolean hasPastLocation = false;
		// Locations whose latitude or longitude is NaN are left out; hasPastLocation records
		// whether any remain.
		for (Location location : mUser.getLocationsList()) {
			if (!Double.isNaN(location.getLon())
					&& !Double.isNaN(location.getLat())) {
				hasPastLocation = true;
				radioMaps = new CustomRadioMaps(mContext);
				// The location id, parsed as an int, becomes the radio id; a non-numeric id throws
				// NumberFormatException.
				radioMaps.setData(Integer.parseInt(location.getId()),
						location.getDate());
				mRadioGroup.addView(radioMaps);
			}
		}

		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// With nothing checked this is -1, so no map screen opens unless some location id
				// parses to -1.
				int id = mRadioGroup.getCheckedRadioButtonId();

				// Every location whose id matches starts the map screen, so duplicate ids would
				// open it more than once.
				for (Location location : mUser.getLocationsList()) {
					if (id == Integer.parseInt(location.getId())) {

						Intent i = new Intent(mContext, MapsActivity.class);
						// The cast assumes getText returns a String; the shown full name travels
						// with the location into the map screen.
						location.setUserName((String) mName.getText());
						i.putExtra(MapsActivity.USER_TOKEN,
								location);
						mContext.startActivity(i);
					}
				}

			}
		});

		// If every location was filtered out, a toast is shown instead of the empty dialog.
		if (hasPastLocation) {
			adb.show();
		} else {
			try {
				Toast.makeText(mContext, "Aucune localisation disponible.",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGetlocationListenerResult(boolean success, String error) {

		String message;

		if (success)
			message = "Dés réception de votre demande, le boitier My Link vous enverra sa position par sms et/ou mail.\n(Attention: le boitier n'étant pas connecté en permanence, cela peut nécessiter plusieurs minutes)";
		else
			message = error;

		try {
			((ActionBarActivity) mContext)
					.setSupportProgressBarIndeterminateVisibility(false);

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			mDownloadManager.getPastLocation(this,
					mDownloadManager.getEmail(), mDownloadManager.getToken(),
					mUser.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetPastlocationListenerFinished(
			ArrayList<Location> locationsList) {

		// The new list replaces the user's locations; history becomes clickable even when none has
		// coordinates, but gets its normal background only when at least one does.
		mUser.setLocationsList(locationsList);

		boolean hasPastLocation = false;
		for (Location l : mUser.getLocationsList()) {
			if (!Double.isNaN(l.getLon()) && !Double.isNaN(l.getLat())) {
				hasPastLocation = true;
			}
		}

		mHistory.setClickable(true);

		if (hasPastLocation) {
			mHistory.setBackgroundResource(R.drawable.jalbevio_btn_default_holo_light);
		}
	}

	@Override
	public void onGetPastlocationListenerError(String error) {
	}

	@Override
	public void onDownloadUserInfoListenerFinished(User user) {

		try {
			((ActionBarActivity) mContext)
					.setSupportProgressBarIndeterminateVisibility(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Later credit messages use the downloaded user's figures.
		mUser = user;
		mLocate.setClickable(true);
	}

	@Override
	public void onDownloadUserInfoListenerFailed(String error) {

		// Failure also re-enables locate so another request can be made; mUser keeps its previous
		// value.
		mLocate.setClickable(true);

		try {
			((ActionBarActivity) mContext)
					.setSupportProgressBarIndeterminateVisibility(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
