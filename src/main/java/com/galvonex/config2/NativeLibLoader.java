/*
 * Loads the EnvConfig native library and stores the outcome in the static loaded flag, which
 * EnvConfig reads before calling its native methods. init first tries System.loadLibrary. If that
 * fails, it loads libEnvConfig.so by absolute path from the app's files directory, copying the
 * file there from assets when it is absent. Each failure is logged and tracked. init's result
 * overwrites loaded, which is true until init runs.
 */
package com.galvonex.config2;

import android.content.Context;
import android.util.Log;

import com.melvenix.android.util.FileTrackUtils;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class NativeLibLoader {
    private static final NativeLibLoader INSTANCE = new NativeLibLoader();
    /**
     * Starts as true and is overwritten only by init.
     */
    public static boolean loaded = true;

    private NativeLibLoader() {
    }

    public static NativeLibLoader getInstance() {
        return INSTANCE;
    }

    private boolean loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            Log.i("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]成功");
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]失败", e);
            FileTrackUtils.traceEvent("load_so_lib_error_from_default", libName);
            // For example "EnvConfig" becomes "libEnvConfig.so", the name used both for the asset
            // and for the file in private storage.
            String fileName = "lib" + libName + ".so";
            return loadLibraryFromFile(context, fileName);
        }
    }

    private static boolean loadLibraryFromFile(Context context, String fileName) {
        // getFileStreamPath resolves the name inside the app's private files directory.
        File file = context.getFileStreamPath(fileName);
        // A file that already exists is loaded as it is; the copy from assets happens only when
        // the file is absent.
        if (!file.exists()) {
            // 如果文件不存在 拷贝assets中的文件到文件系统。
            if (!copyAssetToFile(context, fileName, file)) {
                return false;
            }
        }

        try {
            System.load(file.getAbsolutePath());
            AppLog.w("=== LoadSoLibrary ===", "从文件加载成功:" + file.getPath());
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            AppLog.w("=== LoadSoLibrary ===", "从文件加载失败:" + file.getPath(), e);
            FileTrackUtils.traceEvent("load_so_lib_error_from_file", fileName);
            return false;
        }
    }

    private static boolean copyAssetToFile(Context context, String fileName, File to) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            FileUtils.copyInputStreamToFile(is, to);
            return true;
        } catch (IOException e) {
            AppLog.w("=== LoadSoLibrary ===", "拷贝so文件失败。from assets : " + fileName + " to " + to.getPath(), e);
            return false;
        } finally {
            // closeQuietly accepts null, which covers the case where open() threw before is was
            // assigned.
            IOUtils.closeQuietly(is);
        }
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();

        // The application context is used for the asset and file access on the fallback path.
        loaded = getInstance().loadLibrary(appContext, "EnvConfig");
    }
}
