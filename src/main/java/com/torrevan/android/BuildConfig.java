package com.torrevan.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
