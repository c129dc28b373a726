package com.meldemex.ecp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
