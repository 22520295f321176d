package com.obvadex.buildinfo;

/**
 * Constants that describe the build configuration.
 */
public final class BuildInfo {

    /**
     * If true, then this is a debug build.
     */
    public static final boolean isDebug = false;

    /**
     * The application package name.
     */
    public static final String packageName = "com.obvadex.ad.sdk";

    /**
     * The application package name.
     * @deprecated Use {@link #packageName} instead.
     */
    @Deprecated
    public static final String legacyPackageName = packageName;

    /**
     * The build type: Release, debug, etc.
     */
    public static final String buildType = "release";

    /**
     * The gradle flavor, if any.
     */
    public static final String flavor = "";

    /**
     * The version code from the gradle config
     */
    public static final int versionCode = 20003;

    /**
     * The version name from the gradle config
     */
    public static final String  versionName = "1.0.0" ;

    public static final int  cacheVersion = 35 ;

}
