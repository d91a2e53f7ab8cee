package com.galvonex.mediapicker.state;

/**
 * Posted when an image of the current selection was edited, so the gallery redraws its edit marks.
 */
public class EditImageEvent {
}
