package com.galvonex;

/**
 * Build-wide settings of the deployment: mixed means the team's server is a private deployment
 * mixed with the public cloud (system property yzj.mixed, off by default).
 */
public class AppConfig {

    public static boolean isMixed() {
        return Boolean.parseBoolean(System.getProperty("yzj.mixed", "false"));
    }
}
