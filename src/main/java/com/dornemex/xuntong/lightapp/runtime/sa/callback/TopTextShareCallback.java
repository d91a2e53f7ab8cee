package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/**
 * Told when the page asks to share its top text.
 */
public interface TopTextShareCallback {
    void onShare(TopTextShareData data);
}
