package com.melvenix.android.ui.view;

/** TODO core */
public class BadgeView {
}
