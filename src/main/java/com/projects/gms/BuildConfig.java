package com.projects.gms;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
