/*
 * Serves a few bundled script files from the app's assets in place of their web URLs. The last
 * path segment of a requested URL is looked up in a fixed name-to-asset table, and on a hit the
 * asset stream is wrapped in a response type the caller chooses, built by reflection. One instance
 * is created lazily by the holder class, and the table is filled only in the constructor.
 */
package com.galvonex.web.hybrid;

import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 从本地资源文件中加载 js
 */

public class AssetScriptLoader {

    private static class AssetLoaderHolder{
        private static AssetScriptLoader instance = new AssetScriptLoader();
    }

    /**
     * Keys are bare file names as they appear as a URL's last path segment; values are paths
     * relative to the assets root.
     */
    private Map<String, String> assetMap;

    private AssetScriptLoader() {
        assetMap = new HashMap<>();
        assetMap.put("zepto-1.1.4.min.js", "yzjpublic/zepto-1.1.4.min.js");
        assetMap.put("vue-1.0.27.min.js", "yzjpublic/vue-1.0.27.min.js");
        assetMap.put("qingjs.js", "yzjpublic/qingjs.js");
        assetMap.put("cloudhub-js-bridge-android.js", "yzjpublic/cloudhub-js-bridge-android.js");
    }

    public static AssetScriptLoader getInstance() {
        return AssetLoaderHolder.instance;
    }

    @SuppressWarnings("all")
    public <T> T loadAsset(Class<T> clazz, String url) {
        Uri uri = Uri.parse(url);
        if (assetMap.containsKey(uri.getLastPathSegment())) {
            String asset = assetMap.get(uri.getLastPathSegment());
            T t = null;
            try {
                InputStream is = MelvenixApplication.getContext().getAssets().open(asset);
                t = clazz.getConstructor(new Class[]{String.class, String.class, InputStream.class})
                        .newInstance(MimeUtils.getMimeType(url), "utf-8", is);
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
            return t;
        } else {
            return null;
        }
    }

}
