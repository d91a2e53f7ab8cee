package com.melvenix.android.ui.view;

/** SKELETON */
public interface PanelStateListener {
}
