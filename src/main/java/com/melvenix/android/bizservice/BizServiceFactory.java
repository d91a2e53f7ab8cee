package com.melvenix.android.bizservice;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

/**
 * The app-wide business services.
 */
public class BizServiceFactory {

    private static final LightAppUploadAndDownloadService LIGHT_APP_FILES = new LightAppUploadAndDownloadService();

    public static LightAppUploadAndDownloadService getLightAppUploadAndDownloadService() {
        return LIGHT_APP_FILES;
    }
}
