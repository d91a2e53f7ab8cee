package com.melvenix.android.event;

/**
 * Posted when the sticker packages of the emotion panel changed.
 */
public class EmotionChangeEvent {
}
