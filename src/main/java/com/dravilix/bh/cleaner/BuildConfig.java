package com.dravilix.bh.cleaner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
