package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.model.ChatInfoProvider;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.contract.ChatPageView;

import java.util.List;

/**
 * The chat screen's work that is not about views: group apps and banners, sending files and
 * locations, deleting messages, and the results of the screens it opens.
 */
public interface ChatViewModel {

    void onCreate();

    void attachView(ChatPageView view);

    void setContext(Activity activity);

    void setGroup(Group group);

    void setIds(String groupId, String userId);

    void updateGroup(Group group);

    void onResume();

    void onPause();

    void onDestroy();

    void getAppList(ChatInfoProvider provider);

    void updateGroupApp(UpdateGroupAppEvent event);

    void refreshApp(GroupAppInfo app);

    boolean hasBlockedItems(List<GroupAppInfo> apps);

    void openApp(GroupAppInfo app, String groupId, String personId, int groupType, int memberCount);

    void updateExtend(String groupId, String extendUpdateTime);

    void handleIntent(Intent intent);

    void handleResult(Intent data);

    void handleSelectResult(Intent data);

    void sendFiles(List<KdFileInfo> files);

    void signWithLocation(double latitude, double longitude, String featureName, String address, String picId);

    void sendCustomerServiceEvent(String groupId, String userId, String eventData, Activity activity);

    void onMessageClick(RecMessageItem msg, Activity activity, String groupId);

    void refreshMessage(RecMessageItem msg);

    void deleteMessages(List<RecMessageItem> msgs, String groupId, Activity activity, String publicId);

    int getCountdownSeconds(int recordedSeconds);
}
