/*
 * Takes content handed in by another screen or app (text, an image, a news card, a light-app card
 * or a red-packet card) and forwards it as a chat message to a person, an existing group or a
 * newly created group. onCreate calls initViews, which reads the extras and data URI into fields,
 * fills the preview and then calls dispatchShare; the image case first loads its data on an io
 * thread. dispatchShare builds a SendMessageItem into the shared shareItem field and picks a
 * route: a direct red-packet send, the forward dialog, or the create-group dialog, whose result
 * comes back through onActivityResult. Before sending, each route rebuilds the item with
 * buildShareItem(true), which for light-app and red-packet cards may call a callback URL
 * synchronously. sendShare then resolves the target, sends, and finishes the activity with
 * broadcasts.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.SelectedGroupHolder;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.CollectionUtils2.BitmapUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import android.util.Base64;
import com.galvonex.utils.Md5Util;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardSender;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.AsyncRunner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State flows through fields. readIntent fills them once, the build methods read them and
 * overwrite shareItem, and the send callbacks read shareItem, groupId and userId later. Any new
 * entry point has to run readIntent before building an item.
 */
public class DialogShareChoiceActivity extends BaseFragmentActivity {

    /**
     * Alias of this activity, used inside the anonymous network listener in onActivityResult for
     * isFinishing checks and toasts.
     */
    private Activity activity = this;
    /**
     * Set only after a group is created or chosen in onActivityResult; sendShareAfterBuild passes
     * it to sendShare as an explicit target.
     */
    private Group group = null;
    private String type;//分享的类型
    private String title;//分享的标题
    private String content;//分享的内容
    private String text;//分享的内容  专用于文本形式分享
    private String thumbData;//分享图片的base64编码
    private String thumbUrl;//分享的图片URL地址
    private String webpageUrl;//分享图文点击后打开的网页地址:
    private String imageData;//分享的图片base64编码  ,专用于纯图片方式的分享，区别于图文分享方式
    private String imageDataFile;//分享图片的文件路径
    private String appId;//公共号应用id
    private String appName;//公共号应用名称
    private String unreadMonitor;//应用未读数监控参数
    private String selectedGroupId;//群组分享
    private boolean toChat;

    private String cellContent;//cell上要显示的文本
    private String callbackUrl;// 轻应用回调地址
    private String lightAppId;// 轻应用ID
    private String userId;//个人分享
    private String groupId;//群里分享
    private String theme;//分享创建群，弹出群名编辑框内容
    /**
     * Holds the decoded bytes of imageData for image shares, or of thumbData for news previews;
     * buildImageItem uses their length as a first message length.
     */
    private byte[] imageBytes;
    /**
     * MD5 hex of the base64 image text, used as the cache file name so identical image data maps
     * to one file.
     */
    private String imageHash;
    /**
     * Stays null when neither imageData nor imageDataFile was given, which makes buildImageItem
     * return null.
     */
    private File imageFile;
    private Bitmap imageBitmap;
    private String createGroupMsgContent;//leave message for the group made for several persons

    private Uri uri;
    private Bundle bundle;

    /**
     * Replaced in readIntent by whatever SelectedGroupHolder held, which may be null; it is passed
     * to the create-group dialog.
     */
    private List<PersonDetail> personDetails = new ArrayList<>();
    /**
     * When this is set and groupId is null, dispatchShare sends to the single id, or opens group
     * creation when there are several.
     */
    private String[] personIds = null;

    /**
     * Held weakly so the activity does not keep a dismissed dialog alive; every use checks both
     * the reference and get() for null.
     */
    private WeakReference<ForwardDialog> forwardDialog;

    /**
     * Overwritten by each build method and again by buildShareItem; it is null after a failed
     * image build, which the send paths check.
     */
    private SendMessageItem shareItem;//分享数据对象
    private Button sendButton, cancelButton;
    private EditText shareEdit;
    private TextView titleText , contentText ,appNameText ,comeFromAppNameText;
    private ImageView thumbImage, dataImage;
    private View shareRow;

    /**
     * True when the extras carried a non-empty selectedPersonId; together with the red-packet
     * type, it routes dispatchShare straight to sendRedPacket.
     */
    private boolean hasSelectedPerson;
    private List<ExclusiveRedPacketPerson> redPacketUsers;
    private String redpkgExtType;
    private String groupClass;
    private String redpkgTemplateId = null;
    private String primaryContent;
    /**
     * Read with getInt, so it is 0 when the extra is absent; buildJsonItem writes it unless it
     * equals -1.
     */
    private int customStyle;
    private String contentUrl;

    /**
     * Lets loadImageShare, which runs on an io thread, post view work back to the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guard used right before sending. A null shareItem ends the activity and shows a toast, and
     * the caller must return when this gives false.
     */
    private boolean isShareItemValid() {
        if (shareItem == null) {
            finish();
            ToastUtils.show(activity, getString(R.string.ext_533));
            return false;
        }
        return true;
    }

    /**
     * Sends shareItem to one target and closes the share flow. An explicit group wins. Otherwise
     * groupId is looked up in the cache, and only when groupId is empty is userId looked up as a
     * person. When the lookup finds nothing, the empty target list is passed on as is.
     */
    private void sendShare(Group group, String groupId, String userId, String msgContent) {
        ForwardSender sender = new ForwardSender();
        sender.setToChat(toChat);
        sender.setContext(this);
        List<SendMessageItem> items = new ArrayList<>();
        items.add(shareItem);
        sender.setItems(items, "");
        List<Object> targets = new ArrayList<>();
        if (group == null) {
            if (!TextUtils.isEmpty(groupId)) {
                group = Cache.loadGroup(groupId);
                if (group != null) {
                    targets.add(group);
                }
            } else if (!TextUtils.isEmpty(userId)) {
                PersonDetail person = PersonDao.getInstance().getPerson(userId);
                if (person != null) {
                    targets.add(person);
                }
            }
        } else {
            targets.add(group);
        }

        sender.setTargets(targets);
        sender.setExtraMessage(msgContent, forwardDialog);
        sender.send();

        // The activity ends right after send() returns, and the broadcast asks screens listening
        // for that action to close as well. The second broadcast goes out only for appId "10137"
        // or when a group was preselected.
        finish();
        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        if (TextUtils.equals(appId, "10137") || !TextUtils.isEmpty(selectedGroupId)) {
            MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
        }
    }

    /**
     * The view lookups must come before readIntent and the show methods, which write into these
     * views. After the preview is filled, dispatchShare runs for each known type; an unknown type
     * returns without building or sending anything.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.share_title);
        contentText = (TextView) findViewById(R.id.share_content);
        appNameText = (TextView) findViewById(R.id.share_app_name);
        thumbImage = (ImageView) findViewById(R.id.share_img);
        shareEdit = (EditText) findViewById(R.id.share_edit);
        cancelButton = (Button) findViewById(R.id.share_cancel);
        sendButton = (Button) findViewById(R.id.share_send);
        shareRow = findViewById(R.id.share_rl_3);
        dataImage = (ImageView) findViewById(R.id.share_img_data);
        comeFromAppNameText = (TextView) findViewById(R.id.come_from_app_name);

        readIntent(getIntent());

        // Light-app cards take no extra message, so the edit area is hidden.
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
            findViewById(R.id.share_edit_lay).setVisibility(View.GONE);
        }

        // The layout's own root is hidden; choosing and confirming happen in ForwardDialog
        // instead.
        findViewById(R.id.share_dialog_choice_root).setVisibility(View.GONE);

        // A person share with no group id is mapped to that person's one-to-one group id from the
        // cache, so the built item and the callback request carry a group id.
        if (StringUtils2.isEmpty(groupId) && userId != null) {
            groupId = Cache.getSingleGroupId(userId);
        }

        if (ShareConstants.ShareTypes.NEWS.value().equals(type) || ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
            showNewsShare();
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(type)) {
            showTextShare();
            // showTextShare ends the activity when text is empty; returning here keeps
            // dispatchShare from building a share on a finishing activity.
            if (isFinishing()) {
                return;
            }
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(type)) {
            // 图片在后台线程准备，完成后回到主线程继续分享
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    loadImageShare();
                    e.onNext("");
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {

                        @Override
                        public void accept(Object o) throws Exception {
                            showImageShare();
                            dispatchShare();
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable t) throws Exception {
                            // Any exception escaping loadImageShare, such as malformed base64,
                            // ends the activity without a message.
                            finish();
                        }
                    });
            // Returning keeps the dispatchShare call below from running before the image is
            // loaded; the subscriber above calls it instead.
            return;
        } else if (ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
            // Red-packet shares reuse the news card preview.
            showNewsShare();
        } else {
            return;
        }

        dispatchShare();
    }

    /**
     * True only for the red-packet type with a preselected group or person. Red packets without
     * either go through the forward dialog like other cards.
     */
    private boolean isRedPacketShare() {
        return (!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson)
                && ShareConstants.ShareTypes.REDPACKET.value().equals(type);
    }

    /*
    * 同步请求轻应用回调地址，须在后台线程调用
    * */
    private String requestCallbackResult() {
        // Collects the target's display name and avatar: from the cached group when groupId is
        // set, otherwise from the person with code userId. The space replacement just below writes
        // back to callbackUrl, so later calls see the encoded URL, e.g. "a b" becomes "a%20b".
        String nickName = null;
        String headUrl = null;
        String markers = null;

        // 替换空格
        callbackUrl = callbackUrl.replaceAll(" ", "%20");
        if (!TextUtils.isEmpty(groupId)) {
            Group group = Cache.loadGroup(groupId);
            if (group != null) {
                nickName = group.groupName;
                headUrl = group.headerUrl;
                // Mentions are read only for groups whose groupType is 2. buildAtMentions turns
                // the dialog's at-blocks into a comma list of oids, or "all".
                if (group.groupType == 2 &&
                        forwardDialog != null &&
                        forwardDialog.get() != null &&
                        forwardDialog.get().isShowing()) { // 只针对对话框显示的时候才读取
                    markers = buildAtMentions(forwardDialog.get().getAtBlocks(), groupId);
                }
            }
        } else if (!TextUtils.isEmpty(userId)) {
            PersonDetail personDetail = Cache.getPersonByCode(userId);
            if (personDetail != null) {
                nickName = personDetail.name;
                headUrl = personDetail.photoUrl;
            }
        }
        /*
        * 请求参数依次为：
        *   人员code、
        *   群id、
        *   openeid（人员当前网络id）、
        *   用户身份id、
        *   信息、
        *   人员或群名称、
        *   人员或群头像、
        *   被提醒人员、
        *   群类型
        * */
        XTLightAppRequest request = new XTLightAppRequest(callbackUrl, null);
        // The group is loaded again for its type; an empty groupId, or a group missing from the
        // cache, sends a null type.
        Group group = Cache.loadGroup(groupId);
        String groupType = group != null ? String.valueOf(group.groupType) : null;
        // The person code is sent only when there is no group id, so a group share, including a
        // person share mapped in initViews, sends an empty string and the group id instead.
        request.setParams(TextUtils.isEmpty(groupId) ? userId : "",
                groupId, Me.get().open_eid, Me.get().oId,
                content, nickName, headUrl, markers, groupType);
        // This runs synchronously on the calling thread. A failed response yields an empty string,
        // which buildJsonItem still appends to the page URL.
        final Response response = NetworkManager.getInstance().execute(request);
        return response.isSuccess() ? (String) response.getResult() : "";
    }

    /**
     * The first build passes false, so no callback request is made from here on the main thread;
     * each send path rebuilds with true before sending.
     */
    private void dispatchShare() {
        buildShareItem(false);

        // A null item, such as an image share with no usable file, ends the activity.
        if (shareItem == null) {
            finish();
            return;
        }

        if (isRedPacketShare()) {
            sendRedPacket();
        } else {
            // A person list only routes the share when no group id was given. Exactly one id
            // becomes userId for a one-to-one send; any other length, including zero, opens group
            // creation.
            if (personIds != null && groupId == null) {
                if (personIds.length == 1) {
                    userId = personIds[0];
                    showForwardDialog();
                } else {
                    showCreateGroupDialog();
                }
            } else {
                showForwardDialog();
            }
        }
    }

    /**
     * Shows the forward dialog in create-group mode for personIds. Pressing send stores the typed
     * message and opens CreateGroupSettingActivity with request code 2, and onActivityResult then
     * creates or picks the group and sends. Cancelling ends the activity, while a plain dismiss
     * does nothing.
     */
    private void showCreateGroupDialog() {
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", shareItem);
        intent.putExtra("toChat", toChat);
        ForwardDialog.OnCreateGroupListener listener = new ForwardDialog.OnCreateGroupListener() {
            @Override
            public void onCreateGroup(String msgContent) {
                Intent intent = CreateGroupSettingActivity.createIntent(DialogShareChoiceActivity.this,
                        new ArrayList<String>(Arrays.asList(personIds)), theme);
                // Kept in a field because the message is needed only after the group screen
                // returns, in onActivityResult.
                createGroupMsgContent = msgContent;
                startActivityForResult(intent, 2);
            }
        };
        ForwardDialog.OnDismissListener dismissListener = new ForwardDialog.OnDismissListener() {
            @Override
            public void dismiss() {

            }

            @Override
            public void onCancel() {
                finish();
            }
        };

        ForwardDialog forwardDialog = ForwardDialogHelper.show(DialogShareChoiceActivity.this, null,
                intent, personDetails, 1, listener, dismissListener);
        // Stored so onActivityResult and requestCallbackResult can reach the dialog while it is
        // showing.
        DialogShareChoiceActivity.this.forwardDialog = new WeakReference<>(forwardDialog);
    }

    /**
     * Rebuilds the item inside the AsyncRunner body so the callback URL can be requested. The
     * consumer then checks the item and sends to the preselected group, or to userId when
     * selectedGroupId is empty.
     */
    private void sendRedPacket() {
        AsyncRunner.run(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                buildShareItem(true);
                e.onNext(new Object());
                e.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!isShareItemValid()) {
                    return;
                }
                sendShare(null, selectedGroupId, userId, null);
            }
        });
    }

    /**
     * Used after a group is created or chosen. The group object is the explicit target, so
     * sendShare skips its cache lookups, and the message typed before group creation goes along.
     */
    private void sendShareAfterBuild(final Group target, final String msgContent) {
        AsyncRunner.run(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                buildShareItem(true);
                e.onNext(new Object());
                e.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                sendShare(target, null, null, msgContent);
            }
        });
    }

    /**
     * Opens the confirm dialog with a preselected target list. With a selectedGroupId, only that
     * cached group is offered, and dismissing also closes the web flow. Otherwise the cached group
     * for groupId is used, falling back to the userId person when the group is not cached or
     * groupId is empty.
     */
    private void showForwardDialog() {
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", shareItem);
        intent.putExtra("toChat", toChat);
        List<Object> targets = new ArrayList<>();
        ForwardDialog.OnDismissListener dismissListener;
        if (!TextUtils.isEmpty(selectedGroupId)) {
            if (!TextUtils.isEmpty(selectedGroupId)) {
                Group group = Cache.loadGroup(selectedGroupId);
                if (group != null) {
                    targets.add(group);
                }
            } else if (TextUtils.isEmpty(userId)) {
                PersonDetail person = PersonDao.getInstance().getPerson(userId);
                if (person != null) {
                    targets.add(person);
                }
            }
            // Dismissing a preselected-group share ends this activity and sends both close
            // broadcasts.
            dismissListener = new ForwardDialog.OnDismissListener() {
                @Override
                public void dismiss() {
                    finish();
                    MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                    MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
                }
            };
        } else {
            if (!TextUtils.isEmpty(groupId)) {
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    if (!TextUtils.isEmpty(userId)) {
                        PersonDetail person = PersonDao.getInstance().getPerson(userId);
                        if (person != null) {
                            targets.add(person);
                        }
                    }
                } else {
                    targets.add(group);
                }
            } else if (!TextUtils.isEmpty(userId)) {
                PersonDetail person = PersonDao.getInstance().getPerson(userId);
                if (person != null) {
                    targets.add(person);
                }
            }
            dismissListener = new ForwardDialog.OnDismissListener() {
                @Override
                public void dismiss() {
                    // Only message type 13 items, which buildShareItem builds for red packets,
                    // also close the web view on dismiss.
                    if (shareItem.msgType == 13) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
                    }
                    finish();
                }
            };
        }

        final ForwardDialog dialog = ForwardDialogHelper.show(DialogShareChoiceActivity.this, targets,
                intent, 1, dismissListener);

        // The helper can return null; then there is nothing to confirm and the activity ends.
        if (dialog == null) {
            finish();
            return;
        }

        forwardDialog = new WeakReference<>(dialog);
        // On send, the buttons and input are disabled first, so a second tap cannot start another
        // build and send while the first is running.
        dialog.setOnSendListener(new ForwardDialog.OnSendListener() {
            @Override
            public void onSend(final String msg) {
                View btn = dialog.getSendButton();
                View cancel = dialog.getCancelButton();
                if (btn != null) {
                    btn.setEnabled(false);
                }
                if (cancel != null) {
                    cancel.setEnabled(false);
                }
                dialog.setInputEnabled(false);
                // The item is rebuilt with the callback request. The typed text msg goes along as
                // the extra message, and selectedGroupId, when present, overrides groupId as the
                // target.
                AsyncRunner.run(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        buildShareItem(true);
                        e.onNext(new Object());
                        e.onComplete();
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!isShareItemValid()) {
                            return;
                        }
                        sendShare(null,
                                !TextUtils.isEmpty(selectedGroupId) ? selectedGroupId : groupId,
                                userId, msg);
                    }
                });
            }
        });
    }

    /**
     * Builds the item for the current type and stores it in shareItem; an unknown type returns
     * early and leaves shareItem as it was. Light-app items get message type 7 and red packets 13.
     * The flag matters only for these two types with a non-empty callbackUrl, because it decides
     * whether the synchronous callback request runs.
     */
    private void buildShareItem(boolean requestCallback) {
        SendMessageItem item = null;
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type) || ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
            int msgType = TextUtils.equals(ShareConstants.ShareTypes.LIGHT_APP.value(), type)
                    ? 7 : 13;
            String callbackResult = "";
            if (TextUtils.isEmpty(callbackUrl)) {
                item = buildJsonItem(callbackResult, msgType);
            } else {
                if (requestCallback) {
                    callbackResult = requestCallbackResult();
                }
                item = buildJsonItem(callbackResult, msgType);
            }
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(type)) {
            item = buildImageItem();
        } else if (ShareConstants.ShareTypes.NEWS.value().equals(type)) {
            item = buildNewsItem("");
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(type)) {
            item = buildTextItem();
        } else {
            return;
        }
        shareItem = item;
    }

    /**
     * Extras are read first. The data URI's query parameters only fill type, appId, appName,
     * title, content, thumbData and webpageUrl when the extra was blank. For example, an extra
     * title "A" and a URI with title=B keep "A".
     */
    private void readIntent(Intent intent) {

        if (intent == null)
            return;

        bundle = intent.getExtras();
        if (bundle != null) {
            type = bundle.getString("shareType");
            appId = bundle.getString("appId");
            appName = bundle.getString("appName");
            title = bundle.getString("title");
            content = bundle.getString("content");
            thumbData = bundle.getString("thumbData");
            thumbUrl = bundle.getString("thumbUrl");
            webpageUrl = bundle.getString("webpageUrl");
            text = bundle.getString("text");
            imageData = bundle.getString("imageData");
            imageDataFile = bundle.getString("imageDataFile");
            cellContent = bundle.getString("cellContent");
            callbackUrl = bundle.getString("callbackUrl");
            lightAppId = bundle.getString("lightAppId");

            userId = bundle.getString("userId");
            toChat = bundle.getBoolean("toChat", false);

            // A selected person marks the share as person-targeted, and it also becomes userId
            // when no userId extra was given.
            String selectedPersonId = bundle.getString("selectedPersonId");
            if (!TextUtils.isEmpty(selectedPersonId)) {
                hasSelectedPerson = true;
            }

            if (userId == null) {
                userId = selectedPersonId;
            }
            groupId = bundle.getString("groupId");
            personIds = bundle.getStringArray("personIdArray");
            // The holder is a one-shot handoff: the list is taken and the holder is cleared, so a
            // later screen does not see it.
            personDetails = (List<PersonDetail>) SelectedGroupHolder.getInstance().get();
            SelectedGroupHolder.getInstance().set(null);

            theme = bundle.getString("theme");
            unreadMonitor = bundle.getString("unreadMonitor");
            selectedGroupId = bundle.getString("selectedGroupId");
            // Null when the extra is absent, in which case buildJsonItem adds no users array and
            // no mention text.
            redPacketUsers = (ArrayList<ExclusiveRedPacketPerson>) bundle.getSerializable("users");
            redpkgExtType = bundle.getString("redpkgExtType");

            groupClass = bundle.getString("groupClass");
            redpkgTemplateId = bundle.getString("redpkgTemplateId");
            primaryContent = bundle.getString("primaryContent");
            customStyle = bundle.getInt("customStyle");
            contentUrl = bundle.getString("contentUrl");
        }

        uri = intent.getData();

        if (uri != null) {
            if (StringUtils2.isBlank(type))
                type = uri.getQueryParameter("shareType");
            if (StringUtils2.isBlank(appId))
                appId = uri.getQueryParameter("appId");
            if (StringUtils2.isBlank(appName))
                appName = uri.getQueryParameter("appName");
            if (StringUtils2.isBlank(title))
                title = uri.getQueryParameter("title");
            if (StringUtils2.isBlank(content))
                content = uri.getQueryParameter("content");
            if (StringUtils2.isBlank(thumbData))
                thumbData = uri.getQueryParameter("thumbData");
            if (StringUtils2.isBlank(webpageUrl))
                webpageUrl = uri.getQueryParameter("webpageUrl");
        }
    }

    /**
     * Turns the dialog's at-blocks into the markers parameter. Only blocks of type "at" with
     * non-empty data count, and an "all" block stops the scan and yields "all". Other ids are
     * deduplicated in a set, resolved to persons of the group, and their non-empty oids are joined
     * by commas. For example, blocks u1, u2, u1 give {u1, u2}, and oids o1 and o2 give "o1,o2" in
     * query order. No usable block or no oid returns null.
     */
    private static String buildAtMentions(List<MarkBlock> targets, String groupId) {
        Set<String> usersId = null;
        boolean hasAtAll = false;
        if (targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                MarkBlock block = targets.get(i);
                if (block == null || !"at".equals(block.getType())) {
                    continue;
                }
                String atInfo = block.getData();
                if (!TextUtils.isEmpty(atInfo)) {
                    if ("all".equals(atInfo)) {
                        hasAtAll = true;
                        break;
                    }
                    if (usersId == null) {
                        usersId = new HashSet<>();
                    }
                    usersId.add(atInfo);
                }
            }
        }

        String mentions = null;
        if (hasAtAll) {
            mentions = "all";
        } else if (usersId != null && !usersId.isEmpty()) {
            List<PersonDetail> persons = PersonDao.getInstance().queryPersons(
                    new ArrayList<>(usersId), groupId == null ? "" : groupId, false);
            if (persons != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < persons.size(); i++) {
                    PersonDetail person = persons.get(i);
                    if (person != null && !TextUtils.isEmpty(person.oid)) {
                        builder.append(person.oid).append(",");
                    }
                }
                if (builder.length() > 0) {
                    // Drops the trailing comma, so "o1,o2," becomes "o1,o2".
                    mentions = builder.substring(0, builder.length() - 1);
                }
            }
        }
        return mentions;
    }

    /**
     * Builds a card item whose fields are serialized as JSON into param. Light apps carry
     * cellContent as content and get the callback result appended to the page URL. Other types
     * keep the raw URL and content, and red packets may add a users array and mention text. A
     * JSONException is printed, and the partly filled item is still returned.
     */
    public SendMessageItem buildJsonItem(String callbackResult, int msgType) {
        shareItem = new SendMessageItem();
        JSONObject json = new JSONObject();
        String contentTemp = "";
        try {
            json.put("title", title);
            json.put("thumbData", thumbData);
            json.put("appId", appId);
            json.put("appName", appName);
            json.put("unreadMonitor", unreadMonitor);

            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    json.put("thumbUrl", thumbUrl);
                }
                json.put("pubAccId", appId);
                String newUrl = webpageUrl;
                if (webpageUrl.contains("?")) {
                    if (webpageUrl.endsWith("?")) {
                        newUrl = webpageUrl + callbackResult;
                    } else {
                        newUrl = webpageUrl + "&" + callbackResult;
                    }
                } else {
                    newUrl = webpageUrl + "?" + callbackResult;
                }
                json.put("webpageUrl", newUrl);
                json.put("content", cellContent);
                json.put("lightAppId", lightAppId);
            } else {
                json.put("webpageUrl", webpageUrl);
                json.put("content", content);
                // Each red-packet user is added to the users array and appended as " @name" to
                // text that starts from the formatted title; users Ann and Bo make it end in "
                // @Ann @Bo".
                if (redPacketUsers != null) {
                    contentTemp = String.format(getString(R.string.ext_534), title);
                    JSONArray mentionArray = new JSONArray();
                    for (int i = 0; i < redPacketUsers.size(); i++) {
                        JSONObject userItem = new JSONObject();
                        userItem.put("avatarUrl", redPacketUsers.get(i).avatarUrl);
                        userItem.put("wbUseId", redPacketUsers.get(i).wbUseId);
                        userItem.put("name", redPacketUsers.get(i).name);
                        mentionArray.put(i, userItem);
                        contentTemp += " @" + redPacketUsers.get(i).name;
                    }
                    json.put("users", mentionArray); // 需要提醒的人
                }
                if (redpkgExtType != null) {
                    json.put("redpkgExtType", redpkgExtType);
                }
            }
            if (!TextUtils.isEmpty(primaryContent)) {
                json.put("primaryContent", primaryContent);
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                json.put("contentUrl", contentUrl);
            }
            // Because getInt defaults to 0, an absent extra still writes "customStyle":0; only -1
            // leaves it out.
            if (customStyle != -1) {
                json.put("customStyle", customStyle);
            }
            if (!TextUtils.isEmpty(redpkgTemplateId)) {
                json.put("redpkgTemplateId", redpkgTemplateId);
            }

            shareItem.msgType = msgType;
            // For type 13, the chat text is the mention text when users were given, otherwise a
            // formatted string with the title; other types show the title.
            if (msgType == 13) {
                shareItem.content = TextUtils.isEmpty(contentTemp) ?
                        String.format(getString(R.string.ext_535), title) : contentTemp;
            } else {
                shareItem.content = title;
            }

            shareItem.groupId = groupId;
            shareItem.toUserId = userId;
            shareItem.param = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareItem;
    }

    /**
     * An empty text logs and ends the activity, and initViews checks isFinishing right after.
     * Otherwise the text is shown on up to four lines with the source app label.
     */
    public void showTextShare() {
        if (StringUtils2.isEmpty(text)) {
            CollectionUtils2.logError("error:text is null");
            finish();
            return;
        } else {
            shareRow.setVisibility(View.GONE);
            titleText.setText(text);
            titleText.setSingleLine(false);
            titleText.setMaxLines(4);
            comeFromAppNameText.setVisibility(View.VISIBLE);
            // Falls back to a generic label when appName is empty, otherwise formats the app name
            // into the label.
            comeFromAppNameText.setText(StringUtils2.isEmpty(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));
        }
    }

    /**
     * Runs on the main thread after loadImageShare. When decoding failed, imageBitmap is null and
     * the view keeps its current content, such as the placeholder set for file-based images.
     */
    public void showImageShare() {
        shareRow.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        dataImage.setVisibility(View.VISIBLE);
        if (imageBitmap != null) {
            dataImage.setImageBitmap(imageBitmap);
        }
        comeFromAppNameText.setVisibility(View.VISIBLE);
        comeFromAppNameText.setText(StringUtils2.isEmpty(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));
    }

    /**
     * Runs on an io thread, and base64 imageData takes precedence over imageDataFile. With only a
     * file path, the file is remembered and ImageLoader fills the preview on the main thread. With
     * data, the bytes are decoded, a scaled preview bitmap is made, and the bytes are written to a
     * cache file named by the MD5 of the data unless it already exists. With neither, imageFile
     * stays null.
     */
    private void loadImageShare() {
        if (TextUtils.isEmpty(imageData)) {
            if (!TextUtils.isEmpty(imageDataFile)) {
                imageFile = new File(imageDataFile);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.display(MelvenixApplication.getContext(), imageDataFile, dataImage, R.drawable.common_img_place_pic, false);
                    }
                });
            }
        } else {
            // The data-URI prefix is cut at the first comma, so "data:image/png;base64,XYZ" keeps
            // "XYZ".
            if (imageData.startsWith("data:")) {
                //data URI 格式:data:<类型>;base64,<base64编码的图片数据>
                imageData = imageData.substring(imageData.indexOf(",") + 1, imageData.length());
            }
            // Base64.decode throws IllegalArgumentException on malformed input; it escapes this
            // method, and the subscriber in initViews then ends the activity.
            imageBytes = Base64.decode(imageData, Base64.DEFAULT);
            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGEDATA;
            // The hash is taken of the text after the prefix is cut, so the same image sent with
            // or without the prefix gets one file name.
            imageHash = Md5Util.md5Hex(imageData);
            Bitmap scaled = null;
            try {
                scaled = ImageUitls.applyStatus(status, this, BitmapUtils.toBitmap(imageBytes));
                scaled = BitmapUtils.scale(scaled, ImageLoader.DEFAULT_SIZE);//对图片进行缩放
                // If scaling gives null, the unscaled decode is used. An exception here only
                // leaves imageBitmap unset, and the file is still written below.
                if (scaled == null) {
                    scaled = BitmapUtils.toBitmap(imageBytes);
                }
                imageBitmap = scaled;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The same data gives the same name, so an existing file is reused instead of
                // being rewritten.
                imageFile = new File(ImageUitls.ImageDirs.cacheDir + imageHash + ".jpg");
                if (!imageFile.exists()) {
                    FileUtils.writeByteArrayToFile(imageFile, imageBytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the card preview, where text, when given, replaces the title. A bad thumbData is
     * printed and leaves the thumbnail unchanged.
     */
    public void showNewsShare() {

        titleText.setText(title);
        if (!StringUtils2.isEmpty(text)) {
            titleText.setText(text);
        }
        appNameText.setText(StringUtils2.isEmpty(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));

        contentText.setText(content);
        if (!StringUtils2.isEmpty(thumbData)) {
            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.THUMBDATA;
            try {
                // Stores the thumbnail bytes in the same field that image shares use for their
                // data.
                imageBytes = Base64.decode(thumbData, Base64.DEFAULT);
                thumbImage.setImageBitmap(BitmapUtils.toBitmap(imageBytes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a message type 4 item that points at imageFile. It returns null when imageFile is
     * missing or does not exist, or when any step throws, and buildShareItem then stores that
     * null.
     */
    public SendMessageItem buildImageItem() {
        shareItem = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            shareItem.groupId = groupId;
            shareItem.toUserId = userId;

            // This first length is replaced below by the file length once the file is known to
            // exist.
            if (imageBytes != null) {
                shareItem.msgLen = imageBytes.length;
            } else if (imageFile != null) {
                shareItem.msgLen = (int) imageFile.length();
            }
            shareItem.msgType = 4;
            shareItem.content = shareItem.msgId;
            shareItem.content = MessageConstants.IMAGE_NORMAL_CONTENT; // 图像默认显示内容
            shareItem.traceless = false;


            if (imageFile != null && imageFile.exists()) {
                shareItem.localPath = imageFile.getPath();
            } else {
                return null;
            }
            File file = new File(shareItem.localPath);
            shareItem.msgLen = Integer.parseInt("" + file.length());
            // The extension is the text after the last dot of the whole path; for example,
            // "/cache/ab12.jpg" gives "jpg".
            if (!TextUtils.isEmpty(shareItem.localPath) && shareItem.localPath.contains(".")) {
                String[] exts = shareItem.localPath.split("\\.");
                shareItem.ext = exts[exts.length - 1];
            }
            shareItem.isGif = 0;
            shareItem.getBundle().putBoolean("isOriginImage", true);

            json.put("isEncrypted", false);
            json.put("sendOriginImg", true);
            json.put("ext", shareItem.ext);
            json.put("msgType", 4);
            json.put("oriPath", shareItem.localPath);
            json.put("ftype", 1);
            shareItem.param = json.toString();
            shareItem = SendMessageItem.buildSendMessageItemParam(shareItem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return shareItem;
    }

    /**
     * A plain text item with message type 2. param only carries appId, and org.json drops the key
     * when appId is null, leaving "{}".
     */
    public SendMessageItem buildTextItem() {
        shareItem = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            shareItem.msgType = 2;
            shareItem.content = text;
            shareItem.groupId = groupId;
            shareItem.toUserId = userId;
            shareItem.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareItem;
    }

    /**
     * News cards reuse the JSON card layout with message type 7; the empty callback result still
     * adds a separator to the page URL.
     */
    public SendMessageItem buildNewsItem(String callbackResult) {
        return buildJsonItem(callbackResult, 7);
    }

    /**
     * Results for request code 1 go to the forward dialog if it is showing. Code 2 is the group
     * settings screen started by showCreateGroupDialog: a cancel or missing data ends the
     * activity, and otherwise resultType decides between creating a new group and using a chosen
     * one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            if (forwardDialog != null &&
                    forwardDialog.get() != null && forwardDialog.get().isShowing()) {
                forwardDialog.get().handleActivityResult(data);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing resultType is treated as 3, which creates a new group.
                int resultType = data.getIntExtra("resultType", 3);
                final String msgContent = createGroupMsgContent;
                switch (resultType) {
                    case 4:
                    // Types 3 and 4 create the group on the server from the returned members, name
                    // and settings.
                    case 3: {
                        final ArrayList<String> personIds = data.getStringArrayListExtra("personIds");
                        String groupName = data.getStringExtra("groupName");
                        String groupClassifyId = data.getStringExtra("groupClassifyId");
                        String customHeaderId = data.getStringExtra("customHeaderId");
                        boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", true);
                        boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);
                        boolean isSaleApp = false;
                        // For the "sale" group class, the user counts as a sales user when the
                        // comma-separated preference contains their userId plus "_ext"; userId 42
                        // matches "7_ext,42_ext". Only then is the group class sent with the
                        // request.
                        if (TextUtils.equals(groupClass, "sale")) {
                            String users = TeamConfig.getStringPref("V8_CRM_UserExtId");
                            if (!StringUtils2.isEmpty(users)) {
                                String[] arrays = users.split(",");
                                for (String str : arrays) {
                                    if (TextUtils.equals(Me.get().userId + "_ext", str)) {
                                        isSaleApp = true;
                                    }
                                }
                            }
                        }
                        Response.Listener callback = new Response.Listener() {
                            @Override
                            protected void onFail(NetworkException e) {
                                // Ends the activity unless it is already finishing, then shows the
                                // failure toast.
                                if (!activity.isFinishing()) {
                                    finish();
                                }
                                ToastUtils.show(activity, getString(R.string.ext_533));
                            }

                            @Override
                            protected void onSuccess(Object o) {
                                handleResponse((JSONObject) o);
                            }

                            private void handleResponse(final JSONObject json) {
                                if (json == null) {
                                    if (!activity.isFinishing()) {
                                        finish();
                                    }
                                    ToastUtils.show(activity, getString(R.string.ext_533));
                                } else {
                                    // The response is parsed and cached on the IM database pool.
                                    // The new group then becomes the target on the UI thread, and
                                    // the item is rebuilt and sent.
                                    IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Group newGroup = CreateGroupRequestV3.parseAndCacheResponse(json);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    group = newGroup;
                                                    groupId = newGroup.groupId;

                                                    sendShareAfterBuild(newGroup, msgContent);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        };

                        // 仅销售类群组传递群类型
                        String postGroupClass = null;
                        if (isSaleApp) {
                            postGroupClass = groupClass;
                        }

                        NetworkManager.getInstance().submit(new CreateGroupRequestV3(groupName, personIds, groupClassifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, postGroupClass, callback));
                    }
                    break;
                    // Type 2 returns an existing group in the extras, which is sent to directly
                    // without a network call.
                    case 2:
                        group = (Group) data.getSerializableExtra("group");
                        groupId = group.groupId;
                        sendShareAfterBuild(group, msgContent);
                        break;
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title bar has to be removed and the content view set before initViews looks up its
        // views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_choice);
        initViews();
    }


}
