package com.galvonex.mediapicker.state;

/**
 * Posted when the preview changed the selection, so the gallery redraws its checks.
 */
public class MediaSelectChangedEvent {
}
