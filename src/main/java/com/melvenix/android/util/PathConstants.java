package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/**
 * Fixed app folders: RESOURCE_DIR holds the local resources (pictures, records) that pages refer
 * to by local id.
 */
public class PathConstants {

    public static final String RESOURCE_DIR = MelvenixApplication.getContext().getFilesDir().getPath()
            + File.separator + "resource" + File.separator;
}
