package com.melvenix.android.data.cache;

/** SKELETON */
public class EmotionCache {
}
