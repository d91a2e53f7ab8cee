package com.dornemex.eas.eclite.message;

import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where message files live: a voice message is kept as played (&lt;msgId&gt;.amr) and as recorded
 * (&lt;msgId&gt;.src) under the voice directory.
 */
public class MessageFileUtils {

    private static String voiceDir() {
        File dir = new File(PathUtils.getFileDir(), "voice");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getVoiceFilePath(String msgId) {
        return voiceDir() + msgId + ".amr";
    }

    public static String getVoiceSourcePath(String msgId) {
        return voiceDir() + msgId + ".src";
    }

    /**
     * Copies in to out and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
