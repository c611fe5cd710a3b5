package com.cytera.fieldcompassplus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
