package com.galvonex.mediapicker.widget;

/** TODO core */
public class MPTouchImageView {
}
