package com.galvonex.camera.business;

/**
 * What the capture screen shows: the photo shutter, the video recorder, or the photo just taken.
 */
public enum CaptureState {
    shoot, makeVideo, showPhoto
}
