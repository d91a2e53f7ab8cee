package com.shizhefei.view.largeimage.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * an interface for creating image region decoder instances.
 */
public interface RegionDecoderFactory {

    /**
     * returns a new BitmapRegionDecoder for the image.
     */
    BitmapRegionDecoder createDecoder() throws IOException;

}
