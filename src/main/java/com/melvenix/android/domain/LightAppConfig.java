package com.melvenix.android.domain;

/**
 * Title bar settings a light app page declares: background and progress bar colours (as colour
 * strings, e.g. "#3cbaff").
 */
public class LightAppConfig {

    private String titleBgColor;
    private String titlePbColor;

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }
}
