package com.melvenix.android.ui;

/** TODO core */
public class ImmersiveStatusUtils {
}
