package com.melvenix.android.dailog;

/** TODO core */
public class DialogBottom {
}
