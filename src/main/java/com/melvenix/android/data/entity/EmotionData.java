package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** SKELETON */
public class EmotionData extends RecMessageItem {
}
