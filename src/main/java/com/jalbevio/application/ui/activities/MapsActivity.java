/*
 * Reads a serialized Location from the USER_TOKEN extra, copies it into a Marker and draws it once
 * in onCreate. The title comes from the user name, the marker is labelled with the name and the
 * date, and a circle is drawn with the radius in metres. The camera is then moved onto the point
 * at a fixed zoom.
 */
package com.jalbevio.application.ui.activities;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalbevio.application.R;
import com.jalbevio.application.models.Location;
import com.jalbevio.application.models.Marker;

/**
 * Shows one past position of a user on the map: a marker, the circle of its radius and the camera
 * on it.
 */
public class MapsActivity extends GenericActivity {

	public static final String USER_TOKEN = "com.jalbevio.application.USER_TOKEN";

	private static final float ZOOM = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		// The starter must put a Location under USER_TOKEN; the lines below read it without
		// checking.
		Location location = (Location) getIntent().getSerializableExtra(USER_TOKEN);
		Marker marker = new Marker(location.getLat(), location.getLon(), location.getRadius(),
				location.getDate(), location.getUserName(), location.getId());

		// The title is the user name set on the Location, which is null unless setUserName ran
		// before the Location was sent.
		setCustomTitle(marker.getName());

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng position = new LatLng(marker.getLat(), marker.getLon());
		map.addMarker(new MarkerOptions().position(position).title(marker.getName() + " - " + marker.getDate()));
		// The int radius is used directly as the circle's radius in metres.
		map.addCircle(new CircleOptions().center(position).radius(marker.getRadius()));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
	}
}
