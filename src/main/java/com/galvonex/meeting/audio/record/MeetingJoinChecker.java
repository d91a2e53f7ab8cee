/*
 * Records meeting audio into a per-user cache folder and manages those files. startRecording
 * builds a name from the meeting name, start time and meeting id, makes it unique, starts
 * recording on the engine, and then queues removal of old files. restoreFileName strips the id
 * suffix from a stored name.
 */
package com.galvonex.meeting.audio.record;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.utils.AsyncRunner;

import io.agora.rtc.RtcEngine;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class MeetingJoinChecker {
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final Long cacheExpireMillis = 7 * 24 * 60 * 60 * 1000L;

    public static boolean startRecording(RtcEngine engine, String meetingId, String name, long startTimeMillis) {
        String tailName = "__" + meetingId + ".aac";
        // The full name is folder + name + time as yyMMddHHmm + "__" + id + ".aac", and
        // restoreFileName later cuts at the "__".
        String fileName = getCacheDir() + name + CurrentIdHelper.formatDate(startTimeMillis, "yyMMddHHmm");
        fileName = uniqueFileName(fileName, 1, tailName);
        engine.startAudioRecording(fileName, 2);
        clearExpired();
        // false when a numbered file name had to be used
        return !fileName.endsWith(")" + tailName);
    }

    public static File[] listCachedFiles() {
        String dir = getCacheDir();
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return new File[0];
        }
        return dirFile.listFiles();
    }

    public static void clearExpired() {
        cleanupOlderThan(System.currentTimeMillis() - cacheExpireMillis);
    }

    private static String getCacheDir() {
        // Lives under the record folder in a subfolder named by the user id, created when missing;
        // the trailing separator lets names be appended directly.
        File dirFile = new File(AudioProviderRegistry.getInstance().getFileOpener().getRecordDir(), Me.get().getUserId());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath() + File.separator;
    }

    private static void deleteOlderThan(File file, final long date) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteOlderThan(f, date);
            }
        } else {
            if (file.lastModified() < date) {
                FileUtils2.deleteFile(file);
            }
        }
    }

    private static String uniqueFileName(String prefix, int index, String tail) {
        // If "ReviewT__42.aac" exists, the next tries are "ReviewT(2)__42.aac", then
        // "ReviewT(3)__42.aac", until a free path is found.
        String indexName = index == 1 ? "" : "(" + index + ")";
        File file = new File(prefix + indexName + tail);
        if (file.exists()) {
            index++;
            return uniqueFileName(prefix, index, tail);
        } else {
            return file.getPath();
        }
    }

    /**
     * 清除缓存
     *
     * @param date 缓存日期起点
     */
    public static void cleanupOlderThan(final long date) {
        AsyncRunner.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Runs in the background over the whole record folder, so every user's subfolder
                // is cleaned by last-modified time.
                File dataFile = new File(AudioProviderRegistry.getInstance().getFileOpener().getRecordDir());
                deleteOlderThan(dataFile, date);
                e.onComplete();
            }
        });

    }

    /**
     * For example, "ReviewT(2)__42.aac" becomes "ReviewT(2).aac"; a name without "__" is returned
     * unchanged.
     */
    public static String restoreFileName(String fileName) {
        int index = fileName.lastIndexOf("__");
        if (index < 0) {
            return fileName;
        }
        return fileName.substring(0, index) + ".aac";
    }

}
