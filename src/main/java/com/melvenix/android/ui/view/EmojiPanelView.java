package com.melvenix.android.ui.view;

/** SKELETON */
public class EmojiPanelView {
}
