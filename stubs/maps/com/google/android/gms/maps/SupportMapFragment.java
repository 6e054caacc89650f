/*
 * Stand-in for Google Maps Android API v2 (Google Play services), which these machines lack:
 * only the members MapsActivity calls. It keeps what it is given and draws no map.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain area where the map would be.
        FrameLayout area = new FrameLayout(getActivity());
        area.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return area;
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
