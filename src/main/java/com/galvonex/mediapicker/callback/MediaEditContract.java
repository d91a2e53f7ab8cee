/*
 * Nests one listener interface: the host refreshes on edit events and exposes its Activity.
 */
package com.galvonex.mediapicker.callback;

import android.app.Activity;

public interface MediaEditContract {

    /**
     * 监听编辑刷新事件
     */
    public interface MediaEditListener {

        void onRefreshEditedMapEvent();

        Activity getActivity();

    }

}
