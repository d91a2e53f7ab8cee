package com.galvonex.im.chat.adapter.click;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

/**
 * What the click helpers of one chat share: the activity, the list adapter and the chat's model.
 */
public class ChatContext {

    public Activity mActivity;
    public ChatAdapterWrapper chatAdapter;
    public ChatItemModel itemModel;

    public ChatContext(Activity activity, ChatAdapterWrapper chatAdapter, ChatItemModel itemModel) {
        this.mActivity = activity;
        this.chatAdapter = chatAdapter;
        this.itemModel = itemModel;
    }

    /**
     * Opens a link of a message in the web container; with an app id it opens as that light app.
     */
    public void openWebpage(String url, String title, String appId, RecMessageItem msg, Group group, int attachIndex) {
        WebLauncher.start(mActivity, new WebParams.WebParamsBuilder().setUrl(url).setTitle(title).setAppId(appId)
                .setRecMsg(msg).setRecMsgAttachIndex(attachIndex).setGroup(group));
    }
}
