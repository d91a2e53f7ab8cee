package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;

/**
 * Told how loading a light app's offline package (or its online entry) went.
 */
public interface HybridItemListener {

    void onSuccess(HybridItem item);

    void onFail(int code, String message, HybridItem item);

    void onProgress(String message);
}
