/*
 * Stand-in for Google Maps Android API v2 (Google Play services), which these machines lack:
 * only the members MapsActivity calls. It keeps what it is given and draws no map.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng mCenter;
    private final double mRadius;

    public Circle(LatLng center, double radius) {
        mCenter = center;
        mRadius = radius;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }
}
