/*
 * Exposes one custom permission name as a string constant for code.
 */
package com.jalbevio.application;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.jalbevio.application.permission.MAPS_RECEIVE";
    }
}
