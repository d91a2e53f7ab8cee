package com.melvenix.android.data.manager;

/** SKELETON */
public class EmotionManager {
}
