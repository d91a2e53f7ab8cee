package com.melvenix.android.ui.view;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

/**
 * A tap on a chat banner, or on its close button (isCanceled).
 */
public interface BannerClickListener {

    void onBannerClick(ChatBannerBean bean, boolean isCanceled, View anchorView);
}
