package com.jalverel.cleandroid;

public final class BuildConfig {

    public final static String APPLICATION_ID = "";

    public final static String BUILD_TYPE = "release";
    public final static boolean DEBUG = false;
    public final static String FLAVOR = "";
    public final static String VERSION_NAME = "10.1";
    public final static int VERSION_CODE = 101000;

}
