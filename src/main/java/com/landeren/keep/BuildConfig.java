package com.landeren.keep;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
