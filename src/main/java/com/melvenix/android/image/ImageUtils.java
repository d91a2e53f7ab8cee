package com.melvenix.android.image;

/** TODO core */
public class ImageUtils {
}
