package com.jalbevio.application;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
