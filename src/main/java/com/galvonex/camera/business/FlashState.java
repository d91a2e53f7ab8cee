package com.galvonex.camera.business;

import android.hardware.Camera;

/**
 * The camera flash modes the capture screen cycles through, with the Camera1 parameter value of
 * each.
 */
public enum FlashState {
    off(Camera.Parameters.FLASH_MODE_OFF),
    auto(Camera.Parameters.FLASH_MODE_AUTO),
    on(Camera.Parameters.FLASH_MODE_ON),
    torch(Camera.Parameters.FLASH_MODE_TORCH);

    public final String mode;

    FlashState(String mode) {
        this.mode = mode;
    }
}
