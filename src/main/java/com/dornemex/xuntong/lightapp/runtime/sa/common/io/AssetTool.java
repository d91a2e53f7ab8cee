package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies bundled asset files out to storage and reads text streams.
 */
public class AssetTool {

    private final Context context;

    public AssetTool(Context context) {
        this.context = context;
    }

    public boolean createDir(File dir) {
        return dir.mkdirs();
    }

    public void copyAssetFile(String assetName, String targetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            FileUtils.copyInputStreamToFile(in, new File(targetPath));
        }
    }

    /**
     * Reads the stream to its end and closes it; null when it cannot be read.
     */
    public String readString(InputStream in, String charset) {
        try {
            return IOUtils.toString(in, charset);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
