/*
 * Stores URL responses in a DiskLruCache under a hash of the URL, with three values per entry: the
 * length string at index 0, the byte data at index 1 and the expiry time in milliseconds at index
 * 2. put removes any old entry before writing the new one, and get reads the three values back
 * into a CacheResult, dropping the entry once its expiry has passed. If the cache fails to open,
 * the field stays null and every public method returns false or null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.melvenix.android.util.HashUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 管理宿主的磁盘缓存
 */

public class DiskCache {
    private DiskLruCache diskLruCache;
    final private String TAG = getClass().getSimpleName();
    /**
     * Value slots within one entry; each must stay below the valueCount of 3 passed to open.
     */
    private final int lengthIndex = 0;
    private final int dataIndex = 1;
    private final int expiryIndex = 2;

    DiskCache() {
        File directory = new File(PathUtils.getDiskCacheDir());

        // Opens with app version 2, three values per entry to match the index fields, and a cap of
        // 1024*1024*500 = 524,288,000 bytes, above which least recently used entries are evicted.
        try {
            // 获取一个DiskLruCache实例
            diskLruCache = DiskLruCache.open(directory, 2, 3, 1024 * 1024 * 500);
        } catch (IOException e) {
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Expects an already hashed key. Returns null for a missing entry, a missing data stream, an
     * expired entry or an IOException; an empty length or expiry string is read as 0.
     */
    private CacheResult readEntry(@NonNull String key) {
        CacheResult result = null;
        try {
            // 读取缓存
            DiskLruCache.Snapshot snapShot = diskLruCache.get(key);
            if (snapShot == null) return null;

            // 获取全部数据大小
            String lengthString = snapShot.getString(lengthIndex);
            long length = 0;
            if (!TextUtils.isEmpty(lengthString)) {
                length = Long.parseLong(lengthString);
            }

            // 获取全部数据 字节流
            InputStream mInputStream = snapShot.getInputStream(dataIndex);
            if (mInputStream == null) return null;

            // 获取超时时间
            String expiryTimeString = snapShot.getString(expiryIndex);
            // An expiry of 0 never expires, which is what put(url, data) stores. With expiry 1000
            // and the clock at 2000, the entry is removed and null is returned.
            long expiryTime = 0;
            if (!TextUtils.isEmpty(expiryTimeString)) {
                expiryTime = Long.parseLong(expiryTimeString);
            }
            // 超时时间早于当前时间时 清除缓存 返回空
            if (expiryTime > 0 && expiryTime < System.currentTimeMillis()) {
                remove(key);
                return null;
            }
            result = new CacheResult();
            result.length = length;
            result.mInputStream = mInputStream;
            result.expireTime = expiryTime;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stores with expiry 0, which readEntry treats as never expiring.
     */
    public boolean put(String url, InputStream data) {
        return put(url, data, 0);
    }

    /**
     * Hashes the URL, removes any existing entry, then writes length, data and expiry through one
     * Editor and commits them together. Returns false on an empty URL, an unopened cache, an edit
     * already open for the key (edit returns null) or an IOException, in which case the edit is
     * aborted.
     */
    public boolean put(String url, InputStream data, long expiryTime) {
        if (TextUtils.isEmpty(url) || diskLruCache == null) {
            return false;
        }
        String key = HashUtils.hashKey(url);
        // remove gets the hashed key here, the same key that edit and get use.
        remove(key);
        DiskLruCache.Editor editor = null;
        OutputStream outStream = null;
        try {
            editor = diskLruCache.edit(key);
            if (editor == null) {
                return false;
            }

            //写入长度
            editor.set(lengthIndex, String.valueOf(data.available()));
            //写入数据
            outStream = editor.newOutputStream(dataIndex);
            // Copies in 8 KiB chunks; when each read fills the buffer, a 20,000-byte body is
            // written as 8192, 8192 and 3616 bytes.
            byte[] readBytes = new byte[1024 * 8];
            int n = 0;
            while (-1 != (n = data.read(readBytes))) {
                outStream.write(readBytes, 0, n);
            }
            //写入超时时间
            editor.set(expiryIndex, String.valueOf(expiryTime));
            outStream.flush();
            editor.commit();
            // 已提交，finally 中不再提交
            editor = null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // 下载文件出现异常，回滚
                if (editor != null) {
                    editor.abort();
                    editor = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } finally {
            // Runs on every exit: it commits an editor that is still open, which happens only when
            // abort itself threw, then closes the data stream and flushes the cache.
            try {
                if (editor != null) {
                    editor.commit();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            try {
                // Forces the cache's buffered journal operations to the filesystem.
                diskLruCache.flush();
            } catch (IOException e4) {
                e4.printStackTrace();
            }

        }
        return true;

    }

    /**
     * Hashes the URL the same way as put, so the same URL maps to the same entry.
     */
    public CacheResult get(String url) {
        if (TextUtils.isEmpty(url) || diskLruCache == null) {
            return null;
        }
        String key = HashUtils.hashKey(url);
        return readEntry(key);
    }

    /**
     * Passes its argument to DiskLruCache unchanged, so the caller must supply the hashed key, as
     * put and readEntry do. Returns false for empty input, an unopened cache, an entry that cannot
     * be removed or an IOException.
     */
    public boolean remove(String url) {
        if (TextUtils.isEmpty(url) || diskLruCache == null) {
            return false;
        }
        try {
            return diskLruCache.remove(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
