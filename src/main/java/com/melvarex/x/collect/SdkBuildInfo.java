package com.melvarex.x.collect;

public final class SdkBuildInfo {

    /** Package name of the SDK */
    public static final String PACKAGE_NAME = "com.melvarex.x.collect";

    /** Build type of the SDK, either Debug or Release */
    public static final String BUILD_TYPE = "release";

    /** Debug mode is enabled or not */
    public static final boolean DEBUG_ENABLED = false;

    /** Compile mode is release or not. */
    public static final boolean RELEASE_BUILD = true;

    /** Flavor of the SDK */
    public static final String FLAVOR = "";

    /** Version code of the SDK */
    public static final int VERSION_CODE = 13;

    /** Version name of the SDK */
    public static final String VERSION_NAME = "4.0.0";

    /** Trace is enabled or not */
    public static final boolean TRACE_ENABLED = false;

    /** Log is enabled or not */
    public static final boolean LOG_ENABLED = false;

    /**
     * Level constant of this SDK build, exposed alongside the version fields.
     */
    public static final int SDK_LEVEL = 3;

    /** 主接口 */
    public static final String PRIMARY_API_URL = "https://api.sdk-service.example/";

    /** 备用接口 */
    public static final String SECONDARY_API_URL = "https://api2.sdk-service.example/";

}
