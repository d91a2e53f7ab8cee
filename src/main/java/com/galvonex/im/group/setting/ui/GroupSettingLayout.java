/*
 * Binds the views of GroupSettingActivity's group settings screen to a GroupSettingPresenter. It
 * looks up the views, sends each click either to the presenter or straight to another screen, and
 * redraws every row from the presenter's current Group. initViews must run before refresh or any
 * result callback, because every refresh and callback method writes to view fields that initViews
 * fills. A toggle leaves through presenter.switchSetting with one of the keys "push", "favorite",
 * "top" or "watermark", and onSwitchSettingCallBack takes the result under the same key. Robot
 * counts and the latest announcement are read off the main thread and applied back on it, and
 * avatar changes go through NetworkManager requests.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.PictureUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.renhe.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.search.launcher.SearchLauncher;
import com.galvonex.im.groupbot.GroupRobotListActivity;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.UpdateGroupHeaderRequest;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.helper.PhotoPickerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import transformations.CenterCropTransformation;
import transformations.CropCircleTransformation;

/**
 * Keeps no group data of its own: each refresh and result method reads presenter.getGroup() again,
 * so what is drawn follows the presenter's Group at the time of the call. The only other state is
 * view references, the last shown announcement and the photo picker.
 */
public class GroupSettingLayout implements View.OnClickListener {
    private TextView groupNameView;
    private TextView groupIconView;
    private View groupQrCodeView;
    private View groupSearchView;
    /**
     * One picker serves every avatar click; its extra option is set again on each click, so the
     * restore-default entry matches the header URL at that moment.
     */
    PhotoPickerHelper avatarPicker;

    private GroupSettingPresenter presenter;
    private SwitchCompat switchPush;
    private View enableCollectView;
    private SwitchCompat switchCollect;
    private SwitchCompat switchTop;
    private View groupAdminSettingView;
    private View groupNewViewHistoryView;
    private View newMemberViewHistoryTipsView;

    private View watermarkLayout;
    private TextView watermarkTipsView;
    private TextView watermarkView;
    private SwitchCompat switchWatermark;
    private CommonListItem groupClassifyItem;
    /**
     * Serves as the Context for toasts, strings and view lookups, and as the means to post work
     * back to the main thread with runOnUiThread.
     */
    private GroupSettingActivity groupSettingActivity;

    private View logoutGroupView;

    private View announcementLayout, announcementTitleBar, latestAnnounView;
    private TextView announTitleView, announContentView, announEmptyView;
    /**
     * Set only when a cached, non-deleted announcement has been shown; the latest_announ_view
     * click opens the detail screen only while this is non-null.
     */
    private AnnouncementEntity announcementEntity;

    private ImageView groupAvatarView;
    private View groupNameArrow, groupAvatarArrow;

    /**
     * The picker is built here with the activity, so it exists before the first avatar click.
     */
    public GroupSettingLayout(GroupSettingActivity groupSettingActivity, GroupSettingPresenter presenter) {
        this.groupSettingActivity = groupSettingActivity;
        this.presenter = presenter;
        avatarPicker = new PhotoPickerHelper(groupSettingActivity);
    }

    /**
     * Returns false when no activity is held, so the refresh methods skip their work only for an
     * activity that exists and is finishing.
     */
    private boolean isActivityFinishing() {
        if (groupSettingActivity != null && groupSettingActivity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * The network-group check runs after the type check and can hide a row the first branch made
     * visible; for example, a groupType 2 network group ends with the row gone.
     */
    private void refreshLogoutVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2) {
            logoutGroupView.setVisibility(View.VISIBLE);
        } else {
            logoutGroupView.setVisibility(View.GONE);
        }
        // 网络群不显示退出群
        if (presenter.getGroup() != null && presenter.getGroup().isNetworkGroup()) {
            logoutGroupView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips quietly when the presenter or group is null and has no finishing check. The arrow
     * follows isCanEditGroupName, the same flag that gates the avatar click. For groupType 2 with
     * headerUrl "u", the loaded URL is "u/2"; groupType 1 goes through
     * PictureUtils.convertAvatarUrl; other types load headerUrl unchanged.
     */
    private void refreshAvatar() {
        if (presenter != null && presenter.getGroup() != null) {
            Group group = presenter.getGroup();
            groupAvatarArrow.setVisibility(group.isCanEditGroupName() ? View.VISIBLE : View.GONE);
            String url = group.headerUrl;
            if (group.groupType == 1) {
                url = PictureUtils.convertAvatarUrl(url);
            } else if(group.groupType == 2){
                url = url + "/2";
            }
            ImageLoader.loadImage(groupSettingActivity, url, groupAvatarView);
        }
    }

    private void refreshGroupQrCode() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2 && (presenter.getGroup().isGroupManagerIsMe() || !presenter.getGroup().isOnlyManagerCanAddMember())) {
            groupQrCodeView.setVisibility(View.VISIBLE);
        } else {
            groupQrCodeView.setVisibility(View.GONE);
        }
    }

    private void refreshClassify() {
        if (isActivityFinishing()) {
            return;
        }
        // Only groupType 2 touches this item; for other types its visibility is left as it already
        // was.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2) {
            groupClassifyItem.setVisibility(View.VISIBLE);
            GroupClassifyEntity group = presenter.getGroupClassify();
            // Falls back to the no_classify string when the presenter holds no classify entity.
            String name = group == null ? groupSettingActivity.getString(R.string.no_classify) : group.name;
            groupClassifyItem.getSingleHolder().setRightText(name);
        }
    }

    private void refreshPush() {
        if (isActivityFinishing()) {
            return;
        }
        // The switch shows the inverse of isEnablePush, so a checked switch means push is off;
        // onPushResult keeps the same inversion.
        switchPush.setChecked(!presenter.getGroup().isEnablePush());
    }

    private void refreshTop() {
        if (isActivityFinishing()) {
            return;
        }
        switchTop.setChecked(presenter.getGroup().isTop());
    }

    private void refreshCollect() {
        if (isActivityFinishing()) {
            return;
        }
        // The favorite row is only for groupType 2; for other types it is hidden, and the switch
        // is not updated.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2) {
            enableCollectView.setVisibility(View.VISIBLE);
            switchCollect.setChecked(presenter.getGroup().isCollected());
        } else {
            enableCollectView.setVisibility(View.GONE);
        }
    }

    private void refreshAdminSetting() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2 && presenter.getGroup().isGroupManagerIsMe()) {
            groupAdminSettingView.setVisibility(View.VISIBLE);
        } else {
            groupAdminSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs two separate checks, not an if/else. For groupType 1, the switch is checked when the
     * group is in safe mode or the team sets a custom watermark. For a groupType 2 non-manager,
     * the switch is hidden and a read-only text shows the state. For a groupType 2 manager,
     * neither block runs, so the row keeps whatever visibility it had.
     */
    private void refreshWatermark() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 1) {
            if (presenter.getGroup().isSafeMode() || TeamConfig.isCustomWatermark()) {
                switchWatermark.setChecked(true);
            } else {
                switchWatermark.setChecked(false);
            }
            watermarkLayout.setVisibility(View.VISIBLE);
            watermarkTipsView.setVisibility(View.VISIBLE);
        }

        if (presenter.getGroup() != null &&
                presenter.getGroup().groupType == 2 && !presenter.getGroup().isGroupManagerIsMe()
        ) {
            watermarkLayout.setVisibility(View.VISIBLE);
            watermarkTipsView.setVisibility(View.VISIBLE);
            // The same safe-mode-or-custom test as the switch picks between the member tip text
            // and the closed text.
            watermarkView.setText((presenter.getGroup().isSafeMode() || TeamConfig.isCustomWatermark())
                    ? R.string.chat_setting_watermark_tips_member
                    : R.string.chat_setting_watermark_close);
            switchWatermark.setVisibility(View.GONE);
        }
    }

    private boolean canEditGroupName() {
        if (presenter.getGroup() != null && presenter.getGroup().isCanEditGroupName()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * groupType 1 is what the name-row click treats as a one-to-one chat with a single user.
     */
    private boolean isSingleChat() {
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The switch is reset from the model before the toast whatever the outcome, so a failed
     * request puts the switch back to the stored state. The tracking event is sent only on
     * success, with a status label that depends on the new collected state.
     */
    private void onCollectResult(boolean isSuccess) {
        String status = "";
        switchCollect.setChecked(presenter.getGroup().isCollected());
        if (isSuccess) {
            if (presenter.getGroup().isCollected()) {
                ToastUtils.showToast(groupSettingActivity, R.string.setting_succ);
                status = "已开启";
            } else {
                ToastUtils.showToast(groupSettingActivity, R.string.toast_65);
                status = "已关闭";
            }
            FileTrackUtils.traceEvent("session_settings_favorite", status);
        } else {
            ToastUtils.showToast(groupSettingActivity, R.string.toast_66);
        }
    }

    /**
     * Works like onCollectResult but inverts the switch as refreshPush does, and writes each
     * branch to the "chatsetting" log category before showing the toast.
     */
    private void onPushResult(boolean isSuccess) {
        AppLog.writeCategory("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack isSuccess:" + isSuccess);
        String status = "";
        switchPush.setChecked(!presenter.getGroup().isEnablePush());
        if (isSuccess) {
            if (presenter.getGroup().isEnablePush()) {
                AppLog.writeCategory("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + groupSettingActivity.getString(R.string.ext_512));
                ToastUtils.showToast(groupSettingActivity, R.string.ext_512);
                status = "已开启";
            } else {
                AppLog.writeCategory("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + groupSettingActivity.getString(R.string.ext_513));
                ToastUtils.showToast(groupSettingActivity, R.string.ext_513);
                status = "已关闭";
            }
            FileTrackUtils.traceEvent("session_settings_alert", status);
        } else {
            AppLog.writeCategory("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + groupSettingActivity.getString(R.string.ext_514));
            ToastUtils.showToast(groupSettingActivity, R.string.ext_514);
        }
    }

    private void onTopResult(boolean isSuccess) {
        // Resetting from isTop() undoes the user's toggle when the request failed, and confirms it
        // when it succeeded.
        switchTop.setChecked(presenter.getGroup().isTop());
        if (isSuccess) {
            int tipRes = presenter.getGroup().isTop() ? R.string.chat_setting_session_top_tip
                    : R.string.chat_setting_session_untop_tip;
            ToastUtils.showToast(groupSettingActivity, tipRes);
        } else {
            ToastUtils.showToast(groupSettingActivity, R.string.toast_66);
        }
    }

    /**
     * Syncs only from isSafeMode, not from the custom watermark flag. On failure, the toast is
     * chosen by the current safe-mode state.
     */
    private void onWatermarkResult(boolean isSuccess) {
        switchWatermark.setChecked(presenter.getGroup().isSafeMode());
        if (!isSuccess) {
            ToastUtils.showToast(groupSettingActivity, presenter.getGroup().isSafeMode() ? R.string.ext_507 : R.string.ext_508);
        }
    }


    private void openSingleChat(String singleUserId) {
        MessageActions.startChat(groupSettingActivity, singleUserId);
    }

    /**
     * isQuit separates leaving the group, which is traced and then handed to
     * presenter.onGroupQuit(null), from the other successful outcome, which only sends a different
     * tracking event.
     */
    public void onQuitGroupResult(boolean success, boolean isQuit) {
        if (success) {
            ToastUtils.showToast(groupSettingActivity, R.string.ext_509);
            if (isQuit) {
                FileTrackUtils.traceSimpleEvent("session_settings_quit");
                presenter.onGroupQuit(null);
            } else {
                FileTrackUtils.traceSimpleEvent("session_settings_cutdownuser");
            }
        } else {
            ToastUtils.showToast(groupSettingActivity, R.string.ext_183);
        }
    }

    public void showGroupIdNull() {
        ToastUtils.showToast(groupSettingActivity, R.string.group_id_is_null);
    }

    void refreshNewMemberHistory() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().isNewMemberCanViewHistory() && !presenter.getGroup().isGroupManagerIsMe()) {
            groupNewViewHistoryView.setVisibility(View.VISIBLE);
            newMemberViewHistoryTipsView.setVisibility(View.VISIBLE);
        } else {
            groupNewViewHistoryView.setVisibility(View.GONE);
            newMemberViewHistoryTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * For groupType 2, the row appears at once and its text is filled in later by the background
     * count. For example, a count of 0 shows group_robot_not_created with an arrow to a manager,
     * or the "manager hasn't created" text with no arrow to others; a count of 3 shows the
     * formatted number with the arrow.
     */
    void refreshRobot() {
        if (isActivityFinishing()) {
            return;
        }

        if (presenter.getGroup().groupType == 2) {
            groupSettingActivity.findViewById(R.id.ll_group_robot).setVisibility(View.VISIBLE);
            groupSettingActivity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.VISIBLE);
            TextView tvGroupRobotInfo = (TextView) groupSettingActivity.findViewById(R.id.tv_group_robot_num);
            View ivGroupRobotArrow = groupSettingActivity.findViewById(R.id.iv_group_robot_arrow);

            // The database count runs on the IMSdk pool to keep the query off the main thread. The
            // result is posted back with runOnUiThread because the views may only be changed
            // there.
            IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    final int robotCount = ConversationDao.countRobots(presenter.getGroup().groupId, presenter.getGroup().isGroupManagerIsMe());

                    groupSettingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (robotCount == 0) {
                                tvGroupRobotInfo.setText(presenter.getGroup().isGroupManagerIsMe() ? R.string.group_robot_not_created : R.string.group_robot_manager_havent_created);
                                ivGroupRobotArrow.setVisibility(presenter.getGroup().isGroupManagerIsMe() ? View.VISIBLE : View.GONE);
                            } else {
                                tvGroupRobotInfo.setText(groupSettingActivity.getString(R.string.group_robot_number_of_robots, robotCount));
                                ivGroupRobotArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });

        } else {
            groupSettingActivity.findViewById(R.id.ll_group_robot).setVisibility(View.GONE);
            groupSettingActivity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.GONE);
        }
    }


    protected void refreshAnnouncement() {
        if (isActivityFinishing()) {
            return;
        }
        // The placeholder is set before the asynchronous read, so if no announcement is cached, or
        // the cached one is deleted, the empty text is what stays on screen.
        boolean canView = presenter.getGroup() != null && presenter.getGroup().groupType == 2;
        if (canView) {
            announcementLayout.setVisibility(View.VISIBLE);
            announTitleView.setVisibility(View.GONE);
            announContentView.setVisibility(View.GONE);
            announEmptyView.setVisibility(View.VISIBLE);
            announEmptyView.setText(R.string.no_announcement);
            // Emits at most one item: a null cache entry skips onNext and only completes, so the
            // consumer never runs. The read happens on the io scheduler, and the result is handled
            // on the main thread.
            Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
                @Override
                public void subscribe(ObservableEmitter<ChatBannerBean> e) throws Exception {
                    ChatBannerBean newest = ChatTopCacheItem.getAnnouncement(presenter.getGroup().groupId);
                    if (newest != null) {
                        e.onNext(newest);
                    }
                    e.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChatBannerBean>() {
                @Override
                public void accept(ChatBannerBean chatBannerBean) throws Exception {
                    if (chatBannerBean.isDeleted()) { //该条公告已经被删除，则不显示
                        return;
                    }
                    chatBannerBean.parseParam();
                    announTitleView.setVisibility(View.VISIBLE);
                    announContentView.setVisibility(View.VISIBLE);
                    announEmptyView.setVisibility(View.GONE);
                    announTitleView.setText(chatBannerBean.getTitle());
                    announContentView.setText(chatBannerBean.getContent());
                    // Keeps the id, title and content so that a later tap on the latest
                    // announcement can open its detail screen.
                    announcementEntity = new AnnouncementEntity(chatBannerBean.getSourceId(), chatBannerBean.getTitle(), chatBannerBean.getContent());
                }
            });

        } else {
            announcementLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The badge has three outcomes. Link-space and business groups get the ext_588_2 text on their
     * own background. External groups only make the badge visible, keeping whatever text and
     * background it already had. All others hide it.
     */
    public void refreshGroupName() {
        if (presenter != null && presenter.getGroup() != null) {
            groupNameView.setText(presenter.getGroup().groupName);
            groupNameArrow.setVisibility(presenter.getGroup().isCanEditGroupName() ? View.VISIBLE : View.GONE);
            if (presenter.getGroup().isLinkSpaceGroup() || presenter.getGroup().isBusinessGroup()) {
                groupIconView.setVisibility(View.VISIBLE);
                groupIconView.setText(R.string.ext_588_2);
                groupIconView.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
            } else if (presenter.getGroup().isExtGroup()) {
                groupIconView.setVisibility(View.VISIBLE);
            } else {
                groupIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run once before refresh. It registers this object as the click listener for every
     * clickable row and switch, so onClick sees every id handled in its switch.
     */
    public void initViews() {
        groupNameView = (TextView) groupSettingActivity.findViewById(R.id.tv_group_name);
        groupIconView = (TextView) groupSettingActivity.findViewById(R.id.tv_group_icon);
        groupSettingActivity.findViewById(R.id.ll_group_name).setOnClickListener(this);
        groupQrCodeView = groupSettingActivity.findViewById(R.id.ll_groupQRcode);
        groupClassifyItem = (CommonListItem) groupSettingActivity.findViewById(R.id.group_classify);
        groupQrCodeView.setOnClickListener(this);
        groupSearchView = groupSettingActivity.findViewById(R.id.group_search);
        groupSearchView.setOnClickListener(this);
        //搜索聊天记录的左侧标题需要加粗
        TextView title = (TextView) groupSearchView.findViewById(R.id.left_text);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        switchPush = (SwitchCompat) groupSettingActivity.findViewById(R.id.switch_push);
        switchPush.setOnClickListener(this);

        enableCollectView = groupSettingActivity.findViewById(R.id.enable_collect);
        switchCollect = (SwitchCompat) groupSettingActivity.findViewById(R.id.switch_collect);
        switchCollect.setOnClickListener(this);

        switchTop = (SwitchCompat) groupSettingActivity.findViewById(R.id.switch_top);
        switchTop.setOnClickListener(this);

        groupAdminSettingView = groupSettingActivity.findViewById(R.id.group_admin_setting);
        groupAdminSettingView.setOnClickListener(this);

        groupNewViewHistoryView = groupSettingActivity.findViewById(R.id.group_new_view_history);
        newMemberViewHistoryTipsView = groupSettingActivity.findViewById(R.id.tv_group_new_member_view_history_tips);

        watermarkLayout = groupSettingActivity.findViewById(R.id.ll_group_watermark);
        switchWatermark = (SwitchCompat) groupSettingActivity.findViewById(R.id.switch_watermark);
        watermarkTipsView = (TextView) groupSettingActivity.findViewById(R.id.tv_watermark_tips);
        watermarkView = (TextView) groupSettingActivity.findViewById(R.id.tv_watermark);

        groupClassifyItem.setOnClickListener(this);
        switchWatermark.setOnClickListener(this);

        CommonListItem cliDel = (CommonListItem) groupSettingActivity.findViewById(R.id.delGroupRecord);
        // 4 is View.INVISIBLE, so the delete-record arrow is hidden but still takes up its space
        // in the row.
        cliDel.getSingleHolder().setArrowVisibility(4);
        cliDel.setOnClickListener(this);

        logoutGroupView = groupSettingActivity.findViewById(R.id.logoutGroup);
        logoutGroupView.setOnClickListener(this);


        announcementLayout = groupSettingActivity.findViewById(R.id.ll_group_announcement);
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnounView = announcementLayout.findViewById(R.id.latest_announ_view);
        announTitleView = (TextView) announcementLayout.findViewById(R.id.announ_title);
        announContentView = (TextView) announcementLayout.findViewById(R.id.announ_content);
        announEmptyView = (TextView) announcementLayout.findViewById(R.id.announ_empty);
        announcementTitleBar.setOnClickListener(this);
        latestAnnounView.setOnClickListener(this);
        groupSettingActivity.findViewById(R.id.ll_group_robot).setOnClickListener(this);

        groupNameArrow = groupSettingActivity.findViewById(R.id.iv_group_name_arrow);
        groupAvatarArrow = groupSettingActivity.findViewById(R.id.iv_group_avatar_arrow);
        groupAvatarView = (ImageView) groupSettingActivity.findViewById(R.id.iv_group_avatar);
        ((TextView) groupSettingActivity.findViewById(R.id.tv_group_avatar))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, groupSettingActivity.getResources().getDimensionPixelSize(R.dimen.common_font_fs4));
        groupSettingActivity.findViewById(R.id.ll_group_avatar).setOnClickListener(this);
    }

    /**
     * The tracking event is sent only when clearing succeeded.
     */
    public void onClearRecordResult(boolean isSuccess) {
        if (!isSuccess) {
            ToastUtils.showToast(groupSettingActivity, R.string.ext_511);
        } else {
            ToastUtils.showToast(groupSettingActivity, R.string.ext_510);
            FileTrackUtils.traceSimpleEvent("session_settings_clear");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id registered in initViews; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.ll_group_name:
                // For a fake group, the groupId itself is used as the user id. Otherwise the chat
                // needs exactly one participant id: an empty, null or two-entry list returns
                // without opening anything.
                if (isSingleChat()) {
                    String singleUserId = "";
                    if (presenter.getGroup().isFake) {
                        singleUserId = presenter.getGroup().groupId;
                    } else {
                        if (presenter.getGroup().paticipantIds == null || presenter.getGroup().paticipantIds.size() != 1) {
                            return;
                        }
                        singleUserId = presenter.getGroup().paticipantIds.get(0);
                    }
                    openSingleChat(singleUserId);
                } else {
                    // The name editor opens only when the group allows name editing, the same flag
                    // that shows the name arrow.
                    if (canEditGroupName()) {
                        presenter.editGroupName();
                    }
                }
                break;
            case R.id.ll_groupQRcode:
                presenter.openGroupQrCode();
                break;
            case R.id.group_search:
                SearchLauncher.startChatSearch(groupSettingActivity, presenter.getGroup().groupId, "", "", false);
                break;
            case R.id.group_classify:
                presenter.selectGroupClassify(groupSettingActivity, this.presenter.getGroupClassify());
                break;
            case R.id.group_admin_setting:
                presenter.openAdminSetting();
                break;
            // SwitchCompat toggles its checked state before onClick runs, so isChecked() already
            // holds the new visual state. Push passes it unchanged, while favorite, top and
            // watermark pass its negation; each result callback then resets the switch from the
            // Group model.
            case R.id.switch_push:
                AppLog.writeCategory("chatsetting", "pro: *SettingLayoutViewGroup* onClick switch_push");
                presenter.switchSetting(switchPush.isChecked(), "push");
                break;
            case R.id.switch_collect:
                presenter.switchSetting(!switchCollect.isChecked(), "favorite");
                break;
            case R.id.switch_top:
                presenter.switchSetting(!switchTop.isChecked(), "top");
                break;
            case R.id.switch_watermark:
                // The tracking event is based on the state after the toggle.
                FileTrackUtils.traceSimpleEvent(switchWatermark.isChecked() ? "session_manager_markopen" : "session_manager_markclose");
                // When the team sets a custom watermark, the user cannot turn it off here: a
                // confirm dialog is shown, the switch is forced back on, and no request is sent.
                if (TeamConfig.isCustomWatermark()) {
                    DialogUtils.createHighConfirmDialog(groupSettingActivity, null,
                            groupSettingActivity.getString(R.string.chat_setting_custom_watermark_enable),
                            groupSettingActivity.getString(R.string.sure), null);
                    switchWatermark.setChecked(true);
                    return;
                }
                presenter.switchSetting(!switchWatermark.isChecked(), "watermark");
                break;
            case R.id.delGroupRecord:
                presenter.clearGroupRecord();
                break;
            case R.id.logoutGroup:
                presenter.logoutGroup();
                break;
            case R.id.latest_announ_view:
                if (announcementEntity != null) {
                    Intent intent = new Intent(groupSettingActivity, AnnouncementDetailActivity.class);
                    intent.putExtra("announcement_detail", announcementEntity);
                    AnnouncementParams params = new AnnouncementParams();
                    params.setManager(presenter.getGroup() != null && presenter.getGroup().isGroupManagerIsMe());
                    params.setGroupId(presenter.getGroup() != null ? presenter.getGroup().groupId : "");
                    params.setAnnouncementId(announcementEntity.getId());
                    intent.putExtra(AnnouncementParams.class.getName(), params);
                    // The request codes 117 here and 116 for the announcement list bring the
                    // results back to the activity's onActivityResult.
                    groupSettingActivity.startActivityForResult(intent, 117);
                }
                break;
            case R.id.announ_title_bar:
                presenter.openAnnouncementList(116);
                break;
            case R.id.ll_group_robot:
                // Counts robots again instead of reading the row text. A count of 0 opens robot
                // creation for a manager and does nothing for anyone else; any other count opens
                // the robot list.
                IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        final int robotCount = ConversationDao.countRobots(presenter.getGroup().groupId, presenter.getGroup().isGroupManagerIsMe());
                        groupSettingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent;
                                if (robotCount == 0) {
                                    if (!presenter.getGroup().isGroupManagerIsMe()) {
                                        return;
                                    }
                                    RobotCreateActivity.start(groupSettingActivity, presenter.getGroup().groupId, presenter.getGroup().groupName);
                                    return;
                                } else {
                                    intent = GroupRobotListActivity.createIntent(groupSettingActivity, presenter.getGroup().groupId);
                                }
                                groupSettingActivity.startActivity(intent);
                            }
                        });
                    }
                });
                break;
            case R.id.ll_group_avatar:
                // The same isCanEditGroupName flag that shows the avatar arrow decides whether the
                // avatar can be changed.
                if (presenter == null ||
                        presenter.getGroup() == null ||
                        !presenter.getGroup().isCanEditGroupName()) {
                    return;
                }
                boolean hasCustomIcon = false;
                // A custom avatar is recognised by the is_custom_avatar query parameter being "1";
                // a URL ending "?is_custom_avatar=1" sets the flag, while a missing parameter or a
                // parse error leaves it false.
                if (presenter.getGroup().headerUrl != null) {
                    Uri uri = Uri.parse(presenter.getGroup().headerUrl);
                    try {
                        hasCustomIcon = "1".equals(uri.getQueryParameter("is_custom_avatar"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (hasCustomIcon) {
                    // Restoring the default sends UpdateGroupHeaderRequest with an empty file id.
                    // The loading dialog is dismissed on both success and failure, and the avatar
                    // is redrawn only when the response carries a non-empty headerUrl.
                    avatarPicker.setExtraOption(groupSettingActivity.getString(R.string.restore_default_group_avatar), new Runnable() {
                        @Override
                        public void run() {
                            final String groupId = presenter.getGroup().groupId;
                            LoadingHelper.getInstance().showLoading(groupSettingActivity, null, true, true);
                            NetworkManager.getInstance().enqueue(new UpdateGroupHeaderRequest(groupId, "", new Response.ResponseCallback<JSONObject>() {

                                @Override
                                protected void onSuccess(JSONObject result) {
                                    LoadingHelper.getInstance().dismissLoading();
                                    if (result != null) {
                                        String url = result.optString("headerUrl", "");
                                        if (!TextUtils.isEmpty(url)) {
                                            presenter.getGroup().headerUrl = url;
                                            refreshAvatar();
                                        }
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException exception) {
                                    LoadingHelper.getInstance().dismissLoading();
                                    Toast.makeText(groupSettingActivity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }));
                        }
                    });

                } else {
                    // Clears any restore entry left by an earlier click, so a non-custom avatar
                    // offers only the normal pick options.
                    avatarPicker.setExtraOption(null, null);
                }

                avatarPicker.showPickOptions(new PhotoPickerHelper.FileResultCallback() {
                    @Override
                    public void onFileResult(final File file) {
                        // The picked image is shown center-cropped into a circle at once, before
                        // either request completes.
                        Glide.with(groupSettingActivity).load(file)
                                .bitmapTransform(new CenterCropTransformation(groupSettingActivity), new CropCircleTransformation(groupSettingActivity))
                                .into(groupAvatarView);
                        // The compressed copy, not the picked file, is what gets uploaded.
                        String destFilePath = ImageUtils.compressImage(file.getAbsolutePath(), 300,
                                FilenameUtils.getExtension(file.getName()));
                        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

                            @Override
                            protected void onSuccess(List<KdFileInfo> result) {
                                // The header is changed only when the upload returns at least one
                                // entry whose first file id is non-empty; any other response ends
                                // the flow with no message.
                                if (result != null && result.size() > 0 &&
                                        !TextUtils.isEmpty(result.get(0).getFileId())) {
                                    try {
                                        // After the upload, the picked file is moved into the temp
                                        // directory under a random UUID name; an exception from
                                        // this step is only logged and does not stop the header
                                        // update.
                                        File tmpFile = new File(PathUtils.getTempDir(), UUID.randomUUID().toString());
                                        file.renameTo(tmpFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    final String groupId = presenter.getGroup().groupId;
                                    final String fileId = result.get(0).getFileId();
                                    // The second request links the uploaded file id to the group.
                                    // Its success only updates the model's headerUrl, because the
                                    // view already shows the preview.
                                    NetworkManager.getInstance().enqueue(new UpdateGroupHeaderRequest(groupId, fileId, new Response.ResponseCallback<JSONObject>() {
                                        @Override
                                        protected void onSuccess(JSONObject result) {
                                            String url = result.optString("headerUrl", "");
                                            if (!TextUtils.isEmpty(url)) {
                                                presenter.getGroup().headerUrl = url;
                                            }
                                        }

                                        @Override
                                        protected void onFail(NetworkException exception) {
                                            Toast.makeText(groupSettingActivity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }));
                                }
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                Toast.makeText(groupSettingActivity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The path list and business type are set before the request is enqueued.
                        request.setFilePaths(Collections.singletonList(destFilePath));
                        request.setBizType("gavatar");
                        NetworkManager.getInstance().enqueue(request);
                    }
                });
                break;
        }
    }

    /**
     * Needs initViews to have run first. refreshRobot and refreshAnnouncement finish their work
     * asynchronously after this returns, so those rows may change a moment later.
     */
    public void refresh() {
        refreshGroupName();
        refreshAvatar();
        refreshGroupQrCode();
        refreshClassify();
        refreshCollect();
        refreshAdminSetting();
        refreshWatermark();
        refreshTop();
        refreshPush();
        refreshLogoutVisibility();
        refreshAnnouncement();
        refreshRobot();
        refreshNewMemberHistory();
    }

    /**
     * A null or empty key is logged and dropped, and an unknown key matches no case and does
     * nothing. The keys are the same strings onClick passes to switchSetting.
     */
    public void onSwitchSettingCallBack(boolean isSuccess, String key) {
        if (TextUtils.isEmpty(key)) {
            AppLog.writeCategory("chatsetting", "error: *SettingLayoutViewGroup* switchSettingCallBack key is null");
            return;
        }
        switch (key) {
            case "push":
                onPushResult(isSuccess);
                break;
            case "favorite":
                onCollectResult(isSuccess);
                break;
            case "top":
                onTopResult(isSuccess);
                break;
            case "watermark":
                onWatermarkResult(isSuccess);
                break;
        }
    }

    /**
     * Writes the text straight into the classify row, without the groupType check that
     * refreshClassify applies.
     */
    public void setGroupClassify(String classify) {
        groupClassifyItem.getSingleHolder().setRightText(classify);
    }
}
