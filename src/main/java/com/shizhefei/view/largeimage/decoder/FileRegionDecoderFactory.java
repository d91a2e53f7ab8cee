package com.shizhefei.view.largeimage.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

/**
 * creates region decoders for an image file, opened by its path.
 */
public class FileRegionDecoderFactory implements RegionDecoderFactory {

    /**
     * The absolute path is captured once at construction, so later changes to the working
     * directory do not affect which file is opened.
     */
    private String path;

    public FileRegionDecoderFactory(File file) {
        this.path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {
        // Each call opens the file again and returns a new decoder, which the caller owns and must
        // recycle.
        return BitmapRegionDecoder.newInstance(path, false);
    }

}
