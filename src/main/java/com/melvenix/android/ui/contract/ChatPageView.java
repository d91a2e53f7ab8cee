package com.melvenix.android.ui.contract;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

/**
 * What the chat's view model and presenters ask of the chat screen.
 */
public interface ChatPageView {

    String getChatTargetId();

    String getExtFlag();

    void onSendMessage(SendMessageItem item);

    void onMessageClick(RecMessageItem item);

    void openAppMenu(XtMenu menu, String queryParams);

    void onBlockedAppsLoaded(List<GroupAppInfo> list);

    void updateAtBadge(boolean isAtForMe);

    void showChatBanner(ChatBannerBean banner);

    void onBannerDismissed(String type);

    void onAnnouncementLoaded(ChatBannerBean bean, boolean needShow);

    void showEmotionEditDialog();

    void showMessage(String message);

    void showShortToast(String message);

    void showDialogWithMessage(String message);
}
