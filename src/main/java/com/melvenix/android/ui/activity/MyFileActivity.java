package com.melvenix.android.ui.activity;

/** TODO core */
public class MyFileActivity {
}
