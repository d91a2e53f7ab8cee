/*
 * Resolves the app's local-resource URLs and image URLs to files. An id from the URL is looked up
 * first under a base directory the caller gives, then under the shared resource directory. A file
 * that is found is returned as a response type the caller chooses, built by reflection. Canonical
 * path checks keep every candidate inside one of those two directories. One instance is created
 * lazily through the holder class.
 */
package com.galvonex.web.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.PathConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class LocalResourceLoader {

    private static class LoaderHolder{
        private static LocalResourceLoader instance = new LocalResourceLoader();
    }

    public static LocalResourceLoader getInstance() {
        return LoaderHolder.instance;
    }

    @SuppressWarnings("all")
    private <T> T loadFromDirectory(Class<T> clazz, String baseDir, String relativePath) {
        T t = null;
        File file = new File(baseDir + relativePath);
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                t = clazz.getConstructor(new Class[]{String.class, String.class, InputStream.class})
                        .newInstance(MimeUtils.getMimeType(baseDir + relativePath), "utf-8", is);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Falls back to the shared resource directory without checking that the file exists there.
     */
    private String resolveImagePath(String imgHash, String baseDir) {
        baseDir = PathUtils.normalizeDir(baseDir);
        if (new File(baseDir + imgHash).exists()) {
            return baseDir + imgHash;
        } else {
            return PathConstants.RESOURCE_DIR + imgHash;
        }
    }

    /**
     * Both paths are canonicalized and the root gets a trailing separator, so "/r/ab/x" is not
     * inside "/r/a", and "/r/a/../x" resolves outside "/r/a". An IO error or an empty dir counts
     * as outside.
     */
    private static boolean isInside(String dir, String path) {
        if (TextUtils.isEmpty(dir) || path == null) {
            return false;
        }
        try {
            String root = new File(dir).getCanonicalPath();
            if (!root.endsWith(File.separator)) {
                root += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Accepts the prefix either all lower-case or exactly as written; other mixed casings are
     * rejected.
     */
    public boolean isLocalResourceUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                (url.startsWith("yzjLocalResource:".toLowerCase()) ||
                url.startsWith("yzjLocalResource:"));
    }

    public <T> T loadLocalResource(Class<T> clazz, String url, String baseDir) {
        if (!isLocalResourceUrl(url)) {
            return null;
        }

        T t;

        // E.g. "yzjLocalResource:?id=a.png" is opaque, and Android's getQueryParameter does not
        // support opaque Uris, so the part is reparsed to read id "a.png".
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            // yzjLocalResource:?id=... : the query is all of the part after the scheme.
            uri = Uri.parse(uri.getEncodedSchemeSpecificPart());
        }
        String fileId = uri.getQueryParameter("id");

        baseDir = PathUtils.normalizeDir(baseDir);
        t = isInside(baseDir, baseDir + fileId) ? loadFromDirectory(clazz, baseDir, fileId) : null;
        if (t == null && isInside(PathConstants.RESOURCE_DIR, PathConstants.RESOURCE_DIR + fileId)) {
            t = loadFromDirectory(clazz, PathConstants.RESOURCE_DIR, fileId);
        }

        // As a last step, the id is read as a full path, accepted only if it canonically lies in
        // the base or the resource directory.
        if (t == null && (isInside(baseDir, fileId) || isInside(PathConstants.RESOURCE_DIR, fileId))) {
            t = loadFromDirectory(clazz, "", fileId);
        }

        return t;
    }

    public String resolveImageUrl(String url, String baseDir) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        // Only URLs whose authority is "img" are rewritten to a file path from their id; all
        // others are returned unchanged.
        if (TextUtils.equals("img", uri.getAuthority())) {
            return resolveImagePath(uri.getQueryParameter("id"), baseDir);
        } else {
            return url;
        }
    }
}
