package com.talrator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
