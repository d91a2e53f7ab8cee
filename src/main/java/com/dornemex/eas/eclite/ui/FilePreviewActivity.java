package com.dornemex.eas.eclite.ui;

/** TODO core */
public class FilePreviewActivity {
}
