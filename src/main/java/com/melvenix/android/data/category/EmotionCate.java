package com.melvenix.android.data.category;

/** SKELETON */
public class EmotionCate {
}
