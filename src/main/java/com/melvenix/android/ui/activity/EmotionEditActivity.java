package com.melvenix.android.ui.activity;

/** SKELETON */
public class EmotionEditActivity {
}
