package com.melvenix.android.ui.viewholder;

/** TODO core */
public class BaseFileFragment {
}
