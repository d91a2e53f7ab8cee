/*
 * Routes a click on an app-share message by its webpageUrl. Image URLs open through the chat
 * context's openWebpage, melvenix status links go to SchemeOutUtil, and cloudhub sharelocation
 * links open ChatShowLocationActivity. Other cloudhub links open a light-app detail page. The URL
 * is rewritten in place on the entity before routing, so the entity keeps the rewritten form
 * afterwards. URLs that are not images and carry neither scheme are ignored.
 */
package com.galvonex.im.chat.adapter.click;

import android.net.Uri;
import android.os.Bundle;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.LightAppUtils;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.checkin.activity.ChatShowLocationActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

/**
 * 处理点击应用分享信息回调
 */
public class ShareMsgClickHelper {

    private ChatContext chatContext;

    public ShareMsgClickHelper(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface ShareMsgClickListener {
        void onClick(AppShareMsgEntity entity);
    }

    public ShareMsgClickListener shareClickListener = new ShareMsgClickListener() {
        @Override
        public void onClick(AppShareMsgEntity entity) {
            // An empty URL ends the click before the rewrite. There is no null check on entity
            // itself.
            if (StringUtils2.isEmpty(entity.webpageUrl)) {
                return;
            }
            // The rewrite turns a cloudhub status link into the melvenix form, so it then takes the
            // melvenix branch below.
            entity.webpageUrl = entity.webpageUrl.replace("cloudhub://status?id=", "melvenix://status?statusId=");
            if (!StringUtils2.isEmpty(entity.webpageUrl)) {
                // The image test comes before any scheme test, so any URL ImageUitls accepts goes
                // to openWebpage whatever its scheme. The title falls back to appName when it is
                // blank.
                if (ImageUitls.isImageUrl(entity.webpageUrl)) {
                    //打开图片
                    chatContext.openWebpage(entity.webpageUrl, StringUtils2.isBlank(entity.title) ? entity.appName : entity.title, entity.lightAppId, entity, chatContext.itemModel.group, 0);
                } else {
                    // Only melvenix status links are opened; any other melvenix link is ignored.
                    if (entity.webpageUrl.startsWith("melvenix://")) {
                        if (entity.webpageUrl.startsWith("melvenix://status")) {
                            SchemeOutUtil.openScheme(chatContext.mActivity, entity.webpageUrl);
                        }
                    } else if (entity.webpageUrl.startsWith("cloudhub://")) {
                        //轻应用
                        if (isShareLocationUrl(entity.webpageUrl)) {
                            Uri uri = Uri.parse(entity.webpageUrl);

                            String latStr = uri.getQueryParameter("lat");
                            String lonStr = uri.getQueryParameter("lon");
                            KDLocation klocation = new KDLocation();
                            // A share URL with a missing or malformed lat or lon is
                            // ignored.
                            try {
                                klocation.setLatitude(Double.parseDouble(latStr));
                                klocation.setLongitude(Double.parseDouble(lonStr));
                            } catch (NumberFormatException | NullPointerException e) {
                                return;
                            }
                            klocation.setFeatureName(uri.getQueryParameter("featurename"));
                            klocation.setAddress(uri.getQueryParameter("address"));

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("show_location", klocation);
                            ActivityNavigator.startActivity(chatContext.mActivity,
                                    ChatShowLocationActivity.class, bundle);
                            return;
                        }
                        // Other cloudhub links pass the group's name, or "" when the chat has no
                        // group, together with the chat's userId and personDetail. The result
                        // callback has an empty body.
                        LightAppUtils.openLightAppDetail(chatContext.mActivity, entity.webpageUrl, entity.lightAppId, chatContext.mActivity.getString(R.string.return_im),
                                chatContext.itemModel.group != null ? chatContext.itemModel.group.groupName : "", entity, new LightAppUtils.ResultCallback() {
                                    @Override
                                    public void onCallback(String s, String s1, String s2) {
                                    }
                                },
                                chatContext.itemModel.userId,
                                chatContext.itemModel.personDetail);
                    }
                }
            }
        }
    };

    private boolean isShareLocationUrl(String url) {
        boolean ret = false;
        Uri uri = Uri.parse(url);
        if (uri == null)
            return false;
        String host = uri.getHost();
        if ("sharelocation".equalsIgnoreCase(host)) {
            ret = true;
        }
        return ret;
    }
}
