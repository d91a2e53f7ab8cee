/*
 * Drives the bottom action bar of a person-detail screen. The constructor binds the bar's views
 * once, and setPersonDetail then chooses which area is visible: the message/call bar, the
 * add-friend bar, or the accept/reject apply bar, based on the person's external, friend, contact,
 * opened and activation flags. Taps go through onClick to opening chat, dialing, adding a friend,
 * or accepting or refusing an application, and the network callbacks report back through
 * PersonDetailActionListener. init and setActionListener are expected to run before
 * setPersonDetail and before any taps, because the visibility logic reads the flags stored by init
 * and the callbacks call the listener.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.event.DialPhoneEvent;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.AddContactResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.SupportDialogUtils;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.dornemex.eas.eclite.ui.utils.TipUtils;
import com.renhe.yzj.R;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.RefuseExtUserRequest;
import com.galvonex.telephone_rec.CallHelper;
import com.galvonex.utils.PhoneCallUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 个人详情界面的底部操作栏
 *
 */
public class PersonDetailBottomBar implements View.OnClickListener {
    /**
     * Host screen whose views are bound in the constructor. It is also the context for dialogs,
     * toasts, intents and broadcasts.
     */
    private Activity activity;
    private View bottomLayout;
    private String title;
    /**
     * Copied from personDetail.defaultPhone in setPersonDetail. Every dial path reads this copy
     * rather than the person object.
     */
    private String defaultPhone;
    /**
     * Stays null until setActionListener is called. Callbacks call it directly once a request
     * succeeds.
     */
    private PersonDetailActionListener actionListener = null;
    private View addExtFriendLayout;
    private View addRootLayout;
    /**
     * Accept/reject area for an incoming friend application. Only the last block of
     * setPersonDetail shows it, and a successful refusal hides it again.
     */
    private View applyOperationLayout;
    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;
    private TextView joinTipText;
    private PersonDetail personDetail;
    private LinearLayout rejectLayout;
    private LinearLayout acceptLayout;
    private TextView acceptText;
    private TextView rejectText;
    private View applyDivider;

    /** 电话按钮文本 */
    private TextView callText;

    /** 发消息按钮文本 */
    private TextView sendMsgText;
    /** 电话按钮图标 */
    private ImageView callIcon;

    /** 发消息按钮图标 */
    private ImageView sendMsgIcon;

    /** 发消息按钮 */
    public View moveButton;
    /** 打电话按钮 */
    public View voipButton;
    private LinearLayout freeCallLayout;
    private TextView freeCallText;
    private View contactDivider;
    /* 是否是展示申请好友界面 */
    private boolean showApplyBar = false;
    private String userId;
    /**
     * Given by init. When non-null, openChat passes it instead of personDetail as the chat's
     * "header" extra.
     */
    private HeaderController.Header header;
    // 0 进入聊天界面, 1 聊天界面点进来
    private int openMode;
    private boolean fromSearch;
    private List<LoginContact> mLoginContacts;
    /* 已拒绝对方的好友申请 */
    private boolean extFriendRefused = false;

    /* 为 true 时隐藏添加栏 */
    private boolean showAddButton;

    /**
     * Looks up every view by id on the activity, so it must be created after the activity's
     * content view is set.
     */
    public PersonDetailBottomBar(Activity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtFriendLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);
        addExtFriendText = (TextView) activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) activity.findViewById(R.id.iv_add_extfriend);
        joinTipText = (TextView) activity.findViewById(R.id.tv_show_join_text);
        rejectLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);
        callText = (TextView) activity.findViewById(R.id.tv_call);
        sendMsgText = (TextView) activity.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) activity.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) activity.findViewById(R.id.im_sendmsg);
        moveButton = activity.findViewById(R.id.move_btn);
        voipButton = activity.findViewById(R.id.voip_btn);
        freeCallLayout = (LinearLayout) activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) activity.findViewById(R.id.tv_extperson_free_call);
        contactDivider = activity.findViewById(R.id.add_contact_divider);
        // Hidden from the start. setPersonDetail shows it only for external non-friends who are
        // contacts.
        contactDivider.setVisibility(View.GONE);

        moveButton.setEnabled(false);
        voipButton.setEnabled(false);

        // This object handles every click itself, and onClick tells the sources apart by view id.
        addExtFriendLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }

    /**
     * 接受对方的好友申请
     *
     * @param wbUserId 对方用户id
     */
    private void acceptExtFriend(final String wbUserId) {
        // A blank id returns quietly, with no request and no message.
        if (StringUtils2.isBlank(wbUserId)) {
            return;
        }
        AcceptExtUserRequest request = new AcceptExtUserRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getErrorMessage());

            }

            @Override
            protected void onSuccess(Void result) {
                // Success does not change any view here. The listener is asked to reload the
                // person and is then told the data changed.
                actionListener.refreshPersonDetail(personDetail);
                actionListener.notifyUpdated(true);
            }
        });
        request.setUserId(wbUserId);
        NetworkManager.getInstance().enqueue(request);
    }


    /**
     * 拒绝对方的好友申请
     */
    private void refuseExtFriend(final String wbUserId) {
        if (StringUtils2.isBlank(wbUserId)) {
            return;
        }
        RefuseExtUserRequest request = new RefuseExtUserRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                ToastUtils.show(activity, activity.getString(R.string.userinfo_extfriend_refuse_tips));
                // Unlike accepting, a refusal updates the views on the spot. The apply bar gives
                // way to the add bar, and the flag below keeps the apply bar from coming back.
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                extFriendRefused = true;
                actionListener.notifyUpdated(true);
            }
        });
        request.setUserId(wbUserId);
        NetworkManager.getInstance().enqueue(request);
    }


    /**
     * Common end point for every plain phone dial. The number is posted as a DialPhoneEvent on the
     * event bus, tracked, and then the recent-contact time is stamped.
     */
    private void callPhone(Activity activity, String phone) {
        CallHelper.onDial();
        FileTrackUtils.trackEvent("contact_info_phone");
        EventBus.post(new DialPhoneEvent(phone, activity));
        recordRecentContact(activity);
    }

    /**
     * Call modes 0 and 2 get the normal call label and mode 1 gets the no-free label. Any other
     * value leaves both labels as they are. Both the main call text and the free-call entry text
     * are kept in step.
     */
    private void updateCallText() {
        switch (TeamConfig.getCallMode()) {
            case 0:
            case 2:
                callText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                freeCallText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                break;
            case 1:
                callText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                break;
        }
    }


    private void openChat() {
        Intent toChat = new Intent();
        toChat.putExtra("userId", userId);
        // Prefers the header supplied through init and falls back to the loaded person detail.
        toChat.putExtra("header", header != null ? header : personDetail);
        toChat.putExtra("title", title);
        toChat.putExtra("defaultPhone", defaultPhone);
        // When openMode is 1, the screen just finishes, so the user goes back instead of a new
        // chat being started. The intent built above is not launched in that case.
        if (1 == openMode) {
            activity.finish();
        } else {
            toChat.setClass(activity, ChatActivity.class);
            // With CLEAR_TOP, any activities above an existing ChatActivity in the task are
            // cleared when it is started.
            toChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(toChat);
        }
    }


    /**
     * Mode 0 goes to freeCall, mode 1 places a plain call to defaultPhone if it isn't blank, and
     * mode 2 asks the user. Any other mode does nothing.
     */
    private void dialByCallType() {
        switch (TeamConfig.getCallMode()) {
            case 0:
                freeCall();
                break;
            case 1:
                if (!StringUtils2.isBlank(defaultPhone)) {
                    call(activity, defaultPhone);
                }
                break;
            case 2:
                showCallChoiceDialog();
                break;
        }
    }


    private void freeCall() {
        // A person who has not opened the service always gets a plain phone call, never a free
        // call.
        if (personDetail != null && !personDetail.hasOpened()) {
            if (!StringUtils2.isBlank(defaultPhone)) {
                call(activity, defaultPhone);
            }
        } else {
            // A free call needs both the user's free-call setting and a non-empty default phone.
            // Otherwise it falls back to picking a number from mLoginContacts.
            if (Me.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                if (personDetail != null && personDetail.isExtFriend()) {
                    // Both events are recorded only for external friends.
                    FileTrackUtils.trackEvent("ptner_detail_call");
                    FileTrackUtils.trackEvent("exfriend_detail_call");
                }
                PhoneCallUtils.startFreeCall(activity, defaultPhone, personDetail.id);
                recordRecentContact(activity);
            } else {
                dialFromContacts(activity, mLoginContacts);
            }
        }
    }

    private void showCallChoiceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item 0 is the free call and item 1 the plain phone call. The click handler below relies
        // on this order.
        final String[] items = new String[2];
        items[0] = activity.getString(R.string.userinfo_free_call);
        items[1] = activity.getString(R.string.userinfo_normal_phone);

        builder.setTitle(activity.getString(R.string.userinfo_please_choose)).setItems(items,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                freeCall();
                                break;
                            case 1:
                                if (!StringUtils2.isBlank(defaultPhone)) {
                                    call(activity, defaultPhone);
                                }
                                break;
                        }
                    }
                });
        builder.create().show();
    }


    /**
     * Gender 2 selects the female drawable and 0 or 1 the male drawable. Any other value leaves
     * both backgrounds unchanged. The main bar and the add bar always get the same drawable.
     */
    private void setGenderBackground(int gender) {
        switch (gender) {
            case 2:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                break;
            case 0:
            case 1:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                break;
        }
    }


    /**
     * Asks the server whether this person may be added. Only when that check succeeds is the
     * contact actually added, through addContactToServer.
     */
    private void requestAddExtFriend(final PersonDetail personDetail) {
        CanAddRequestNew request = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException error) {
                String msg = error.getErrorMessage();
                // Error 1000 shows a confirm dialog with the permission-error title. It uses the
                // server's message, or the built-in permission text if the message is blank, and
                // stops there.
                if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isBlank(msg)) {
                        msg = CollectionUtils2.getString(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogUtils.createShownConfirmDialog(activity, CollectionUtils2.getString(R.string.contact_add_extfriend_permission_error_title),
                            msg, CollectionUtils2.getString(R.string.contact_iknow), null);
                    return;
                } else if (error.getErrorCode() == 1001) {
                    // Error 1001 opens the friend-application dialog instead. Its send button asks
                    // the listener to reload the person.
                    SupportDialogUtils.createExtFriendApplyDialog(activity, userId
                            , personDetail.defaultPhone, CollectionUtils2.getString(R.string.dialog_extfriend_apply_cancel)
                            , null, CollectionUtils2.getString(R.string.dialog_extfriend_apply_send),
                            new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    actionListener.refreshPersonDetail(personDetail);
                                }
                            }, false, false);
                    return;
                }
                // Any other error shows a tip, falling back to a generic server-error text when
                // the message is blank.
                if (StringUtils2.isBlank(msg)) {
                    msg = CollectionUtils2.getString(R.string.request_server_error);
                }
                TipUtils.showTip(activity, msg);
            }

            @Override
            protected void onSuccess(Void result) {
                // 请求成功，添加联系人
                addContactToServer(personDetail);
            }
        });
        // The account checked is the default phone, or the person id when there is no phone. For
        // example, defaultPhone "" means personDetail.id is sent.
        request.setAccount(TextUtils.isEmpty(personDetail.defaultPhone) ? personDetail.id : personDetail.defaultPhone);
        NetworkManager.getInstance().enqueue(request);
    }


    /**
     * Sends a one-element id list. The two null arguments are passed as they stand.
     */
    private void addContactToServer(final PersonDetail personDetail) {
        ArrayList<String> personIds = new ArrayList<String>(1);
        personIds.add(personDetail.id);
        AccountManager.addContacts(activity, null, personIds, null, new ResultCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (response.isSuccess()) {
                    // Reloads using the bar's current personDetail field, not the parameter. The
                    // field may have been replaced while the two requests were running.
                    actionListener.refreshPersonDetail(PersonDetailBottomBar.this.personDetail);
                    // A successful response is cast to AddContactResponse so its resultData can be
                    // handed to MessageActions.
                    AddContactResponse addContactResponse = (AddContactResponse) response;
                    MessageActions.onContactsAdded(activity, addContactResponse.resultData);
                } else {
                    // Starts from the built-in server-error text and uses the response's own error
                    // only when it isn't blank.
                    String showMsg = CollectionUtils2.getString(R.string.contact_error_server);
                    String errorStr = response.getError();
                    if (!StringUtils2.isBlank(errorStr)) {
                        showMsg = errorStr;
                    }
                    TipUtils.showTip(activity, showMsg);
                }
            }

        });
    }

    public void call(Activity activity, final String phone){
        // An empty phone number is ignored.
        if (TextUtils.isEmpty(phone)) return;

        // A number containing "****", such as "123****789", is treated as masked. The real number
        // is fetched by person id and dialed only if the response succeeds with a non-empty
        // result, and nothing is shown otherwise.
        if (!TextUtils.isEmpty(phone) && phone.contains("****")){
            PhoneCallUtils.fetchRealPhone(new Consumer<Response<String>>() {
                @Override
                public void accept(Response<String> response) throws Exception {
                    if (response.isSuccess()){
                        if (TextUtils.isEmpty(response.getResult())){
                            return;
                        }

                        callPhone(activity, response.getResult());
                    }
                }
            }, personDetail.id);
        }else{
            callPhone(activity, phone);
        }
    }
    public void setActionListener(PersonDetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 初始化数据
     *
     */
    public void init(String userId, HeaderController.Header header, String title, int openMode, boolean fromSearch, boolean showApplyBar, boolean showAddButton) {
        this.userId = userId;
        this.fromSearch = fromSearch;
        this.title = title;
        this.openMode = openMode;
        this.header = header;
        this.showApplyBar = showApplyBar;
        this.showAddButton = showAddButton;
    }


    public void recordRecentContact(final Activity activity) {
        // Nothing is recorded while no person is loaded.
        if (personDetail != null) {
            AsyncExecutor.runInBackground(null, new AsyncExecutor.RequestCallback<String>() {
                @Override
                public void run(String params) throws AbsException {
                    // Runs on a background thread and stores the current time, formatted by
                    // CurrentIdHelper, as this person's contact time.
                    PersonDao.getInstance().updateContactTime(personDetail.id, CurrentIdHelper.formatDate(new Date()));
                }

                @Override
                public void onSuccess(String result) {
                    // The recent-contacts broadcast goes out only after the database update
                    // succeeds. Failures are dropped silently below.
                    activity.sendBroadcast(new Intent(
                            "com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void onFailure(String params, AbsException exception) {

                }
            });
        }

    }

    /**
     * 从同事录中打电话
     */
    public void dialFromContacts(final Activity activity, List<LoginContact> contacts) {
        // A null list does nothing, so no call is attempted.
        if (contacts == null) {
            return;
        }
        final List<String> phoneNumbers = new ArrayList<String>();
        for (LoginContact con : contacts) {
            // Keeps only entries of type "P" that have a non-blank value.
            if (con.type.equals("P") && !StringUtils2.isBlank(con.value)) {
                phoneNumbers.add(con.value);
            }
        }
        if (phoneNumbers.size() > 0) {
            // One number is dialed at once, several are offered in a picker, and none does
            // nothing. For example, entries P:111, E:x and P:222 give two numbers, so the picker
            // opens.
            if (phoneNumbers.size() == 1) {
                call(activity, phoneNumbers.get(0));
            } else {
                String[] numbers = phoneNumbers.toArray(new String[]{});
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(CollectionUtils2.getString(R.string.contact_phone_dailing))
                        .setItems(numbers, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                call(activity, phoneNumbers.get(which));
                            }
                        });
                builder.create().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_btn:
                // 发消息
                FileTrackUtils.trackEvent("contact_info_sendmsg");
                if (personDetail != null && personDetail.isExtFriend()) {
                    FileTrackUtils.trackEvent("ptner_detail_msg");
                    FileTrackUtils.trackEvent("exfriend_detail_msg");
                }
                openChat();
                break;
            case R.id.voip_btn:
            case R.id.ll_extperson_free_call:
                // 电话
                if (personDetail != null && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                    dialByCallType();
                } else if (TeamConfig.isVoipEnabled()) {
                    if (personDetail != null) {
                        PhoneCallUtils.startFreeCall(activity, defaultPhone, personDetail.id);
                        recordRecentContact(activity);
                    }
                }
                break;
            case R.id.ll_add_extraf:
                // 添加好友
                if (personDetail != null) {
                    requestAddExtFriend(personDetail);
                }
                break;
            case R.id.ll_extfriend_apply_reject: // 拒绝
                if (personDetail != null) {
                    // Both accept and refuse identify the other side by wbUserId, not by the
                    // person id.
                    refuseExtFriend(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_accept: // 接受
                if (personDetail != null) {
                    acceptExtFriend(personDetail.wbUserId);
                }
                break;
        }
    }


    /**
     * Hides the add entry and the join tip first, so each call starts from a known state. With a
     * null person, only the apply-bar block at the end runs, and it hides that bar.
     */
    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
        addExtFriendLayout.setVisibility(View.GONE);
        joinTipText.setVisibility(View.GONE);
        if (this.personDetail != null) {
            setGenderBackground(this.personDetail.gender);
            defaultPhone = this.personDetail.defaultPhone;

            // The call button is visible when there is a phone number or VoIP is enabled.
            if (StringUtils2.isEmpty(this.personDetail.defaultPhone) && !TeamConfig.isVoipEnabled()) {
                voipButton.setVisibility(View.GONE);
            } else {
                voipButton.setVisibility(View.VISIBLE);
            }
            // This check overrides the previous one. Without free-call permission the call button
            // is hidden even if a phone or VoIP is available.
            if (!Me.isFreeCallEnable()) {
                voipButton.setVisibility(View.GONE);
            }

            /* 处理对外人员界面显示问题 */
            if (this.personDetail.isExtPerson()) {
                // An external non-friend sees the add bar instead of the message/call bar. The
                // join tip is shown only if they have not opened the service.
                if (!this.personDetail.isExtFriend()) {     //非好友
                    addRootLayout.setVisibility(View.VISIBLE);
                    addExtFriendLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    if (!this.personDetail.hasOpened()) {    //未开通
                        joinTipText.setVisibility(View.VISIBLE);
                        joinTipText.setText(CollectionUtils2.getString(R.string.act_xtuserinfo_layout_main_show_unopen_tips));
                    } else {                                            //已开通
                        joinTipText.setVisibility(View.GONE);

                    }
                    // Only a non-friend who is already a contact gets the free-call entry and its
                    // divider.
                    if (this.personDetail.isContactFriend) {                //是联系人
                        contactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {                                    //非联系人
                        contactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                } else {                    //是好友
                    // An external friend gets the normal message/call bar, and the add bar is
                    // hidden.
                    addRootLayout.setVisibility(View.GONE);
                    addExtFriendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    joinTipText.setVisibility(View.GONE);
                }
                FileTrackUtils.trackEvent("ptner_detail_open");
                FileTrackUtils.trackEvent("exfriend_detail_open");
            } else {                    //org人员
                // For internal staff, the bar is shown only if the person is activated and is not
                // the current user.
                if (this.personDetail.isAcitived() && !Me.get().isCurrentMe(this.personDetail.id)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {                    //未激活或本人
                    bottomLayout.setVisibility(View.GONE);
                }
                addRootLayout.setVisibility(View.GONE);
            }

            //添加按钮
            if (this.personDetail.isExtPerson() && !this.personDetail.isExtFriend() && !this.personDetail.isContactFriend) {
                // This hides the add area only for external people who are neither friends nor
                // contacts. It runs after the visibility set above, so it overrides it.
                if (showAddButton) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(CollectionUtils2.getString(R.string.contact_add_extfriend));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            } else {
                // In every other case, the add entry shows the send-message label and icon.
                addExtFriendText.setText(CollectionUtils2.getString(R.string.act_xtuserinfo_view_bottom_tv_sendmsg_text));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }

            // A person who has not opened the service always shows the no-free label, whatever the
            // call mode.
            if (!this.personDetail.hasOpened()) {              //未开通
                callText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
            } else {
                updateCallText();
            }
        }
        /* 是否显示申请好友界面 */
        if (showApplyBar && !extFriendRefused
                && personDetail != null
                && !Me.get().isCurrentMe(personDetail.id)
                && personDetail.isExtPerson() && !personDetail.isExtFriend()) {
            //对外人员
            bottomLayout.setVisibility(View.GONE);
            // Reached only when the apply bar was requested, the person has not been refused, is
            // not the current user, and is external but not yet a friend. The apply bar then
            // replaces both other bars.
            addRootLayout.setVisibility(View.GONE);
            applyOperationLayout.setVisibility(View.VISIBLE);
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A direct override of the main bar. The next setPersonDetail call recomputes the bar's
     * visibility anyway.
     */
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * refreshPersonDetail is requested after an accept, a successful contact add, or a send from
     * the application dialog. notifyUpdated(true) follows an accept or a refusal.
     */
    public interface PersonDetailActionListener {
        void refreshPersonDetail(PersonDetail personDetail);

        void notifyUpdated(boolean isUpdated);
    }
}
