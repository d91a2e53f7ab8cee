/*
 * Runs one chat screen for a person, a group or a public account. It reads the chat's ids from the
 * intent extras or the launch URI, resolves the partner and group on the database pool, then
 * builds the message adapter, view model and fetch session on the UI thread in initChatViews. Most
 * outgoing messages are built as SendMessageItem objects and pass through sendMessageItem, which
 * places a pending row and hands the item to MessageSender; results come back through
 * ChatEventSubscriber. Input-bar mode, traceless and important modes, drafts, replies and mentions
 * share fields on the activity, and much cleanup is gated on the initialized flag.
 */
package com.galvonex.im.chat.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.AppPaths;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.message.MsgResultParser;
import com.dornemex.eas.eclite.message.RecallMsgRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.helper.SinglePersonHelper;
import com.dornemex.eas.eclite.model.rules.MessageRules;
import com.dornemex.eas.eclite.support.location.LocationSupport;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.callback.ResponseCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.TipUtils;
import com.dornemex.eas.eclite.ui.utils.UrlUtils;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.galvonex.camera.CameraPicker;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.common.download.FileUriHelper;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.contact.status.PersonStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.euterpelib.VoiceCallback;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.convert.MessageFactory;
import com.galvonex.im.chat.dialog.LocationPermissionHelper;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.event.AppListRequestEvent;
import com.galvonex.im.chat.event.ExtendUpdateEvent;
import com.galvonex.im.chat.event.ExtendUpdateTimeEvent;
import com.galvonex.im.chat.event.NewAnnouncementEvent;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.chat.event.SyncNotActiveEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.helper.ChatGroupHelper;
import com.galvonex.im.chat.helper.MessageHelper;
import com.galvonex.im.chat.model.ChatInfoProvider;
import com.galvonex.im.chat.view.ChatBottomBar;
import com.galvonex.im.forward.ChatMessageForwarder;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.message.GroupSessionManager;
import com.galvonex.im.msgcache.model.ChatCacheInfo;
import com.galvonex.im.send.MessageSender;
import com.galvonex.im.session.MessageUtils;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.MediaPickerHelper;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.module.dispatch.LinkDispatcher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionManager;
import com.galvonex.publicaccounts.PublicAccountSwitch;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.redpacket.RedPacketBuilder;
import com.galvonex.redpacket.RedPacketHelper;
import com.galvonex.redpacket.RedPacketInfo;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.search.launcher.SearchLauncher;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.presenter.PhoneCallPresenter;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.ui.view.CallView;
import com.galvonex.update.UpdateChecker;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.ExtIdUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.RecordPermissionChecker;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.TimeFormatUtil;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.ChatCacheDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.data.prefs.FeaturePrefs;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.AnnouncementRefreshEvent;
import com.melvenix.android.event.FetchFailedEvent;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.LowVersionEvent;
import com.melvenix.android.event.MsgUnreadChangedEvent;
import com.melvenix.android.event.PersonStatusChangeEvent;
import com.melvenix.android.event.SchemeAppClickEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.push.PushNotifier;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.BannerClickListener;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.view.PanelStateListener;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.ActivityRouter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.ClickTracker;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WebPageOpener;
import com.melvenix.android.util.XtMenuHelper;
import com.melvenix.android.util.collector.MessageCollector;
import com.renhe.yzj.R;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.truba.touchgallery.bean.ImageInfo;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Chat screen for a single chat, a group chat or a public account. The group is resolved on the DB
 * thread pool, and the views are built afterwards on the UI thread in initChatViews.
 * It drives the input bar, voice recording, drafts, quick-send screenshots and the title and
 * watermark from the current group; sending, forwarding, media handling, keyboard and
 * voice-recording helpers live here too.
 */
public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {
    /**
     * Shared items restored under the shareObject key. sendPendingItems sends each one by its type
     * (Uri, String, KdFileInfo or ShareImageBean) once a load reports more messages, then clears
     * the list so nothing is sent twice.
     */
    private ArrayList<Object> objectList;
    private Button sendButton;
    private TextView statusTextView;
    private RelativeLayout bannerLayout;
    private ChatBottomBar chatBottomBar;
    private boolean isGroupLoaded;
    private String groupName;
    private String draftText;
    private String shareContent;
    private String shareTitle;
    private boolean fromShare;
    private String shareType;
    private LinearLayout menuLayout;
    private LinearLayout emojiLayout;
    private FrameLayout bottomFrame;
    private ImageButton modeButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton picButton;
    private LinearLayout extendLayout;
    private TextView nameTextView;
    private TextView fullScreenContent;
    private StringBuilder textBuilder;
    private VoiceManager voiceManager;
    private FrameLayout bottomExtraLayout;
    private ImageView shareImage;
    private ImageView mediaImage;
    private TextView hintTextView;
    TextView countdownView;
    private View maskView;
    private PhoneCallPresenter callPresenter;
    private DialogBottom bottomDialog;
    private boolean hasNewAnnouncement;
    /**
     * Fetch session created in initChatViews with sendCallback as its listener. It is null until
     * the group lookup has finished, so code that calls loadMessages has to run after
     * initChatViews.
     */
    public MessageUtils chatSession;
    /**
     * Mention targets read and written through the MarkBlockHelper host methods; clearAtMembers
     * empties the list in place after the full-screen editor returns.
     */
    private List<PersonDetail> personDetails;
    /**
     * Checked first by onBackPressed; when it is showing, back only dismisses it.
     */
    public PopupWindow menuPopup;
    /**
     * Sub-menu popup currently anchored under a bottom-menu button. At most one is shown: clicking
     * any other item, pressing back or handleBackKey dismisses it first.
     */
    private MenuPopupWindow activeMenuPopup;
    /**
     * Loading popup shown while a menu click event or a sendAndShowTip message is being sent;
     * further menu click items are ignored while it is showing.
     */
    private LoadingPopupWindow clickPopup;
    private Runnable pendingRunnable;
    /**
     * Launch URI saved by initArguments and checked again by handleCloudhubUri when back is
     * pressed.
     */
    private Uri mUri;
    /**
     * Mention blocks for the text now in the input box. They are saved with the draft, sent with
     * each text message and replaced when a reply or a draft is applied.
     */
    private List<MarkBlock> markBlocks;
    /**
     * When true and a partner is known, initChatViews sends the sticker stored under a fixed key
     * as soon as the views are built.
     */
    private boolean fromNewMembers = false;
    private SendMessageItem pendingSendItem = null;
    /**
     * From the auto extra. With a non-empty draft, initChatViews calls sendMsg, which sends what
     * restoreDraft has just put into the input box.
     */
    private boolean autoSend = false;
    private boolean isFromSearch = false;
    private boolean isReplyMode = false;
    private int page = 0;
    public List<RecMessageItem> searchMessages = null;
    private int unreadCount = 0;
    private boolean sending = false;
    private ChatEventSubscriber eventSubscriber = new ChatEventSubscriber();
    private List<GroupAppInfo> groupApps = new ArrayList<>();
    private boolean firstResume = true;
    private boolean isKeyboardShown = false;

    /**
     * Fetch callback for chatSession. Both paths remove a pending message 5, which would put the
     * title bar into fetching mode, and while more history exists post message 6 after 300 ms to
     * switch it back.
     */
    private MessageUtils.SendCallback sendCallback = new MessageUtils.SendCallback() {

        @Override
        public void onError(String errorMsg, int errorCode) {
            if (isFinishing()) {
                return;
            }
            uiHandler.removeMessages(5);
            if (chatSession.hasMore()) {
                uiHandler.sendEmptyMessageDelayed(6, 300L);
            }
            // Error codes 101 and 102 lock the input box, send, voice and + buttons through
            // setInputEnabled; other codes leave input usable.
            if (errorCode == 101 || errorCode == 102) {
                setInputEnabled(false);
            }
            // The local-no-exist marker is never shown as text: only its 301 code produces the
            // message-does-not-exist toast. Any other non-empty error text is shown as it is.
            if ("_android_local_no_exist".equals(errorMsg)) {
                if (errorCode == 301) {
                    ToastUtils.showToast(ChatActivity.this, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(ChatActivity.this, errorMsg);
            }
            // The adapter's loading flag is cleared on every error so its load state does not stay
            // set after a failed fetch.
            messageAdapter.isLoading.set(false);
        }

        @Override
        public void onSuccess(@NonNull List<RecMessageItem> newMessages, String msgId12, int msgNo, boolean haveMoreMsg) {
            if (isFinishing()) {
                return;
            }
            // Only the final page stops the indicator; while haveMoreMsg is true message 5 stays
            // pending and the next page follows.
            if (!haveMoreMsg) {
                uiHandler.removeMessages(5);
                if (chatSession.hasMore()) {
                    uiHandler.sendEmptyMessageDelayed(6, 300L);
                }
            }
            // The adapter merges the page itself; msgId12 and msgNo are passed through unchanged.
            messageAdapter.onFetchMsgSucc(newMessages, msgId12, msgNo, haveMoreMsg);
        }
    };

    /**
     * Upload progress arrives as local broadcasts keyed by msg_id. Type 0 marks compression
     * started at 0, type 1 marks it finished at 100, type 2 forwards the progress extra. Other
     * types, and any broadcast before the adapter exists, are ignored.
     */
    private BroadcastReceiver msgProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("type", -1)) {
                case 0:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateFileCompressState(0, true, msgId);
                    }
                    break;
                case 1:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateFileCompressState(100, false, msgId);
                    }
                    break;
                case 2:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        int progress = intent.getIntExtra("progress", 0);
                        messageAdapter.updateFileProgress(progress, msgId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Current input-bar mode: 0 text with optional keyboard, 1 hold-to-talk voice, 2 menu bar, 3
     * text without requesting the keyboard. It starts at -1 so the first setInputMode call is
     * never skipped; callers that must re-apply a mode reset it to -1 first.
     */
    private int inputMode = -1;

    /**
     * Keeps the emoji and + button icons in step with the panel's state.
     */
    PanelStateListener keyboardListener = new PanelStateListener() {

        @Override
        public void onEmojiStateChanged(boolean selected) {
            faceButton.setImageResource(selected ? R.drawable.message_btn_smile_select : R.drawable.message_btn_smile_normal);
        }

        @Override
        public void onMoreStateChanged(boolean selected) {
            if (selected) {
                moreButton.setImageResource(R.drawable.message_btn_more_select);
                // Opening the + panel spins the button from -45 degrees back to 0 over 300 ms.
                ObjectAnimator.ofFloat(moreButton, "rotation", -45.0F, 0.0F).setDuration(300L).start();
            } else {
                moreButton.setImageResource(R.drawable.message_btn_more_normal);
            }
        }
    };

    /**
     * Click handler shared by the input-bar buttons and the multi-select action bar (forward,
     * merge, collect, delete, tag); bindViews and bindInputListeners attach it.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Switches between the menu bar (mode 2) and text (mode 0), first closing any open
                // sub-menu, the keyboard and the action panel so they do not overlap the new
                // layout.
                case R.id.chat_bottom_btn_mode: {
                    if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
                        activeMenuPopup.dismiss();
                    }
                    ActionLogger.hideSoftInput(ChatActivity.this);
                    if (actionPopup.isShow()) {
                        actionPopup.hide();
                    }
                    if (2 == inputMode) {
                        refreshItemState(0);
                    } else {
                        refreshItemState(2);
                    }
                    break;
                }
                case R.id.chat_bottom_btn_voice: {
                    // The voice button's tag is set by setInputMode: true only in voice mode. True
                    // switches to text mode 3, false switches to voice mode 1, and a missing tag
                    // counts as true, giving text mode.
                    Object state = view.getTag();
                    boolean voiceEnable = state != null ? (Boolean) state : true;
                    refreshItemState(voiceEnable ? 3 : 1);
                    break;
                }
                case R.id.chat_bottom_btn_face: {
                    // If the input panel is open, closes it and returns to text mode 3; otherwise
                    // leaves voice mode if needed, opens the emoji page (type 1) and focuses the
                    // input box.
                    if (actionPopup.isInputPanelShown()) {
                        actionPopup.dismissInputPanel();
                        actionPopup.hide();
                        refreshItemState(3);
                    } else {
                        isTracelessTagSet();
                        showEmojiPanel(view, 1);
                        inputEditText.requestFocus();
                        FileTrackUtils.traceEvent("msg_send", "发表情");
                    }
                    break;
                }
                case R.id.chat_bottom_btn_pic: {
                    isTracelessTagSet();
                    actionPopup.hide();
                    pickImage();
                    break;
                }
                // With no group id or an empty box, the editor opens at once. Otherwise the text
                // is written as the draft on the database pool only when no draft exists yet, and
                // the box is cleared only in that case, so an existing draft is never overwritten.
                case R.id.tv_enter_big_input: {
                    FileTrackUtils.trackClick("TextArea");
                    if (TextUtils.isEmpty(groupId)
                            || TextUtils.isEmpty(inputEditText.getText().toString())) {
                        openFullScreenInput();
                    } else {
                        final String text = inputEditText.getText().toString();
                        // Keep the typed text as a draft before opening the full-screen editor
                        IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean needClearEditText;
                                if (TextUtils.isEmpty(XTMessageDataHelper.loadDraft(groupId))) {
                                    XTMessageDataHelper.saveDraft(groupId, text, markBlocks);
                                    needClearEditText = true;
                                } else {
                                    needClearEditText = false;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (needClearEditText) {
                                            inputEditText.setText("");
                                        }
                                        openFullScreenInput();
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
                // A second tap closes whatever is open (input panel first, then the action panel)
                // along with the keyboard. Otherwise it looks for a fresh screenshot, opens the +
                // page (type 0) and refreshes the app list for groupless chats and group types 1
                // and 2.
                case R.id.chat_bottom_btn_more: {
                    isTracelessTagSet();
                    FileTrackUtils.trackClick("session_more");
                    if (actionPopup.isInputPanelShown()) {
                        ActionLogger.hideSoftInput(ChatActivity.this);
                        actionPopup.dismissInputPanel();
                    } else if (actionPopup.isShow()) {
                        ActionLogger.hideSoftInput(ChatActivity.this);
                        actionPopup.hide();
                    } else {
                        hasRecentImage();
                        showEmojiPanel(view, 0);
                        // For one fixed user id the panel opens but the app list is not refreshed.
                        if (TextUtils.equals(userId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                            return;
                        }
                        if (group == null || group.groupType == 1 || group.groupType == 2) {
                            AppListUtils.refreshApps(false, true);
                        }
                    }
                    break;
                }
                case R.id.chat_bottom_btn_send: {
                    sendMsg();
                    break;
                }
                case R.id.chat_bottom_btn_aite: {
                    isTracelessTagSet();
                    actionPopup.hide();
                    openAtMember(false);
                    break;
                }

                // Forward and merge share this branch and log both tracking events. When any
                // selected message cannot be forwarded, a dialog asks first and relayMessages runs
                // only on OK; otherwise forwarding starts at once and the return skips the dialog.
                case R.id.forward_msg:
                case R.id.merge_msg: {
                    FileTrackUtils.trackClick("msg_more_forward");
                    FileTrackUtils.trackClick("more_merge_forward");
                    final List<RecMessageItem> forwardMsgs = new ArrayList<>();
                    if (null == messageAdapter
                            || null == messageAdapter.getSelectedForwardMsgs()) {
                        return;
                    }

                    // The list is copied before any dialog so later selection changes do not alter
                    // what the OK button forwards.
                    boolean isChange = messageAdapter.hasNonForwardableSelected();
                    forwardMsgs.addAll(messageAdapter.getSelectedForwardMsgs());
                    String message = "";
                    String cancel = "";
                    MyDialogBase.DialogButtonListener cancelListener = null;
                    String ok = "";
                    MyDialogBase.DialogButtonListener okListener = null;
                    if (isChange) {
                        message = getString(R.string.part_of_merge_msg_cannot_merge);
                        cancel = CollectionUtils2.getResString(R.string.cancel);
                        cancelListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                FileTrackUtils.traceEvent("merge_forward_warn", "取消");
                            }
                        };
                        ok = getString(R.string.ext_498);
                        okListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFinishing()) {
                                    return;
                                }
                                relayMessages(forwardMsgs);
                            }
                        };
                    } else {
                        relayMessages(forwardMsgs);
                        return;
                    }
                    DialogUtils.createTwoButtonDialog(ChatActivity.this, "",
                            message, cancel, cancelListener, ok, okListener);
                    break;
                }
                // Same pattern as forwarding: a warning dialog when some selected messages cannot
                // be collected, direct collection otherwise. The cancel button does nothing.
                case R.id.collection_msg:
                    FileTrackUtils.trackClick("msg_more_collect");
                    if (null == messageAdapter
                            || null == messageAdapter.getSelectedSecondaryMsgs()) {
                        return;
                    }

                    boolean isC = messageAdapter.hasNonSavableSelected();
                    final List<RecMessageItem> selectSecondaryMsgs = new ArrayList<>();
                    selectSecondaryMsgs.addAll(messageAdapter.getSelectedSecondaryMsgs());
                    if (isC) {
                        String message = "";
                        String cancel = "";
                        MyDialogBase.DialogButtonListener cancelListener = null;
                        String ok = "";
                        MyDialogBase.DialogButtonListener okListener = null;

                        message = getString(R.string.part_of_merge_msg_cannot_collection);
                        cancel = CollectionUtils2.getResString(R.string.cancel);
                        cancelListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };
                        ok = getString(R.string.ext_577);
                        okListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFinishing()) {
                                    return;
                                }
                                collectMessages(selectSecondaryMsgs);
                            }
                        };

                        DialogUtils.createTwoButtonDialog(ChatActivity.this, "",
                                message, cancel, cancelListener, ok, okListener);
                    } else {
                        collectMessages(selectSecondaryMsgs);
                    }
                    break;
                // Opens the to-do notice page with its type extra set to 3.
                case R.id.go_to_tag: {
                    Intent tagIntent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                    tagIntent.putExtra("intent_key_todo_type", 3);
                    startActivity(tagIntent);
                    break;
                }
                // Delete asks for confirmation. On OK the selection is removed from the adapter
                // first, then the view model deletes the same items for this group or public
                // account.
                case R.id.delete_msg: {
                    FileTrackUtils.trackClick("msg_more_delete");
                    FileTrackUtils.trackClick("more_merge_delete");
                    DialogUtils.createDialogAlias(ChatActivity.this, null,
                            getString(R.string.ext_499), getString(R.string.cancel),
                            new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, getString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View view) {
                                    // The selection is read when OK is pressed, not when the
                                    // dialog opened.
                                    List<RecMessageItem> selectedMsgs = messageAdapter.getSelectedMessages();
                                    messageAdapter.removeMessages(selectedMsgs);
                                    chatViewModel.deleteMessages(selectedMsgs,
                                            groupId, ChatActivity.this, publicId);
                                }
                            }, false, false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    /**
     * File name of the pending camera shot. It is also stored through Cache, and onActivityResult
     * reads it back from Cache rather than from this field.
     */
    private String cameraImagePath = "";
    /**
     * WeakHandler created in initView. Message 2 shows the quick-send screenshot and 3 hides it, 5
     * and 6 set the title bar's fetching mode, and 19, 20 and 10001 refresh the adapter.
     */
    private Handler uiHandler = null;

    /**
     * Handles bottom-menu and sub-menu items by their type: menu toggles its sub-menu, app runs
     * handleMenuClick, view opens a page and records the click, click sends an event message.
     * Every non-menu item closes the open sub-menu first.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XtMenu item = (XtMenu) v.getTag();
            if (!"menu".equals(item.getType()) && activeMenuPopup != null) {
                activeMenuPopup.dismiss();
            }
            if ("menu".equals(item.getType())) {
                MenuPopupWindow menuPopup = menuPopupMap.get(item.getId());
                if (menuPopup == null) {
                    return;
                }
                // Tapping the button whose sub-menu is already showing closes it; any other
                // sub-menu is replaced.
                if (activeMenuPopup != null && activeMenuPopup == menuPopup && activeMenuPopup.isShowing()) {
                    activeMenuPopup.dismiss();
                } else {
                    if (activeMenuPopup != null) {
                        activeMenuPopup.dismiss();
                    }
                    activeMenuPopup = menuPopup;
                    // Center the sub menu under the clicked menu button
                    int xOff = v.getWidth() / 2 - activeMenuPopup.getMeasuredWidth() / 2;
                    // Example: a 200 px button and a 300 px popup give 100 - 150 = -50, clamped to
                    // 0 so the popup starts at the button's left edge instead of sliding left of
                    // it.
                    if (xOff < 0) {
                        xOff = 0;
                    }
                    activeMenuPopup.showAsDropDown(v, xOff, 5);
                    activeMenuPopup.setOutsideTouchable(false);
                    activeMenuPopup.update();
                }
            } else if ("app".equals(item.getType())) {
                handleMenuClick(item);
            } else if ("view".equals(item.getType())) {
                openMenuItem(item, null, 0, group);
                String appId;
                // The click is recorded against the chat user, else the partner's id, else an
                // empty id.
                if (!TextUtils.isEmpty(userId)) {
                    appId = userId;
                } else {
                    if (personDetail != null) {
                        appId = personDetail.id;
                    } else {
                        appId = "";
                    }
                }
                ClickTracker.record(appId, item.getId());
            } else if ("click".equals(item.getType())) {
                // A click item sent while the loading popup is showing is dropped, so repeated
                // taps send one event.
                if (clickPopup != null && clickPopup.isShowing()) {
                    return;
                }
                showTipPopup();
                SendMessageItem msg = new SendMessageItem();
                msg.groupId = groupId;
                msg.toUserId = userId;
                // Type 9 event message; sendMessageItem keeps type 9 out of the message list. The
                // param is built by string formatting with the item key and the current client
                // time.
                msg.msgType = 9;
                msg.content = item.getName();
                msg.param = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}",
                        item.getKey(), TimeFormatUtil.getDateTimeFormat().format(new Date()));
                sendItem(msg);
            }
        }
    };

    /**
     * Tapping the quick-send thumbnail hides it through message 3 (removed first so only one is
     * queued) and opens the picture preview; its result returns as request 104, handled with the
     * media-picker results.
     */
    private View.OnClickListener mediaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);

            String url = (String) v.getTag();
            MediaPickerHelper.previewPicture(ChatActivity.this, url, 104);
        }
    };

    /**
     * These four fields hold the location from request 30 until it is passed to
     * startMobileSignRemark.
     */
    private String mFeatureName = "";
    private String lastUrl = "";
    private double mLat = 0.0;
    private double mLon = 0.0;
    /**
     * Audio focus manager for recording; taken in startVoiceRecord and released, then nulled, by
     * stopVoiceRecord and releaseVoice.
     */
    private AudioManager mAudioManager = null;

    /**
     * Registered in onCreate for five actions. The close action finishes only the activity whose
     * group matches the groupId extra; the two share actions finish unless already finishing; the
     * two network actions only toggle the offline banner and return; anything else returns.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String goup = intent.getExtras().getString("groupId");
                if (group == null) {
                    return;
                }
                if (!group.groupId.equals(goup)) {
                    return;
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (isFinishing()) {
                    return;
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                if (null == networkBanner)
                    return;
                // Losing the network also clears the adapter's loading flag through
                // onNetworkUnavailable, so a fetch that cannot finish is not left marked as
                // running.
                if (!NetworkStateReceiver.isNetworkConnected()) {
                    networkBanner.setVisibility(View.VISIBLE);
                    onNetworkUnavailable();
                } else {
                    networkBanner.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                AppLog.logInfo("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (null == networkBanner) {
                    return;
                }
                if (networkBanner.getVisibility() != View.GONE) {
                    networkBanner.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("light_app_share")) {
                if (isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            finish();
        }
    };

    /**
     * Applies a translation result to the message named by INTENT_KEY_MSG_ID. The state is always
     * copied, but the text fields overwrite only when non-empty, so a failure keeps any earlier
     * translation. Messages not in the adapter are ignored.
     */
    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem item = messageAdapter.getMessageById(messageId);
            if (item != null) {
                int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                item.translationState = state;
                if (!TextUtils.isEmpty(translation)) {
                    item.translation = translation;
                }
                if (!TextUtils.isEmpty(translationExtra)) {
                    item.translationExtra = translationExtra;
                }
                messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
                // State 3 means the translation failed
                if (state == 3) {
                    ToastUtils.showToast(context, R.string.chat_msg_translate_fail);
                }
            }
        }
    };

    /**
     * Created in initChatViews. Receivers and events registered in onCreate can arrive before
     * that, which is why many handlers check it for null.
     */
    private ChatAdapterWrapper messageAdapter;

    /**
     * Voice message being recorded: created at record start, its msgLen updated every tick, then
     * replaced by the factory-built voice message when the file is saved. stopVoiceRecord nulls it
     * for a too-short recording, which makes onSaved send nothing.
     */
    private SendMessageItem voiceMessageItem;

    private boolean pendingRefresh = false;
    private boolean pendingScroll = false;

    /**
     * Title tap: in a type 1 chat the target is the single participant id, otherwise the partner's
     * id. Nothing opens when there is no target or when the target is the current user.
     */
    private View.OnClickListener openProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String targetId;
            if (group != null && group.groupType == 1) {
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    targetId = group.paticipantIds.get(0);
                } else {
                    targetId = null;
                }
            } else if (personDetail != null) {
                targetId = personDetail.id;
            } else {
                targetId = null;
            }
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            if (Me.get().isCurrentMe(targetId)) {
                return;
            }
            ActivityRouter.openPersonDetail(ChatActivity.this, targetId);
        }
    };

    /**
     * Watches the input box for the @ picker, the send button and emoji spans.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count == 1 means exactly one character was inserted; when it is '@' the member
            // picker opens. Longer inserts such as paste or setText never open it.
            if (count == 1 && s.toString().substring(start).startsWith("@")) {
                FileTrackUtils.traceEvent("msg_at", "input");
                openAtMember(true);
            }
            // Any text enables the send button and swaps it in for the + button; an empty box
            // swaps back.
            if (s.length() > 0) {
                actionButton.setEnabled(true);
                onInputEmptyChanged(false);
            } else {
                actionButton.setEnabled(false);
                onInputEmptyChanged(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // After every change the bracketed tokens matched by atPattern are turned back into
            // emoji spans.
            EmojiHelper.resetEmojiSpans(ChatActivity.this, s, atPattern);
        }
    };
    private EditText            inputEditText;
    private View                networkBanner;
    private Button              actionButton;
    private RelativeLayout      chatLayout;
    /**
     * Send-time text of a to-do message, from msgSendTime or the scheme_todomsg_sendtime query
     * value; reformatted in initChatViews.
     */
    private String              draftContent;
    /**
     * Message id to jump to, read from the same msgId key as msgId. When set, initChatViews enters
     * jump mode instead of loading the latest cached messages.
     */
    private String              historyCursor;
    /**
     * Draft passed in with the launch; restoreDraft prefers it over the stored draft and applies
     * no mention blocks to it.
     */
    private String              draft;
    /**
     * Event data sent to the customer-service channel by initChatViews when fromCustomerService is
     * true.
     */
    private String              customerServiceEventData;
    private FrameLayout         bottomButtonsLayout;
    private FrameLayout         bottomInputLayout;
    private ChatViewModel       chatViewModel;
    private ImageButton         menuButton;
    private ImageButton         voiceButton;
    private ImageButton         emojiButton;
    private ImageButton         emojiButton2;
    private ImageButton         atButton;
    private ImageButton         atButton2;
    private ImageView           bannerImage;
    private LinearLayout        bottomLayout;
    private LinearLayout        extraLayout;
    private TextView            voiceButton2;
    /**
     * The emoji and + panel. setupFunctionMenu and setupTracelessMenu each create a new instance,
     * so listeners are attached again after every rebuild.
     */
    private EmojiPanelView      actionPopup;
    /**
     * Panel opening queued by showEmojiPanel until the keyboard is reported hidden;
     * handleSoftKeyboardHide runs it once and clears it.
     */
    private Runnable            pendingEmojiAction;
    private String              groupId;
    private PersonDetail        personDetail;
    private String              personId;
    private String              publicId;
    private String              tag;
    /**
     * Set at the end of initChatViews. finish uses it to avoid reading an adapter that does not
     * exist yet.
     */
    private boolean             initialized                = false;
    /**
     * Important-message mode: stamped on the next text message and cleared after that message is
     * handed on. Entering traceless mode clears it.
     */
    private boolean             importantMode              = false;
    /**
     * Reply being composed. sendTextMessage sends this object itself, so the reply fields set by
     * setReplyItem travel with the text; resetReply drops it after sending.
     */
    private SendMessageItem     replyItem                  = null;
    /**
     * Traceless-mode flag. It is flipped by toggleTracelessMode and read by the text, image,
     * media-picker and reply paths to pick traceless message types and limits.
     */
    private boolean             isLoading                  = false;
    private int                 currentPage                = 0;
    private boolean             fromCustomerService        = false;
    /**
     * The event subscriber that is actually registered, in initChatViews, and unregistered in
     * onDestroy.
     */
    private ChatEventSubscriber chatHelper                 = new ChatEventSubscriber();
    /**
     * Restored from the isCreate key and passed to the adapter's constructor.
     */
    private boolean             isAtTop                    = false;
    private int                 groupType                  = -1;
    private String              extraParam                 = null;
    /**
     * True while the finger is more than the cancel distance above the voice button;
     * updateRecordDialog then shows the cancel view instead of the volume meter.
     */
    private AtomicBoolean       isCancelingRecord          = new AtomicBoolean(false);

    /**
     * Banner bar created lazily by showChatBanner; the announcement popup hides its banner and
     * jumpToMessage hides its bar.
     */
    private com.galvonex.im.chat.view.ChatBottomBar chatBannerView;// 文本编辑框
    private RelativeLayout inputBarLayout;

    /**
     * Group of this chat; null for a person never messaged before until the first send response
     * creates one. It is assigned on the database pool in loadGroupInfo and on the UI thread by
     * events and activity results.
     */
    private Group group = null;
    /**
     * Lets setupFunctionMenu ask the panel to refresh its apps only on the first build.
     */
    private boolean hasPendingFetch;

    /**
     * Group apps reported by onBlockedAppsLoaded, shown in the + panel's top row. With none, the
     * panel falls back to the fixed picture, camera, video and file items.
     */
    private List<GroupAppInfo> blockList = new ArrayList<GroupAppInfo>();

    /**
     * Announcement shown by the popup; cleared when a NOTICE banner is dismissed.
     */
    private ChatBannerBean bannerBean;

    /**
     * Workflow banner read from the cache or passed to showChatBanner; cleared when a WORKFLOW
     * banner is dismissed, which also cancels a delayed show.
     */
    private ChatBannerBean pendingBanner;

    private AnnouncementDialog announcementDialog;

    private AnnouncementPopupWindow announcementPopup;

    /**
     * True when the group reports an announcement; the next onAnnouncementLoaded without needShow
     * opens the popup once and clears it.
     */
    private boolean announcementPending;

    /**
     * Icon of the delete action in the multi-select bar, dimmed by setTagEnabled.
     */
    private ImageView tagImage;// 发送按钮

    private FrameLayout aboveMenuLayout;

    private RelativeLayout bottomTagLayout;//聊天时底部tag栏

    private RelativeLayout tagBar;

    private View dividerView;
    /**
     * userId of singgroup chat target.
     */
    private String userId;
    /**
     * The partner's phone put by the person card with userId.
     */
    private String defaultPhone;
    //录音计时器
    private Timer timer = null;
    //录音计时器
    private TimerTask recordTimerTask = null;
    /**
     * Recorder callback created together with voiceManager. onSaved nulls voiceManager, so both
     * are built again before the next recording.
     */
    private VoiceCallback audioPlayer;
    /**
     * Sub-menu popups keyed by menu item id, filled by buildMenuItems only for menu items that
     * have sub-items.
     */
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<String, MenuPopupWindow>();//群组id
    /**
     * Input type persisted on pause through group.inputType: 0 for text modes, 2 for voice; mode 2
     * leaves it unchanged.
     */
    private int inputState = 1;
    //是否打开了@人的人员选择界面
    private boolean atMemberOpened = false;
    /**
     * Message id the unread tip jumps to; set together with unreadMsgId and cleared after the
     * jump.
     */
    private String chatTargetId;
    /**
     * PhoneCallPresenter created on first use by showPersonDetail, separate from callPresenter
     * built in initDefaults.
     */
    private PhoneCallPresenter announcementPresenter;// 无痕聊天
    /**
     * Recording length in 100 ms ticks, advanced by tickRecordTimer and reset to 0 by
     * stopVoiceRecord.
     */
    private long lastClickTime = 0;

    /**
     * When true, relayMessages forwards the selection one message at a time and then resets it to
     * false.
     */
    private boolean flagTwo;
    /**
     * Multi-select state, flipped by each toggleMultiSelect call made while the adapter exists.
     */
    private boolean hasJoined = false;
    private int groupUnreadCount = 0;
    /**
     * Set when a group change needs new messages while history is still loading;
     * resumeReceivingMessages then runs the postponed fetch once and clears it.
     */
    private boolean isPaused = false;
    private boolean multiSelectKept = false;

    private String title;

    //unread
    private TextView unreadTextView;
    /**
     * Id of the first unread message, passed to the adapter by showUnreadTip.
     */
    private String unreadMsgId;
    /**
     * Keeps the unread tip from being shown more than once per activity.
     */
    private boolean unreadTipShown = false;

    // initial menu list
    private List<XtMenu> menu;
    /**
     * Stays -1 unless changed; schemeAppClick uses the person menu for app 10137 only when it
     * equals 1.
     */
    private int chatType = -1;
    private boolean forwardJoined = false;


    /**
     * Bracketed-token pattern compiled in onCreate and used to restore emoji spans after each
     * edit.
     */
    private Pattern atPattern;
    public List<RecMessageItem> recMessages = null;
    /**
     * True while a recording runs. tickRecordTimer returns at once when it is false, so ticks
     * already posted after a stop do nothing.
     */
    private AtomicBoolean isProcessing = new AtomicBoolean(false);

    /**
     * Last keyboard state seen by the layout listener: null before any change, true shown, false
     * hidden.
     */
    private Boolean lastVisibleState = null;
    /**
     * False while a jump or an incremental load is pending; onGroupChangeEvent then postpones its
     * fetch through isPaused until resumeReceivingMessages sets this true again.
     */
    private boolean historyLoaded = true;
    /**
     * Set when the first send created a local group; lets onGroupChangeEvent fetch from the start
     * when nothing synced is cached yet.
     */
    private boolean isLocalGroupCreated = false;
    /**
     * Group change received while the app was in the background; onResume replays it once and
     * clears it.
     */
    private GroupChangeEvent dataManager;

    private String msgId;

    /**
     * Runs on the UI thread every 100 ms while recording. Example: after 125 ticks sec = 12, mSec
     * = 5 and min = 0, so the dialog shows 00:12:5 and msgLen becomes 12. At 590 ticks sec reaches
     * 59 and the recording stops and sends, which caps a voice message near one minute.
     */
    private void tickRecordTimer() {
        if (!isProcessing.get()) {
            return;
        }
        lastClickTime += 1;
        int sec = (int) (lastClickTime / 10);
        int mSec = (int) (lastClickTime % 10);
        int min = sec / 60;
        sec %= 60;
        try {
            updateRecordDialog(String.format(Locale.US, "%1$02d:%2$02d:%3$d", min, sec, mSec), sec);
            // msgLen keeps whole seconds only: 125 ticks give 12.5, truncated to 12.
            voiceMessageItem.msgLen = (int) (lastClickTime / 10.0);
            if (sec > 58) {
                stopVoiceRecord(true);
                return;
            }
        } catch (Exception e) {
            stopVoiceRecord(true);
            e.printStackTrace();
            AppLog.logError("MyTimer onCreate", "Format string error.");
        }
    }

    /**
     * Wraps one local image, with the rotation read from the file, in the list PhotoFilterActivity
     * expects under sl. The result returns as request 5, which sends the first entry's thumb URL.
     */
    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<ImageUrl> mList = new ArrayList<ImageUrl>();
        int rotate = ImageUtils.readPictureDegree(path);
        ImageUrl iUrl = new ImageUrl(path);
        iUrl.setThumbUrl(path);
        iUrl.setRotateDegree(rotate);
        mList.add(iUrl);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", mList);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Decides whether to hide the input bar: always with no group or when the group disables it;
     * for type 1 when the partner is inactive and the chat is not external; for types 3 and 7 when
     * the partner, or else the first participant, has reply 0. For type 1 it also reloads
     * personDetail from the group.
     */
    private boolean shouldHideBottom(final Group group) {
        if (group != null) {
            if (group.isUnableChatBottom()) {
                return true;
            } else {
                if (group.groupType == 1) {
                    personDetail = SinglePersonHelper.getSinglePerson(group);
                    if (personDetail != null) {
                        if (!isExtGroup() && !personDetail.isAcitived()) {
                            return true;
                        }
                    }
                } else if (group.groupType == 3 || group.groupType == 7) {
                    if (personDetail != null) {
                        if (personDetail.reply == 0) {
                            return true;
                        }
                    } else {
                        if (group.paticipant != null && !group.paticipant.isEmpty()) {
                            if (group.paticipant.get(0).reply == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the group both disables the bottom bar and reports a normal chat;
     * every other case, a null group included, returns true. Callers use the result for the
     * title's details button and the phone button.
     */
    private boolean isChatDisabled(final Group group) {
        if (group != null && group.isUnableChatBottom() && group.isChatNormal()) {
            return false;
        }
        return true;
    }

    /**
     * Applies a group to the bottom bar, the title buttons, the external label and the input
     * state; null groups change nothing.
     */
    private void refreshGroupUi(final Group group) {
        if (group != null) {
            groupType = group.groupType;
            boolean shouldHideBottom = shouldHideBottom(group);
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(shouldHideBottom ? View.GONE : View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(shouldHideBottom ? View.GONE : View.VISIBLE);
            // With the bottom bar hidden, the adapter shows its time decoration instead.
            if (shouldHideBottom && messageAdapter != null) {
                messageAdapter.showTimeDecoration();
            }
            // Right button status 0 shows the details icon, a group icon for type 2; otherwise
            // status 4 hides it.
            if (isChatDisabled(group)) {
                titleBar.setRightBtnStatus(0);
                if (group.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(4);
            }
            if (group.groupType == 1) {
                refreshPhoneButton(group);
            }
            if (isExtGroup()) {
                titleBar.setTitleLeftDrawable(R.drawable.contact_tip_wai_label);
            } else {
                titleBar.setTitleLeftDrawable(-1);
            }
            refreshInputState();
        }
    }

    /**
     * Only with a known partner. The second right button stays hidden unless isChatDisabled is
     * true and the partner has a default phone; tapping it offers the call dialog when free calls
     * are enabled, else calls the partner with a confirmation.
     */
    private void refreshPhoneButton(@Nullable Group group) {
        if (personDetail != null) {
            if (!isChatDisabled(group) || TextUtils.isEmpty(personDetail.defaultPhone)) {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            } else {
                titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //单聊单独处理一下声音电话聊天功能屏蔽
                        if (Me.isFreeCallEnable()) {
                            showCallDialog();
                        } else {
                            //还是走常规的
                            showPersonDetail(true);
                        }

                    }
                });
            }
        }
    }

    /**
     * Builds a type 8 file message from a local path: content is the formatted file name, param
     * holds name, extension, size and ftype 0. It runs on the upload pool, so the send is posted
     * to the UI thread.
     */
    private void sendFileMessage(String path, final boolean retry) {
        final SendMessageItem message = new SendMessageItem();
        message.groupId = groupId;
        message.toUserId = userId;
        message.msgType = 8;
        message.content = MessageConstants.FILE_NORMAL_CONTENT;
        message.localPath = path;
        File tmp = new File(path);
        String name = tmp.getName();

        message.content = String.format(getString(R.string.file_name), name);
        // The extension is the text after the last dot of the whole path, taken only when the file
        // name itself has a dot. Example: /sdcard/docs/report.pdf gives pdf; /sdcard/v1.2/README
        // gives none.
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            String[] suffix = message.localPath.split("\\.");
            message.ext = suffix[suffix.length - 1];
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("isEncrypted", false);
            obj.put("name", name);
            obj.put("ext", message.ext);
            obj.put("size", tmp.length());
            obj.put("ftype", 0);
            message.param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(message, retry);
            }
        });

    }

    /**
     * Returns at once when the mode is unchanged, so the same call cannot re-apply a mode. Mode 0
     * shows the text box and can raise the keyboard; 1 shows hold-to-talk; 2 shows the menu bar
     * and hides the picture button; 3 is text without touching the keyboard.
     */
    private void setInputMode(int mode, boolean showKeyboard) {
        if (inputMode == mode)
            return;
        inputMode = mode;
        switch (mode) {
            case 0:
                inputState = 0;
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
                voiceButton2.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                // The keyboard request is delayed 100 ms when the keyboard is not already showing,
                // and sent at once otherwise.
                if (showKeyboard) {
                    inputEditText.requestFocus();
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, !isSoftKeyboardShowing() ? 100 : 0);
                }
                break;
            // Voice mode hides the text box, full-screen entry and send button, closes the panel
            // and tags the voice button true, which bottomClickListener and isTracelessTagSet
            // read.
            case 1:
                inputState = 2;
                ActionLogger.onLeaveTextInput(this);
                actionPopup.hide();
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                voiceButton2.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_select);
                voiceButton.setTag(true);
                break;
            // Menu mode does not change inputState, so the saved input type stays what it was.
            case 2:
                ActionLogger.onLeaveTextInput(this);
                bottomLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                atButton.setVisibility(View.GONE);
                break;
            case 3:
                inputState = 0;
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
                voiceButton2.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                break;
            default:
                break;
        }
    }

    /**
     * Null paths are ignored. Others become a file URI for sendFromUri, which takes the path back
     * out and sends it as an image.
     */
    private void sendLocalPath(final String path, final boolean retry) {
        if (path != null) {
            File temp = new File(path);
            sendFromUri(Uri.fromFile(temp), retry);
        }
    }

    /**
     * Sends the path as a new, compressed image on the upload pool.
     */
    private void sendLocalFile(String path, final boolean retry) {
        sendImageInBackground(path, false, null);
    }

    /**
     * Decides whether a send result belongs to this chat. When both group ids are present they
     * alone decide; otherwise a matching non-empty user id or public id is enough. Example: a
     * first message to a person has no group id yet, so it matches through toUserId.
     */
    private boolean isCurrentChat(String chatUserId, String chatGroupId, String chatPublicId) {
        if (!TextUtils.isEmpty(chatGroupId) && !TextUtils.isEmpty(groupId)) {
            return chatGroupId.equals(groupId);
        } else if (!TextUtils.isEmpty(groupId) && TextUtils.equals(chatGroupId, groupId)) {
            return true;
        } else if (!TextUtils.isEmpty(userId) && TextUtils.equals(chatUserId, userId)) {
            return true;
        } else if (!TextUtils.isEmpty(publicId) && TextUtils.equals(chatPublicId, publicId)) {
            return true;
        }
        return false;
    }

    /**
     * 收集图片
     */
    private int collectImageInfos(String msgId, List<RecMessageItem> recMesageList, List<ImageInfo> imageUrlList) {
        // Builds preview entries in list order from types 4, 10, 8 and 15 and returns the index of
        // msgId among them, or -1 when it is not included.
        int currentIndex = -1;
        for (int i = 0; i < recMesageList.size(); i++) {
            RecMessageItem item = recMesageList.get(i);
            if (item.msgType == 4
                    || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity entity = new FileMsgEntity(item);
                ImageInfo image = new ImageInfo();
                image.idOnServer = entity.msgId;
                if (entity.paramJson != null) {
                    entity.parseParam();
                    try {
                        image.mSize = Long.valueOf(entity.size);
                    } catch (NumberFormatException e) {
                    }
                    // File and type 15 messages count only when their extension is an image and
                    // they are not original stickers; they use the file id as the server id.
                    if (entity.msgType == 8
                            || entity.msgType == 15) {
                        if (!ImageUitls.isImageExt(entity.ext)) {
                            continue;
                        }
                        if (entity.isOriginalEmoji()) {
                            continue;
                        }
                        image.idOnServer = entity.fileId;
                    }

                }
                image.setMsgId(entity.msgId);
                image.setGroupId(groupId);
                image.isGifType = entity.isGif;
                if (TextUtils.equals(entity.ext, "gif")) {
                    image.isGifType = 1;
                }
                // fromServer is 0 for type 4 and 1 for the other accepted types; type 15 is also
                // flagged as a secured file.
                image.fromServer = entity.msgType == 4 ? 0 : 1;
                image.isSecFile = entity.msgType == 15;
                // Messages with status 3 or 5 (5 is how a failed send is marked) are kept only
                // when they have a local path, since there is no server copy to show.
                if (item.status == 3
                        || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    } else {
                        image.localPath = item.localPath;
                    }
                }
                // An existing local file always replaces the server copy for display.
                try {
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        image.localPath = item.localPath;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                imageUrlList.add(image);
                if (TextUtils.equals(msgId, entity.msgId)) {
                    currentIndex = imageUrlList.size() - 1;
                }
            }
        }
        return currentIndex;
    }

    /**
     * 动态监听键盘的显示/隐藏
     *
     * @param activity          activity
     * @param keyboardShownTask 键盘显示的时候要做的事情
     * @param keyboardHiddenTask 键盘隐藏的时候要做的时候
     */
    private static void listenKeyboardVisibility(final Activity activity, final Runnable keyboardShownTask, final Runnable keyboardHiddenTask) {
        // The first child of the content frame is measured on every global layout.
        final View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域的bottom
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                // Expected height is the visible window frame; with a translucent status bar the
                // strip above rect.top belongs to the content as well.
                int expectedContentViewHeight = rect.bottom - rect.top;
                if (StatusBarHelper.isStatusBarTranslucent(activity)) {
                    expectedContentViewHeight = expectedContentViewHeight + rect.top;
                }

                int contentViewHeight = contentView.getHeight();

                AppLog.debugReportQuiet("yzj-im", "ChatActivity listenKeyboardVisibility onGlobalLayout, expectedContentViewHeight = "
                        + expectedContentViewHeight + ", actualContentViewHeight = " + contentViewHeight);

                // The content is resized to the visible frame, then the old height is compared. At
                // density 3 the threshold is 300 px: old 2000, visible 1200 means the keyboard
                // opened; old 1200, visible 2000 means it closed. Smaller changes fire neither
                // task.
                if (expectedContentViewHeight != contentViewHeight) {
                    contentView.getLayoutParams().height = expectedContentViewHeight;
                    contentView.requestLayout();

                    // 若contentView的高度发生变化，判断是键盘从hidden -> shown 或者是 shown -> hidden
                    int keyboardThresholdPx = CameraUtil.dip2px(activity, 100.0F);
                    if (expectedContentViewHeight - contentViewHeight > keyboardThresholdPx) {
                        if (keyboardHiddenTask != null) {
                            keyboardHiddenTask.run();
                        }
                    } else if (contentViewHeight - expectedContentViewHeight > keyboardThresholdPx) {
                        if (keyboardShownTask != null) {
                            keyboardShownTask.run();
                        }
                    }
                }
            }
        });
    }

    private void sendFromUri(final Uri uri, final boolean retry) {
        if (uri == null)
            return;
        sendLocalFile(uri.getPath(), retry);
    }

    /**
     * Only with the work-status feature on and a partner with status JSON. The status emoji key
     * maps to a drawable id; without an emoji the id stays 0.
     */
    private void refreshWorkStatus(final Group group, final PersonDetail personDetail) {
        if (!FeaturePrefs.isWorkStatusEnabled()) {
            return;
        }
        if (personDetail == null || TextUtils.isEmpty(personDetail.workStatusJson)) {
            return;
        }
        StatusInfo statusInfo = new StatusInfo(personDetail.workStatusJson);
        Integer emojiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emojiId = EmojiHelper.statusDrawableMap.get(statusInfo.getEmoji());
        }
        titleBar.setWorkStatus(group, personDetail, statusInfo, emojiId);
    }

    /**
     * Sets the title from the group and partner, then adds the work status.
     */
    private void refreshChatTitle(final Group group, final PersonDetail personDetail, View.OnClickListener profileListener) {
        titleBar.setChatTopTitle(group, personDetail, profileListener);
        refreshWorkStatus(group, personDetail);
    }

    /**
     * Main send step on the UI thread. Fills the chat ids, builds the outgoing copy and its list
     * row, places the row, then passes the copy to MessageSender and MessageCollector. Nothing is
     * sent while the adapter does not exist yet.
     */
    private void sendMessageItem(final SendMessageItem item, final boolean retry) {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        item.publicId = publicId;
        item.groupId = groupId;
        // An explicit target is kept; only an empty toUserId defaults to this chat's user.
        if (TextUtils.isEmpty(item.toUserId)) item.toUserId = userId;
        final SendMessageItem tMessageItem = SendMessageItem.buildSendMessageItemParam(item, false, true);
        RecMessageItem tRecMessageItem = tMessageItem.changeToRec(null);
        tRecMessageItem.groupId = groupId;
        tRecMessageItem.syncFlag = 0;
        if (messageAdapter == null) {
            return;
        }
        RecMessageItem needUpdateItem = messageAdapter.findMatchingMessage(tRecMessageItem);
        // Type 9 event messages never appear in the list; they are only sent.
        if (tRecMessageItem.msgType != 9) {
            if (needUpdateItem == null) {
                // A new row without a send time gets the adapter's next send time, and the
                // outgoing copy gets the same value.
                if (StringUtils2.isBlank(tRecMessageItem.sendTime)) {
                    tRecMessageItem.sendTime = TimeStringParser.formatTime(messageAdapter.getNextSendDate().getTime());
                    tMessageItem.sendTime = tRecMessageItem.sendTime;
                }
                AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendWithNoNotify");
                messageAdapter.addMessage(tRecMessageItem);
            } else {
                tRecMessageItem.sendTime = needUpdateItem.sendTime;
                tMessageItem.sendTime = needUpdateItem.sendTime;
                AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage，mChatWrapper.updateItemWithNoNotify");
                messageAdapter.updateMessage(needUpdateItem, tRecMessageItem);
            }
            // Resends skip the list refresh; new messages refresh through refreshChatAdapter.
            if (!retry) {
                refreshChatAdapter();
            }
        }
        MessageSender.getInstance().sendMessage(tMessageItem);
        MessageCollector.collect(userId, tMessageItem);
    }

    private void handleMenuClick(final XtMenu menu) {
        String android = menu.getAndroid();
        String name = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (android != null && !android.contains("?")) {
                if (WebPageOpener.isWebUrl(android) && !StringUtils2.isExcludedUrl(android)) {
                    WebPageOpener.openPage(ChatActivity.this, android, null);
                }
                return;
            }

            Map<String, String> map = UrlUtils.parseQuery(android);
            if (android != null && android.startsWith("cloudhub://local")) {
                String func = map.get("func");
                if (func == null) {
                    return;
                }
                if (func.equals("camera")) {
                    takePhoto();
                } else if (func.equals("gallery")) {
                    Intent i = CameraUtil.getGalleryIntent(this);
                    ChatActivity.this.startActivityForResult(i, 1);
                }
                return;
            }
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
            intent.setData(Uri.parse(android));
            startActivity(intent);

        } catch (Exception e) {
            try {
                if (StringUtils2.isBlank(menu.getAndroid())) {
                    return;
                }
                // If starting fails, a component built from the scheme and the link is tried; when
                // that fails too, a dialog offers to open the item's url.
                intent.setComponent(new ComponentName(android.split("://")[0],
                        android.replace("://", "")));
                startActivity(intent);
            } catch (Exception e0) {
                DialogUtils.createTwoButtonDialog(ChatActivity.this, CollectionUtils2.getResString(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488), name),
                        CollectionUtils2.getResString(R.string.cancel), null,
                        CollectionUtils2.getResString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onButtonClick(View view) {
                                CollectionUtils2.openUrl(ChatActivity.this, menu.getUrl());
                            }
                        });
            }
        }
    }

    /**
     * Runs on the upload pool. A cached thumbnail for the picker's thumb id is used when it
     * exists; otherwise a 300x300 frame is rendered with Glide's blocking get and saved as JPEG
     * quality 80.
     */
    private void sendVideo(final VideoFile videoFile) {
        final File cachedThumb = new File(getCacheDir(), "video_thumb" + File.separator + videoFile.getVideoThumbId() + ".jpg");
        final String pathDirVideoThumb = cachedThumb.exists() ? cachedThumb.getAbsolutePath() : "";

        Runnable runnable = null;
        if (TextUtils.isEmpty(pathDirVideoThumb)) {
            String thumbPath = null;
            BufferedOutputStream bos = null;
            Bitmap km = null;
            try {
                km = Glide.with(this).load(Uri.fromFile(new File(videoFile.getPath()))).asBitmap().into(300, 300).get();
                File file = new File(PathUtils.getImageCacheDir(),
                        "video_thumb_" + System.currentTimeMillis() + ".jpg");
                bos = new BufferedOutputStream(new FileOutputStream(file));
                km.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.close();
                // The bitmap is recycled once written because only the saved file is used from
                // here on.
                km.recycle();
                thumbPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(thumbPath)) {
                //缩略图生成失败,使用本地图片资源
                File file = new File(PathUtils.getImageCacheDir(), "one_px_pure_black.png");
                // When rendering fails, a one-pixel black PNG copied once from raw resources
                // serves as the thumbnail.
                if (!file.exists()) {
                    InputStream is = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(is, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                thumbPath = file.getAbsolutePath();
            }
            final String fpathDirVideoThumb = thumbPath;
            // Duration turns milliseconds into whole seconds: 12,800 ms becomes 12. The message
            // itself is built on the UI thread with compression requested and the picked item in
            // the bundle.
            final int duration = (int) (videoFile.getDuration() / 1000);
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putSerializable("extra_media_item", videoFile);
            runnable = new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), fpathDirVideoThumb, videoFile.getSize(), duration, bundle);
                }
            };
        } else {
            final int duration2 = (int) (videoFile.getDuration() / 1000);
            final Bundle bundle2 = new Bundle();
            bundle2.putBoolean("extra_video_need_compress", true);
            bundle2.putSerializable("extra_media_item", videoFile);
            runnable = new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), pathDirVideoThumb, videoFile.getSize(), duration2, bundle2);
                }
            };
        }
        runOnUiThread(runnable);
    }


    /**
     * Shows the tag bar for one run of the show animation and hides it when the animation ends;
     * clearAnimation first stops an earlier run.
     */
    public void showBottomTag(String txt, View.OnClickListener clickListener) {
        tagBar.clearAnimation();
        tagBar.setVisibility(View.VISIBLE);
        TextView tv_left = (TextView) tagBar.findViewById(R.id.tv_left);
        tv_left.setText(txt);
        tagBar.setOnClickListener(clickListener);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        tagBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tagBar.clearAnimation();
                tagBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * desp is the video file and content the thumbnail: filePath lists the thumbnail first, then
     * the video, and localPath points at the thumbnail.
     */
    private void sendVideoMessage(String desp, String content, final long fileSize, final int dura, Bundle bundle) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.publicId = publicId;
        item.toUserId = userId;
        final List<String> files = new ArrayList<>();
        files.add(content);
        files.add(desp);
        item.filePath = files;
        item.localPath = content;
        item.msgType = 8;
        item.isVideo = true;
        item.msgLen = dura;
        item.size = String.valueOf(fileSize);
        item.content = getString(R.string.small_video_content);
        item.getBundle().putAll(bundle);
        int[] resolution = CameraUtil.getVideoSize(desp);
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("isEncrypted", false);
            JSONArray array = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                array.put(i, files.get(i));
            }
            retJson.put("filePath", array);
            // The extension comes from the video path, after its last dot.
            if (!TextUtils.isEmpty(desp) && desp.contains(".")) {
                final String[] parts = desp.split("\\.");
                final String ext = parts[parts.length - 1];
                retJson.put("ext", ext);
            }
            retJson.put("size", fileSize);
            retJson.put("ftype", 3);
            retJson.put("isVideo", true);
            // Width and height are added only when both exceed 1.
            if (resolution[0] > 1 && resolution[1] > 1) {
                retJson.put("picWidth", resolution[0]);
                retJson.put("picHeight", resolution[1]);
            }
            item.param = retJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageItem(item, false);
    }

    /**
     * Records the keyboard as shown, closes the action panel that would overlap it and shows the
     * adapter's title bar.
     */
    private void handleSoftKeyboardShow() {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity onSoftKeyboardShow");
        lastVisibleState = true;
        if (actionPopup != null)
            actionPopup.hide();
        if (messageAdapter != null) {
            messageAdapter.showTitleBar();
        }
    }

    /**
     * Leaves traceless mode first, so the two modes never combine, then flips important mode with
     * its background and hint.
     */
    private void toggleImportantMode() {
        FileTrackUtils.trackEvent("msg_important");
        clearTracelessMode();
        importantMode = !importantMode;
        if (importantMode) {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputEditText.setHint(R.string.message_important_tip);
        } else {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    /**
     * Only acts when important mode is on; called after each text send and when a reply starts.
     */
    private void clearImportantMode() {
        if (importantMode) {
            importantMode = false;
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    /**
     * Clears important mode and flips traceless mode. Entering forces text mode 3, disables and
     * dims the voice button to alpha 115 of 255, hides the full-screen entry and limits input to
     * 140 characters; leaving restores them with a 10,000-character limit.
     */
    private void toggleTracelessMode() {
        FileTrackUtils.trackEvent("msg_notrace");
        importantMode = false;
        isLoading = !isLoading;
        if (isLoading) {
            refreshItemState(3);
            voiceButton.setEnabled(false);
            voiceButton.setAlpha(115);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bannerImage.setVisibility(View.GONE);
            inputEditText.setHint(R.string.message_traceless_hint);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
            bannerImage.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    /**
     * Leaves traceless mode without toggling, restoring the voice button, background, full-screen
     * entry and hint; the length limit becomes 100,000.
     */
    private void clearTracelessMode() {
        if (isLoading) {
            isLoading = false;
            voiceButton.setEnabled(true);
            voiceButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bannerImage.setVisibility(View.VISIBLE);
            inputEditText.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private void pickImage() {
        openMediaPicker(this, 10);
    }

    /**
     * When replying, the editor gets a hint made of the reply prefix and the person's name. The
     * edited text returns as request 103; transitions are disabled.
     */
    private void openFullScreenInput() {
        String replyTag = replyItem != null ? getString(R.string.ext_466) + replyItem.replyPersonName : "";
        startActivityForResult(FullScreenInputActivity.newIntent(this, groupId, groupType, replyTag), 103);
        overridePendingTransition(0, 0);
    }

    /**
     * Reads the voice button's tag, which setInputMode sets true only in voice mode. When set it
     * switches to text mode 3 and returns true, so panels open over the text box rather than the
     * talk button.
     */
    private boolean isTracelessTagSet() {
        if (voiceButton != null) {
            Object tag = voiceButton.getTag();
            boolean isTraceless = tag != null && (Boolean) tag;
            if (isTraceless) {
                refreshItemState(3);
                return true;
            }
        }
        return false;
    }

    private void bindInputListeners() {
        menuButton.setOnClickListener(bottomClickListener);
        voiceButton.setOnClickListener(bottomClickListener);
        emojiButton.setOnClickListener(bottomClickListener);
        atButton.setOnClickListener(bottomClickListener);
        emojiButton2.setOnClickListener(bottomClickListener);
        atButton2.setOnClickListener(bottomClickListener);
        actionButton.setOnClickListener(bottomClickListener);
        // The record overlay swallows every touch so nothing beneath it reacts while recording.
        findViewById(R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        voiceButton2.setOnTouchListener(new View.OnTouchListener() {
            // 上滑超过该距离视为取消录音
            private final int threshold = DensityUtils.dip2px(getApplicationContext(), 100);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts recording after the record-permission check. On denial, Android M
                // and later request RECORD_AUDIO as request 101, whose result only shows a toast.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    RecordPermissionChecker.check(new RecordPermissionChecker.Callback() {
                        @Override
                        public void onResult(boolean isOk) {
                            if (isOk) {
                                voiceButton2.setPressed(true);
                                isCancelingRecord.set(false);
                                startVoiceRecord();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                                ToastUtils.showToast(ChatActivity.this, getString(R.string.toast_59));
                            }
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // getY is relative to the button, so dragging above it is negative. At density
                    // 3 the limit is 300 px: releasing at -350 discards the recording, at -200
                    // sends it.
                    if (event.getY() < -threshold) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                    FileTrackUtils.trackEvent("session_voice_talk");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moving only updates the cancel flag, which the record dialog reads on its
                    // next tick.
                    if (event.getY() < -threshold) {
                        isCancelingRecord.set(true);
                    } else {
                        isCancelingRecord.set(false);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Switches to text mode 0 and focuses the box, without raising the keyboard.
     */
    private void focusInput() {
        refreshItemState(0);
        inputEditText.requestFocus();
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    /**
     * Records the keyboard as hidden and runs the queued panel opening. Both the layout listener
     * and showEmojiPanel's fallback may call it; clearing the queue keeps the second call from
     * reopening the panel.
     */
    private void handleSoftKeyboardHide() {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity onSoftKeyboardHide");
        lastVisibleState = false;
        if (pendingEmojiAction != null) {
            pendingEmojiAction.run();
            pendingEmojiAction = null;
        }
    }

    /**
     * Only a guess from the last layout change; null, meaning no change seen yet, counts as
     * hidden.
     */
    private boolean isSoftKeyboardShowing() {
        boolean isMaybeShowing = lastVisibleState != null && lastVisibleState;
        AppLog.debugReportQuiet("yzj-im", "ChatActivity isSoftKeyboardMaybeShowing = " + isMaybeShowing);
        return isMaybeShowing;
    }

    private void openLocationWithConfirm() {
        //需要提示时先弹窗，确认后再打开选点页，否则直接打开
        if (HybridSupport.needShowLocationTip()) {
            LocationPermissionHelper.showTipDialog(this, new MyDialogBase.DialogButtonListener() {
                @Override
                public void onBtnClick(View v) {
                    openLocationSelect();
                }
            });
            // The tip is marked shown as soon as it is displayed, before the user confirms.
            HybridSupport.setLocationTipShown();
        } else {
            openLocationSelect();
        }
    }

    /**
     * The picked location returns as request 19 and goes to the view model's signWithLocation.
     */
    private void openLocationSelect() {
        Intent locationIntent = new Intent();
        locationIntent.putExtra("fromwhere", "fromchat");
        locationIntent.setClass(this, ChatSelectLocationActivity.class);
        startActivityForResultWithAnim(locationIntent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Runs on the database pool, then builds the views on the UI thread. It resolves the partner,
     * blanks null ids, then finds, loads or fetches the group.
     */
    private void loadGroupInfo() {
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (personDetail == null && userId != null) {
                    personDetail = PersonDao.getInstance().getPersonDetail(userId);
                    // A broader lookup may find the person under another id, in which case userId
                    // is corrected to it.
                    if (personDetail == null) {
                        personDetail = PersonDao.getInstance().findPersonDetail(userId);
                        if (personDetail != null) {
                            userId = personDetail.id;
                        }
                    }
                    // A partner the database does not know is called on the phone the caller put.
                    if (personDetail == null && !TextUtils.isEmpty(defaultPhone)) {
                        personDetail = new PersonDetail();
                        personDetail.id = userId;
                        personDetail.name = title;
                        personDetail.defaultPhone = defaultPhone;
                    }
                }
                if (personDetail != null) {
                    menu = personDetail.menu;
                }
                // Null ids become empty strings so later string comparisons and saves see a value.
                if (StringUtils2.isBlank(publicId)) {
                    publicId = "";
                }
                if (StringUtils2.isBlank(userId)) {
                    userId = "";
                }
                try {
                    // No public id: a missing group id is looked up from userId as a one-to-one
                    // chat (type 1); the group comes from the local database, or from the server
                    // when the database has none.
                    if (StringUtils2.isBlank(publicId)) {
                        if (StringUtils2.isBlank(groupId)) {
                            // 单聊，根据userId，查询groupId
                            groupId = Cache.getSingleGroupId(userId);
                            groupType = 1;
                        }

                        if (group == null) {
                            if (!StringUtils2.isBlank(groupId))
                                group = XTMessageDataHelper.loadGroup(groupId, null, false);
                            if (group == null) {
                                fetchGroupFromServer();
                            }
                        }
                    } else {
                        if (group == null)
                            group = PublicGroupCacheItem.loadGroup(groupId);
                    }
                    if (chatViewModel != null)
                        chatViewModel.setGroup(group);
                } catch (Exception ex) {
                    // When the lookup fails with a known group id and no group, the activity
                    // finishes and the views are not built; otherwise the views are built with
                    // what was found.
                    AppLog.e("ChatActivity", "取Group抱错", ex);
                    if (groupId != null && group == null) {
                        finish();
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChatViews();
                    }
                });
            }
        });
    }

    /**
     * Synchronous request, so it must run off the UI thread as it does from loadGroupInfo. The
     * response's group replaces the field and is saved both alone and as a one-item list.
     */
    private void fetchGroupFromServer() {
        if (TextUtils.isEmpty(groupId))
            return;
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.execute(request, response);
        this.group = response.getGroup();
        this.group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.saveGroup(this.group);
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        helper.saveGroups(groups, true);
    }

    /**
     * Runs once on the UI thread after the group lookup. It builds the adapter, view model and
     * fetch session, loads cached messages or enters jump mode, shapes the input bar, restores the
     * draft, applies the watermark, marks the activity initialized, then loads the extras.
     */
    private void initChatViews() {
        DefaultLogo.setCurrentGroup(groupId);

        DefaultLogo.setGroupId(groupId);

        draftContent = TimeFormatUtil.format(draftContent);

        if (this.group != null) {
            currentPage = group.unreadCount;
            groupType = group.groupType;
        }
        refreshTitle();
        titleBar.setTitleLeftDrawable(isExtGroup() ? R.drawable.contact_tip_wai_label : -1);

        messageAdapter = new ChatAdapterWrapper(this, groupId, publicId, userId, personDetail, group, isAtTop, extraParam);
        // Any selection enables the delete and merge actions.
        messageAdapter.setSelectionListener(new ChatAdapterWrapper.SelectionListener() {
            @Override
            public void onSelectionChanged(List<RecMessageItem> items) {
                if (items != null && !items.isEmpty()) {
                    bottomButtonsLayout.setEnabled(true);
                    bottomInputLayout.setEnabled(true);
                }
            }
        });
        messageAdapter.registerSensor();

        // The view model gets its view, context, group and ids before onResume; the session
        // reports fetches to sendCallback.
        chatViewModel = new ChatViewModelImpl();
        chatViewModel.onCreate();
        chatViewModel.attachView(this);
        chatViewModel.setContext(this);
        chatViewModel.setGroup(group);
        chatViewModel.setIds(groupId, userId);
        chatViewModel.onResume();
        chatSession = new MessageUtils(groupId, userId, publicId, sendCallback);
        if (group != null && group.groupType == 1) {
            //单聊
            chatSession.setSingleChat(true);
        }

        // An existing group id means an existing conversation; the open is reported to
        // GroupSessionManager one second later.
        if (!StringUtils2.isBlank(groupId)) {
            //已经存在会话
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupSessionManager.getInstance().onGroupOpened(groupId, true);
                }
            }, 1000);
            refreshGroupUi(group);

            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                titleBar.setRightBtnStatus(View.VISIBLE);
            }

            // For external groups the member details are read on the database pool and handed to
            // the adapter on the UI thread.
            if (group != null && group.isExtGroup()) {
                MessageActions.loadExtGroupInfo(group);
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final HashMap map = PersonDao.getInstance().getGroupPersons(group);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setPersonDetailMap(map);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            // Without a jump target, cached messages since the group's last send time are read on
            // the pool and shown. The server is then asked for all new messages (101) when nothing
            // synced is cached, or for those after the last synced id (102), which keeps
            // historyLoaded false until resumeReceivingMessages runs.
            if (TextUtils.isEmpty(historyCursor)) {
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> newList = messageAdapter.getInitMessages(groupId, group == null ? null : group.lastMsgSendTime);
                        if (newList == null) {
                            newList = new ArrayList<>();
                        }

                        final List<RecMessageItem> currentList = newList;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setCurrentMessages(currentList);
                                String lastId = messageAdapter.getLastSyncedMsgId();
                                if (TextUtils.isEmpty(lastId)) {
                                    chatSession.loadMessages("", "new", 101);
                                } else {
                                    chatSession.loadMessages(lastId, "new", 102);
                                    historyLoaded = false;
                                }
                                // Starts the 300 ms timer for the fetching indicator; a quick
                                // result removes it before it shows.
                                postDelayedRefresh();
                            }
                        });
                    }
                });
            } else {
                messageAdapter.enterJumpMode(historyCursor);
                historyLoaded = false;
            }
        } else {
            // A chat with no group id yet takes its title from the partner, unless the partner is
            // a public account.
            if (personDetail != null && !personDetail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, openProfileListener);

                refreshPhoneButton(null);
            }
        }

        // A manager-flagged partner gets plain input unless the intent asks for the menu, and so
        // does a partner with no menu items; in those cases inputState takes the group's saved
        // type. Otherwise the menu bar is built and shown in mode 2.
        boolean shouldShowInputPanel = getIntent().getBooleanExtra("showMenu", false);

        if (!shouldShowInputPanel && personDetail != null && personDetail.manager == 1) {
            menuButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            if (group != null)
                inputState = group.inputType;
            refreshItemState(3);
        } else if (menu == null || menu.size() == 0) {
            menuButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            if (group != null)
                inputState = group.inputType;
            refreshItemState(3);
        } else {
            buildMenuItems();
            menuButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            refreshItemState(2);
        }

        networkBanner = findViewById(R.id.quick_network_failed);
        // The offline banner starts from the current network state.
        networkBanner.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        initInputPanelState();

        updateXt10000Hint();

        restoreDraft();

        traceSessionOpen();

        initialized = true;

        // The greeting sticker is sent only when a partner is known and fromNewMembers is set.
        if (null != personDetail && fromNewMembers && actionPopup != null) {
            EmotionData data = EmotionCache.getInstance().getEmotion("xiaoluo_hi");
            if (null != data) {
                sendEmojiMessage(data.getName(), data.getFileId(), data.getInfo());
            }
        }
        chatLayout = (RelativeLayout) findViewById(R.id.chat_lay);

        // Safe-mode groups, teams with a custom watermark, public accounts and one-to-one chats
        // without a group yet get the watermark; others get the plain chat background.
        if ((group != null && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount()))
                || (group == null && !TextUtils.isEmpty(userId))) {
            WaterMarkUtil.applyDefaultWatermark(this, chatLayout);
        } else {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }

        if (fromCustomerService && !StringUtils2.isEmpty(customerServiceEventData)) {
            chatViewModel.sendCustomerServiceEvent(groupId, userId, customerServiceEventData, this);
        }
        // For one fixed user id, or the first time any chat opens, the + panel opens at once, the
        // first-open flag is recorded, and the launch intent is handed to the view model 500 ms
        // later.
        if ((userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) || HybridSupport.isFirstShow("first_open_plus")) {
            refreshItemState(3);
            hasRecentImage();
            actionPopup.show();
            HybridSupport.setFirstShown("first_open_plus");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ChatActivity.this.getIntent();
                    chatViewModel.handleIntent(intent);
                }
            }, 500);
        }

        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            refreshItemState(0);
        }

        refreshTitle();

        // For a one-to-one chat with an internal person (id without the external suffix), loads
        // the person's status and asks the server whether they are online on PC; only a true
        // answer shows the icon and failures are ignored.
        if (groupType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(ServerConfig.extSuffix)) {
            // 这是一个单聊，且为内部人员
            // 获取pc在线状态
            PersonStatusManager.getInstance().loadStatus(personId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> stringBooleanMap) {
                    Boolean online = stringBooleanMap.get(personId);
                    if (online != null && online) {
                        titleBar.setGroupNameRightDrawable(R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFail(NetworkException error) {

                }
            });
            JSONArray params = new JSONArray();
            params.put(personId);
            request.setPersons(params);
            NetworkManager.getInstance().enqueue(request);

        }

        ChatInfoProvider chatInfoProvider = new ChatInfoProvider();
        chatInfoProvider.setGroup(group);
        chatInfoProvider.setPublicId(publicId);
        chatInfoProvider.setUserId(userId);
        chatViewModel.getAppList(chatInfoProvider);

        // From here until onDestroy the inner subscriber receives send results and group changes.
        EventBusUtils.register(chatHelper);

        initChatExtras();

        // Runs after restoreDraft, so the draft is already in the box that sendMsg reads.
        if (autoSend && !TextUtils.isEmpty(draft))
            sendMsg();

        refreshBadge();
    }

    /**
     * Only for the public account whose partner id is XT-10000 and who is not manager-flagged:
     * sets a dedicated hint and text mode 3.
     */
    private void updateXt10000Hint() {
        if (group == null || !group.isPublicAccount()
                || personDetail == null || personDetail.manager == 1
                || TextUtils.isEmpty(personDetail.id)
                || !personDetail.id.equals("XT-10000")) {
            return;
        }
        inputEditText.setHint(getString(R.string.public_account_xt_10000_input_tips));
        refreshItemState(3);
    }

    // 绑定控件
    private void bindViews() {

        // Several names share one view: moreButton and emojiButton are the + button, faceButton
        // and emojiButton2 the emoji button, and atButton is the picture button, so enabling or
        // hiding one name affects its twin.
        menuButton = (ImageButton) findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = (ImageButton) findViewById(R.id.chat_bottom_btn_voice);
        moreButton = emojiButton = (ImageButton) findViewById(R.id.chat_bottom_btn_more);

        atButton2 = (ImageButton) findViewById(R.id.chat_bottom_btn_aite);
        faceButton = emojiButton2 = (ImageButton) findViewById(R.id.chat_bottom_btn_face);
        atButton = (ImageButton) findViewById(R.id.chat_bottom_btn_pic);
        inputEditText = (EditText) findViewById(R.id.chat_bottom_edit_input);
        inputBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_rl_input);

        inputEditText.addTextChangedListener(mTextWatcher);

        // Registers the mention watcher with this activity as the MentionHost that stores blocks
        // and persons.
        MarkBlockHelper.addMentionWatcher(inputEditText,this);


        bannerImage = (ImageView) findViewById(R.id.tv_enter_big_input);
        extraLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_tab);
        bottomLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_mainMenu);

        actionButton = (Button) findViewById(R.id.chat_bottom_btn_send);
        voiceButton2 = (TextView) findViewById(R.id.chat_bottom_btn_voice_send);


        emojiLayout = (LinearLayout) findViewById(R.id.msg_bottom);
        menuLayout = (LinearLayout) findViewById(R.id.msg_more_bottom);

        // Multi-select actions: bottomButtonsLayout deletes, bottomInputLayout merges, bottomFrame
        // forwards and bottomExtraLayout collects; all use bottomClickListener.
        bottomButtonsLayout = (FrameLayout) findViewById(R.id.delete_msg);
        bottomInputLayout = (FrameLayout) findViewById(R.id.merge_msg);
        bottomFrame = (FrameLayout) findViewById(R.id.forward_msg);
        bottomExtraLayout = (FrameLayout) findViewById(R.id.collection_msg);

        tagImage = (ImageView) findViewById(R.id.delete_msg_image_view);
        shareImage = (ImageView) findViewById(R.id.merge_msg_image_view);
        mediaImage = (ImageView) findViewById(R.id.collection_msg_image_view);
        nameTextView = (TextView) findViewById(R.id.forward_msg_text_view);

        aboveMenuLayout = (FrameLayout) findViewById(R.id.session_function_item_layout);
        bottomTagLayout = (RelativeLayout) findViewById(R.id.tag_bottom);
        tagBar = (RelativeLayout) findViewById(R.id.collection_banner);
        dividerView = findViewById(R.id.go_to_tag);
        dividerView.setOnClickListener(bottomClickListener);
        bottomButtonsLayout.setOnClickListener(bottomClickListener);
        bottomInputLayout.setOnClickListener(bottomClickListener);
        bottomFrame.setOnClickListener(bottomClickListener);
        bottomExtraLayout.setOnClickListener(bottomClickListener);

        bannerImage.setOnClickListener(bottomClickListener);

        // The panel is built last because it needs the input box and chat layout found above.
        setupFunctionMenu();
    }

    /**
     * With the my-file feature on, opens the file picker in select mode. Secured files are offered
     * only when the chat is not with the fixed user id or an external user and the group is not
     * external; an id ending with the external suffix turns them off. Otherwise opens the
     * cloud-file page; both return as request 4.
     */
    private void openMyFile() {
        FileTrackUtils.traceEvent("msg_myfile");

        if (DefaultLogo.isMyFileEnabled()) {
            Intent intent = new Intent(this, MyFileActivity.class);
            intent.putExtra("selectFileMode", true);

            boolean showSecFile = true;

            if (userId != null && (userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || userId.endsWith(ServerConfig.extSuffix))) {
                showSecFile = false;
            }

            if (showSecFile) {
                if (null == group || !group.isExtGroup()) {
                    showSecFile = true;
                } else {
                    showSecFile = false;
                }
            }

            intent.putExtra("extra_show_secfile", showSecFile);
            startActivityForResult(intent, 4);
        } else {
            KdFileMainActivity.start(this, true, false, groupId, 4);
        }
    }

    /**
     * The traceless hint stays when traceless mode is on.
     */
    private void resetReply() {
        replyItem = null;
        if (!isLoading) {
            inputEditText.setHint("");
        }
    }

    private boolean hasReply() {
        return replyItem != null;
    }

    /**
     * Puts a dot on the full-screen entry when a draft is stored for this group and hides it
     * otherwise. The draft is read on the database pool; the BadgeView is created once and kept in
     * the view's tag.
     */
    private void refreshBadge() {
        if (TextUtils.isEmpty(groupId)) {
            Object tag = findViewById(R.id.tv_enter_big_input).getTag();
            if (tag != null && tag instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) tag;
                badgeView.hide();
            }
        } else {
            IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    final String draftText = XTMessageDataHelper.loadDraft(groupId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(draftText)) {
                                Object tag = findViewById(R.id.tv_enter_big_input).getTag();
                                if (tag != null && tag instanceof BadgeView) {
                                    BadgeView badgeView = (BadgeView) tag;
                                    badgeView.hide();
                                }
                            } else {
                                View view = findViewById(R.id.tv_enter_big_input);
                                Object tag = view.getTag();
                                BadgeView badgeView;
                                if (tag instanceof BadgeView) {
                                    badgeView = (BadgeView) tag;
                                } else {
                                    badgeView = new BadgeView(ChatActivity.this, view);
                                    view.setTag(badgeView);
                                }
                                badgeView.setBadgePosition(2);
                                badgeView.showDot(4, 6, 2);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Public-account chats use session type 3, others 0.
     */
    private XTMessageDataHelper createDataHelper() {
        int sessionType = 0;
        if (!TextUtils.isEmpty(publicId)) {
            sessionType = 3;
        }
        return new XTMessageDataHelper(this, sessionType, publicId);
    }

    /**
     * Each call with a group creates a new popup; nothing is created without one.
     */
    private void createAnnouncementPopup() {
        if (group != null)
            announcementPopup = new AnnouncementPopupWindow(this);
    }

    /**
     * After closing, the title button goes back to the search or announcement icon, matching
     * setupAnnouncementButton.
     */
    private void dismissAnnouncementPopup() {
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (com.melvenix.android.data.settings.TeamConfig.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }

        }
    }

    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    private void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * Only for a manager-flagged public account opened without isManagerChat. A true server answer
     * shows the title badge and posts PublicAccountSwitch(true); false or an error hides it and
     * posts false.
     */
    private void loadPublicAccountUnread() {
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest accountUnreadRequest = new PublicAccountUnreadRequest();
            accountUnreadRequest.publicId = personDetail.id;
            NetworkManager.getInstance().rxRequest(accountUnreadRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> booleanResponse) throws Exception {
                            if (booleanResponse.isSuccess() && booleanResponse.getResult()) {
                                titleBar.setTopRightBadge();
                                com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(booleanResponse.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(false));
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            titleBar.hideTopRightBadge();
                            com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(false));
                        }
                    });
        }


    }

    //加载公告Banner
    @SuppressLint("CheckResult")
    private void loadChatBanners(){
        // Records whether the group has an announcement and posts its extend update time, then
        // reads cached banners on the IO scheduler. Only enabled type 2 groups read anything; a
        // cached workflow banner is shown on the main thread and the announcement is kept in
        // bannerBean for the popup.
        if(group == null){
            return;
        }
        announcementPending = group.isHasAnnouncement();
        EventBus.post(new ExtendUpdateTimeEvent(group.extendUpdateTime));

        Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBannerBean> e) throws Exception {
                if (group == null || !group.isEnable() || group.groupType != 2) {
                    return;
                }
                pendingBanner = ChatTopCacheItem.getChatBanners(group.groupId);
                bannerBean = ChatTopCacheItem.getAnnouncement(group.groupId);
                if(pendingBanner != null){
                    e.onNext(pendingBanner);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ChatBannerBean>() {
            @Override
            public void accept(ChatBannerBean chatBannerBean) throws Exception {
                if(pendingBanner != null){
                    showChatBanner(pendingBanner);
                }
            }
        });

    }

    /**
     * Disabled groups hide the button. With group search on it opens chat search; otherwise it
     * toggles the announcement popup, hiding the banner while the popup shows.
     */
    private void setupAnnouncementButton() {
        if (group != null && !group.isEnable()) {
            titleBar.setAnnouncementVisibility(View.GONE);
        } else if (com.melvenix.android.data.settings.TeamConfig.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchLauncher.startChatSearch(ChatActivity.this, groupId, null, null, false);
                    ChatActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    FileTrackUtils.traceEventWithParams("session_group_search_click", null, null);
                }
            });
        } else {
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileTrackUtils.traceEvent("session_groupnotice");

                    createAnnouncementPopup();

                    if (announcementPopup != null) {
                        if (!announcementPopup.isShowing()) {
                            announcementPopup.showAsDropDown(titleBar);

                            //关闭公告Banner
                            if(chatBannerView != null && chatBannerView.isBannerShown()){
                                chatBannerView.hideBanner();
                            }

                            ChatActivity.this.showAnnouncementPopup(bannerBean);

                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                        } else {
                            announcementPopup.dismiss();
                            announcementPopup = null;
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);

                        }
                    }
                }
            });

        }
    }

    /**
     * Replaces the action panel with one holding only traceless picture, traceless camera and exit
     * items, with no app row. Exit rebuilds the normal panel and then clears traceless mode.
     */
    private void setupTracelessMenu() {
        LinkedHashMap<Integer, Pair<Integer, String>> bottomMap = new LinkedHashMap<Integer, Pair<Integer, String>>();
        bottomMap.put(R.string.multexpression_item_image_traceless, new Pair<Integer, String>(
                R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless)));
        bottomMap.put(R.string.multexpression_item_camera_traceless, new Pair<Integer, String>(
                R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless)));
        bottomMap.put(R.string.multexpression_item_traceless_exit, new Pair<Integer, String>(
                R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit)));

        this.actionPopup = new EmojiPanelView(this, this.inputEditText, this.findViewById(R.id.chat_lay), bottomMap, null, true);
        this.actionPopup.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 67 is KeyEvent.KEYCODE_DEL, so the panel's delete key erases the character
                // before the cursor.
                ActionLogger.sendKeyEvent(67);

            }
        });
        this.actionPopup.setExpressionClickListener(new EmojiPanelView.ItemClickListener() {
            public void onClick(Uri uri, String deepNo) {
            }

            public void onClick(String deepNo, String groupName, String pic) {
                ChatActivity.this.sendEmojiMessage(deepNo, groupName, pic);
            }
        });
        this.actionPopup.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View child = (View) view.getTag();
                Integer id2 = (Integer) child.getTag();
                switch (id2.intValue()) {
                    case R.string.multexpression_item_camera_traceless:
                        boolean isAvaiable = CameraUtil.isCameraAvailable();
                        if (!isAvaiable) {
                            ToastUtils
                                    .showToast(ChatActivity.this, CollectionUtils2.getResString(R.string.toast_57), 1);
                            return;
                        } else {
                            actionPopup.hide();
                            ChatActivity.this.takePhoto();
                        }
                        break;
                    case R.string.multexpression_item_image_traceless:
                        actionPopup.hide();
                        ChatActivity.this.pickImage();
                        break;
                    case R.string.multexpression_item_traceless_exit:
                        setupFunctionMenu();
                        clearTracelessMode();
                        break;
                    default:
                        break;
                }
            }
        });
        this.actionPopup.setPanelListener(keyboardListener);
    }

    //功能菜单
    private void setupFunctionMenu() {
        // Rebuilds the + panel. Group apps form the top row, plus an add-app entry for group
        // managers; the fixed picture, camera, video and cloud-file items appear only when there
        // are no apps. Example: three apps and a manager give four top entries and no bottom
        // items.
        LinkedHashMap<Object, Pair<Object, Object>> topMap = new LinkedHashMap<Object, Pair<Object, Object>>();
        if (blockList != null && blockList.size() > 0) {
            for (int i = 0; i < blockList.size(); i++) {
                // Apps are keyed by name, so two apps with the same name keep one entry holding
                // the later app, in the earlier one's position.
                topMap.put(blockList.get(i).getAppName(),
                        new Pair<Object, Object>(blockList.get(i).getIconUrl(),
                                blockList.get(i)));
            }

            if (group != null && group.isGroupManagerIsMe()) {
                GroupAppInfo groupAppInfo = new GroupAppInfo();
                groupAppInfo.setIconUrl("inbox_btn_add_normal");
                groupAppInfo.setAppUrl("cloudhub://lightapp?appid=10541");
                groupAppInfo.setAppName(getString(R.string.sessison_func_add_light_app));
                topMap.put("",
                        new Pair<Object, Object>("inbox_btn_add_normal", groupAppInfo));
            }
        }

        LinkedHashMap<Integer, Pair<Integer, String>> bottomMap = new LinkedHashMap<Integer, Pair<Integer, String>>();


        if (topMap.size() <= 0) {
            bottomMap.put(R.string.multexpression_item_image, new Pair<Integer, String>(
                    R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image)));
            bottomMap.put(R.string.multexpression_item_camera, new Pair<Integer, String>(
                    R.drawable.inbox_btn_camera_normal, getString(R.string.multexpression_item_camera)));
            bottomMap.put(R.string.multexpression_item_video, new Pair<Integer, String>(
                    R.drawable.selector_inbox_btn_video, getString(R.string.multexpression_item_video)));

            bottomMap.put(R.string.multexpression_item_yunpan, new Pair<Integer, String>(
                    R.drawable.inbox_btn_document_yunpan, getString(R.string.multexpression_item_yunpan)));
        }

        this.actionPopup = new EmojiPanelView(this, this.inputEditText, this.findViewById(R.id.chat_lay), bottomMap, topMap, false);
        if (!this.hasPendingFetch) {
            this.actionPopup.refreshApps();
            this.hasPendingFetch = true;
        }

        this.actionPopup.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.sendKeyEvent(67);

            }
        });
        this.actionPopup.setExpressionClickListener(new EmojiPanelView.ItemClickListener() {
            public void onClick(Uri uri, String deepNo) {

            }

            public void onClick(String deepNo, String groupName, String pic) {
                ChatActivity.this.sendEmojiMessage(deepNo, groupName, pic);
            }
        });
        this.actionPopup.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                View child = (View) view.getTag();
                Integer id2 = (Integer) child.getTag();
                switch (id2.intValue()) {
                    case R.string.multexpression_item_camera:
                        boolean isAvaiable = CameraUtil.isCameraAvailable();
                        if (!isAvaiable) {
                            ToastUtils
                                    .showToast(ChatActivity.this, CollectionUtils2.getResString(R.string.toast_57), 1);
                            return;
                        } else {
                            actionPopup.hide();
                            ChatActivity.this.takePhoto();
                        }

                        break;
                    case R.string.multexpression_item_image:
                        actionPopup.hide();
                        ChatActivity.this.pickImage();
                        break;
                    case R.string.multexpression_item_video:
                        // Without camera and microphone permission the request uses code 1005,
                        // whose grant opens the recorder.
                        if (!PermissionManager.hasPermissions(ChatActivity.this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                            PermissionManager.requestPermissions(ChatActivity.this, 1005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                        } else {
                            CameraPicker.openCamera(ChatActivity.this, 13);
                        }

                        break;
                    case R.string.multexpression_item_yunpan:
                    case R.string.multexpression_item_file:
                        actionPopup.hide();
                        ChatActivity.this.openMyFile();
                        break;
                    default:
                        break;
                }
            }
        });

        this.actionPopup.setPanelListener(keyboardListener);
        showNormalBottom();
    }

    /**
     * Chooses whose details to load: personId if set (returning before the at-button update), else
     * userId, copied into personId, else the first participant of a type 1 group who is not the
     * current user. The at button shows only for groups with more than one participant.
     */
    private void loadPersonDetail() {
        if (!TextUtils.isEmpty(personId)) {
            loadPersonDetail(this.personId);
            return;
        }
        int visibility = View.VISIBLE;
        if (!TextUtils.isEmpty(userId)) {
            loadPersonDetail(this.userId);
            personId = userId;
        } else if (group != null && group.groupType == 1 && group.paticipantIds != null) {
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                    personId = group.paticipantIds.get(i);
                    loadPersonDetail(this.personId);
                    break;
                }
            }
        }
        if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 1) {
            visibility = View.GONE;
        }
        atButton2.setVisibility(visibility);
    }

    /**
     * Reads participant ids in the background. A non-empty result replaces the group's list,
     * refreshes the title of type 2 groups and reloads the person details; empty results and
     * failures change nothing.
     */
    private void loadParticipants() {
        if (group != null) {
            AsyncExecutor.runInBackground(null, new AsyncExecutor.RequestCallback<String>() {
                private List<String> paticipantIds = null;

                @Override
                public void run(String data) throws AbsException {
                    paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
                }

                @Override
                public void onSuccess(String data) {
                    if (paticipantIds != null && !paticipantIds.isEmpty()) {
                        group.paticipantIds = paticipantIds;
                        if (group.groupType == 2) {
                            refreshChatTitle(group, personDetail, openProfileListener);
                        }
                        loadPersonDetail();
                    }
                }

                @Override
                public void onFailure(String data, AbsException e) {
                }
            });
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing chat activity on top of the stack instead of
     * stacking a second one.
     */
    public static void launch(Activity activity, String groupId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 输入框设置显示禁言文案或者常规样式
     */
    private void refreshInputState() {
        //判断是否满足禁言状态
        if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            // In a banned group a non-manager is forced into text mode 0 with the box cleared and
            // every control disabled behind a mask. After setInputMode inputMode is 0 either way,
            // so the delayed focus request is posted each time.
            setInputMode(0, false);
            if (inputMode == 0) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.i("CheckFocus", "" + ChatActivity.this.inputEditText.requestFocus());
                        ActionLogger.showSoftInput(ChatActivity.this);
                    }
                }, 200);
            }

            if (actionPopup.isExpanded()) {
                actionPopup.collapse();
            }
            if (actionPopup.isShow()) {
                actionPopup.hide();
            }

            inputEditText.setText("");
            // Saves the now-empty box, which overwrites any stored draft for the group.
            saveDraft();
            inputEditText.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);

            inputEditText.setEnabled(false);
            atButton.setEnabled(false);
            voiceButton.setEnabled(false);
            emojiButton2.setEnabled(false);
            atButton2.setEnabled(false);
            emojiButton.setEnabled(false);
        } else {
            //隐藏禁言
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            //显示文本输入框
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            atButton.setEnabled(true);
            voiceButton.setEnabled(true);
            emojiButton2.setEnabled(true);
            atButton2.setEnabled(true);
            emojiButton.setEnabled(true);
        }
    }

    /**
     * 显示拨打电话弹窗
     */
    private void showCallDialog() {
        // The dialog is kept and reused, but its items are rebuilt on each call: free call when
        // enabled, phone, cancel. Items are matched by text, so cancel does nothing; the phone
        // item asks for confirmation and the free call does not.
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(this);
            bottomDialog.setCanceledOnTouchOutside(true);
        }
        final ArrayList<String> items = new ArrayList<>();
        String phoneText = CollectionUtils2.getString(R.string.userinfo_normal_phone);
        String callText = CollectionUtils2.getString(R.string.act_xtuserinfo_view_bottom_tv_call_text);
        String cancelText = CollectionUtils2.getString(R.string.cancel);
        if (Me.isFreeCallEnable()) {
            items.add(callText);
        }
        items.add(phoneText);
        items.add(cancelText);

        bottomDialog.showItems(items, new DialogBottom.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                String item = items.get(position);
                if (TextUtils.equals(item, phoneText)) {
                    showPersonDetail(true);
                } else if (TextUtils.equals(item, callText)) {
                    showPersonDetail(false);
                }
            }
        });
    }

    /**
     * 构造bottomLayout的子Item
     */
    private void buildMenuItems() {
        // 构造bottomLayout的子Item
        final LayoutInflater inflater = LayoutInflater.from(this);
        // One weighted item per menu entry, all sharing one LayoutParams. Entries of type menu
        // with sub-items get an indicator icon and a sub-menu popup keyed by id.
        LinearLayout.LayoutParams a_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 1);
        for (int i = 0; i < menu.size(); i++) {
            XtMenu xtMenu = menu.get(i);
            View itemView = inflater.inflate(R.layout.xt_menu_item_h, null);
            View menuBtnLayout = itemView.findViewById(R.id.menuBtnLayout);
            TextView menubtn = (TextView) itemView.findViewById(R.id.menuBtn);
            menubtn.setText(xtMenu.getName());
            menuBtnLayout.setTag(xtMenu);
            menuBtnLayout.setOnClickListener(menuClickListener);
            a_Params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(a_Params);
            bottomLayout.addView(itemView);
            if ("menu".equals(xtMenu.getType())
                    && xtMenu.getSub().size() != 0) {
                Drawable d = this.getResources().getDrawable(R.drawable.message_tip_situation);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                menubtn.setCompoundDrawables(d, null, null, null);
                MenuPopupWindow menuPopup = new MenuPopupWindow(ChatActivity.this,
                        menuClickListener, xtMenu.getSub());
                menuPopupMap.put(xtMenu.getId(), menuPopup);
            }
        }
    }

    private boolean handleCloudhubUri() {
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
            String token = WebPageOpener.getQueryParameter(mUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(mUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        }
        return false;
    }

    /**
     * Uri items are resolved to a path and sent as images; strings go out as text messages after
     * forcing text mode; KdFileInfo goes through the view model; ShareImageBean is sent by its
     * path. Other types are skipped, and the list is cleared afterwards.
     */
    private void sendPendingItems() {
        if (objectList != null && !objectList.isEmpty()) {
            for (int i = 0; i < objectList.size(); i++) {
                String path = "";
                Object item = objectList.get(i);
                if (item instanceof Uri) {
                    path = FileUriHelper.getPath(this, item.toString());
                } else if (item instanceof String) {
                    setInputMode(0, false);
                    SendMessageItem i_Item = new SendMessageItem();
                    i_Item.groupId = groupId;
                    i_Item.toUserId = userId;
                    i_Item.msgType = 2;
                    i_Item.content = (String) item;
                    sendItem(i_Item);
                    continue;
                } else if (item instanceof KdFileInfo) {
                    List<KdFileInfo> kdFileList = new ArrayList<>();
                    KdFileInfo kdFileInfo = (KdFileInfo) item;
                    kdFileList.add(kdFileInfo);
                    chatViewModel.sendFiles(kdFileList);
                    continue;
                } else if (item instanceof ShareImageBean) {
                    path = ((ShareImageBean) item).getPath();
                } else {
                    continue;
                }
                sendLocalPath(path, true);
            }
            objectList.clear();
        }
    }

    /**
     * 更新消息列表
     */
    private void refreshChatAdapter() {

        // Posts to the UI thread because send paths may call it from a pool thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter == null) {
                    //messageAdapter尚未初始化时忽略刷新
                    return;
                }
                messageAdapter.refreshMessageList();
            }
        });

    }

    /**
     * 开始语音录制并启动计时器（创建语音管理器，显示录音框）
     */
    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        //当前语音正在播放,暂停语音
        if (AudioPlayerManager.getInstance().isPlaying()) {
            // Pauses playback and refuses to record during an active meeting, then takes
            // music-stream audio focus and creates the recorder and its callback when missing.
            AudioPlayerManager.getInstance().onPause();
        }
        if (!MeetingScheduler.getInstance().isIdle()) {
            ToastUtils.showToast(this, getString(R.string.can_not_start_record));
            return;
        }
        // 请求音频焦点
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(this);
                audioPlayer = new VoiceCallback() {
                    @Override
                    public void onText(String content) {
                        // Recognized text is appended piece by piece and used only if recognition
                        // succeeds.
                        textBuilder.append(content);
                    }

                    @Override
                    public void onSaved(String localPath, boolean recognitionSuccess, long speed) {
                        if (voiceMessageItem == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(localPath)) {
                            //上报埋点文件上传速度
                            if (speed > 0) {
                                FileTrackUtils.traceEvent("voitransfer_transspeed", String.valueOf(speed));
                            }
                            //上报语音转换成功率
                            FileTrackUtils.traceEvent("voitransfer_successrate", String.valueOf(recognitionSuccess));
                            voiceMessageItem = MessageFactory.createVoiceMessage(
                                    AppPaths.getVoiceDir() + File.separator + localPath,
                                    recognitionSuccess ? textBuilder.toString() : "",
                                    voiceMessageItem.msgLen,
                                    voiceMessageItem.msgId);
                            if (voiceMessageItem != null) sendItem(voiceMessageItem);
                        }
                        voiceManager = null;
                    }
                };
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.showToast(this, getString(R.string.toast_61));
            }
        }
        // A fresh text buffer and message per recording, then a 100 ms daemon timer that ticks on
        // the UI thread through voiceButton2.post.
        textBuilder = new StringBuilder();
        voiceMessageItem = new SendMessageItem();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {

                voiceButton2.post(new Runnable() {
                    @Override
                    public void run() {
                        tickRecordTimer();
                    }
                });
            }
        };
        timer = new Timer(true);
        timer.schedule(recordTimerTask, 100, 100);

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        int msgType;
        try {
            // Records as type 4 when voice transfer is enabled, else 3. isProcessing is set only
            // after startRecord returns, so earlier ticks do nothing.
            if (TeamConfig.isVoiceTransferEnabled()) {
                msgType = 4;
            } else {
                msgType = 3;
            }
            voiceManager.startRecord(msgType, audioPlayer, AppPaths.getVoiceDir());
            isProcessing.set(true);
            voiceButton2.setText(R.string.stop_record);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示警告提示
     */
    private void showWarningToast() {
        TipUtils.showTip(this, getString(R.string.ext_495));
    }

    private void saveDraft() {
        //打开@人员选择界面时，无需保存内容（键盘会被系统收起，导致inputEditText为空）
        if (atMemberOpened) {
            return;
        }
        // Stores the box text with its mention blocks as JSON for this group or public account.
        XTMessageDataHelper.saveDraft(this, groupId, publicId,
                inputEditText.getText().toString(), MarkBlockHelper.toJSONString(markBlocks));
    }

    /**
     * A draft passed in with the launch wins and carries no mention blocks; otherwise the stored
     * draft and its blocks are loaded. A non-empty draft switches to text mode, fills the box,
     * re-applies mention spans and raises the keyboard.
     */
    private void restoreDraft() {
        String draft;
        List<MarkBlock> markBlocks;
        if (!StringUtils2.isBlank(this.draft)) {
            draft = this.draft;
            markBlocks = null;
        } else {
            draft = XTMessageDataHelper.getDraft(this, groupId, publicId);
            if (!TextUtils.isEmpty(draft)) {
                markBlocks = MarkBlockHelper.fromJSONString(XTMessageDataHelper.getDraftMarkBlocks(groupId));
            } else {
                draft = null;
                markBlocks = null;
            }
        }

        if (!TextUtils.isEmpty(draft)) {
            setInputMode(0, false);
            setInputText(inputEditText, draft);
            this.markBlocks = markBlocks;
            MarkBlockHelper.applyMarkSpans(getResources(), inputEditText.getText(), markBlocks);
            ActionLogger.showSoftInput(ChatActivity.this);
        }
    }

    /**
     * Logs the session type; chats that are none of the three types are not logged.
     */
    private void traceSessionOpen() {
        if (group == null) {
            return;
        }

        String point;
        if (group.groupType == 2) {
            point = "多人消息";
        } else if (group.groupType == 1) {
            point = "单人消息";
        } else if (group.isPublicAccount()) {
            point = "公共号消息";
        } else {
            return;
        }

        FileTrackUtils.traceEvent("session_open", point);
    }

    /**
     * 查询最近是否有新的截图
     */
    private boolean hasRecentImage() {
        // Looks at the newest image in MediaStore, sorted by date added.
        Cursor cursor = null;
        boolean hasImg = false;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED};
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -1);
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                String quickSendImg = Cache.getQuickSendImg();
                // 最新图片和上一次截图相同或正在显示时不再提示
                if (!path.equals(quickSendImg)
                        && (findViewById(R.id.quick_image_layout).getVisibility() != View.VISIBLE
                        || !path.equals(findViewById(R.id.quick_imageView).getTag()))) {
                    //判断图片是否是在1分钟之内加入的
                    File file = new File(path);
                    // Shown only when the file changed within the last 60,000 ms: modified 40 s
                    // ago it appears, 70 s ago it does not. Pending show and hide messages are
                    // removed first, the show runs now and the hide follows after 15 s.
                    if (file.exists() && System.currentTimeMillis() - file.lastModified() < 60000) {
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        Message msg = uiHandler
                                .obtainMessage(2);
                        msg.getData().putString("quick_send_img", path);
                        uiHandler.sendMessage(msg);
                        uiHandler.sendEmptyMessageDelayed(
                                3, 1000 * 15);
                        //已经显示
                        hasImg = true;
                    }
                }
            }

        } catch (Exception e) {
            AppLog.d("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return hasImg;
    }

    /**
     * Copies inputState into the group and saves it for this group on a background thread;
     * failures are ignored.
     */
    private void updateInputType() {
        if (null != group) {
            group.inputType = inputState;
        }

        AsyncExecutor.runInBackground(null, new AsyncExecutor.RequestCallback<Object>() {

            @Override
            public void run(Object arg0) throws AbsException {
                createDataHelper().saveInputType(groupId, inputState);
            }

            @Override
            public void onSuccess(Object arg0) {
            }

            @Override
            public void onFailure(Object arg0, AbsException arg1) {
            }
        });
    }

    /**
     * The nanoTime-based name is stored in Cache, where the camera result (request 2) reads it
     * back.
     */
    private void takePhoto() {
        // 调用系统相机获取图片
        cameraImagePath = System.nanoTime() + ".jpg";
        Cache.setLastCameraImgFileName(cameraImagePath);
        File img = ImageUtils.getCameraImageFile(cameraImagePath);
        CameraUtil.startCamera(this, 2, img);
    }

    /**
     * Same height correction as the keyboard listener, run once from onResume without firing
     * keyboard callbacks.
     */
    private static void fixLayoutHeight(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View contentChild = content.getChildAt(0);
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        if (StatusBarHelper.isTranslucentStatus(activity)) {
            height += rect.top;
        }

        if (height != contentChild.getHeight()) {
            ViewGroup.LayoutParams lp = contentChild.getLayoutParams();
            lp.height = height;
            contentChild.requestLayout();
        }
    }

    /**
     * 显示录音框并且对不同场景进行UI显示
     */
    private void updateRecordDialog(String fileSize, int duration) {
        // Shows the cancel view while canceling. Otherwise it shows the view model's countdown
        // when that is not -1 for these seconds, and a volume icon for levels 1 to 6; other levels
        // leave the icon as it was.
        int volumeLevel = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        if (isCancelingRecord.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);

            if (countdownView == null) {
                countdownView = (TextView) findViewById(R.id.tv_record_count);
            }
            if (chatViewModel != null && chatViewModel.getCountdownSeconds(duration) != -1) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(getResources().getString(R.string.record_down_count, chatViewModel.getCountdownSeconds(duration)));
            } else {
                countdownView.setVisibility(View.INVISIBLE);
            }

            ImageView volume = (ImageView) findViewById(R.id.recording_amp);
            volume.getLayoutParams();

            switch (volumeLevel) {
                case 1:
                    volume.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    volume.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    volume.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    volume.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    volume.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    volume.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }

    /**
     * The remark screen returns as request 31, which goes to the view model's handleSelectResult.
     */
    private void startMobileSignRemark(double latitude, double longitude, String address, String location) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", address);
        intent.putExtra("mobile_sign_address", location);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        startActivityForResult(intent, 31);
    }

    /**
     * Adopts a new group snapshot. Participant ids from the old group are kept when the new one
     * has none, and external groups with ids are processed first. The watermark is re-applied only
     * when the status changed; UI work is posted to the handler and reads the field again when it
     * runs.
     */
    private void updateGroup(final Group group, final boolean updateChatTitle) {
        if (group == null) {
            return;
        }

        boolean groupStateChanged = this.group != null && group.status != this.group.status;
        List<String> participants = new LinkedList<>();
        if (group.paticipantIds == null || group.paticipantIds.size() == 0) {
            if (this.group != null) {
                participants = this.group.paticipantIds;
            }
        } else {
            if (group.isExtGroup()) {
                MessageActions.handleExtGroup(group);
            }
            participants = group.paticipantIds;
        }

        this.group = group;
        this.group.paticipantIds = participants;

        if (chatViewModel != null) {
            chatViewModel.updateGroup(this.group);
        }

        final boolean changed = groupStateChanged;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.updateGroup(ChatActivity.this.group);
                }

                title = ChatActivity.this.group.groupName;

                // A type 2 group without participants loads them, and that load refreshes the
                // title.
                if (ChatActivity.this.group.groupType == 2) {
                    if (ChatActivity.this.group.paticipantIds == null) {
                        loadParticipants();
                    } else if (updateChatTitle) {
                        refreshChatTitle(ChatActivity.this.group, personDetail, openProfileListener);
                    }
                } else if (updateChatTitle) {
                    titleBar.setTopTitle(title);
                    refreshChatTitle(ChatActivity.this.group, personDetail, openProfileListener);
                }

                refreshGroupUi(ChatActivity.this.group);
                // 群组不可用时隐藏公告
                if (ChatActivity.this.group != null && !ChatActivity.this.group.isEnable()) {
                    titleBar.setAnnouncementVisibility(View.GONE);
                }
                if (changed) {
                    if (ChatActivity.this.group != null
                            && (ChatActivity.this.group.isSafeMode()
                            || TeamConfig.isCustomWatermark()
                            || // 自定义水印
                            ChatActivity.this.group.isPublicAccount())) { // 公共号消息加水印
                        WaterMarkUtil.applyDefaultWatermark(ChatActivity.this, chatLayout);
                    } else {
                        chatLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    }
                }
            }
        });
    }

    /**
     * A deleted banner is treated as none. Creates the popup if needed, sets the group id, manager
     * flag and announcement id, shows it under the title bar while hiding the banner panel, then
     * sets the banner.
     */
    private void showAnnouncementPopup(ChatBannerBean bannerBean) {
        if (isFinishing()) {
            return;
        }
        if (bannerBean != null && bannerBean.isDeleted()) {
            bannerBean = null;
        }

        if(announcementPopup == null) {
            createAnnouncementPopup();
        }

        if(announcementPopup != null) {
            AnnouncementParams params = new AnnouncementParams();
            params.setGroupId(group.groupId);
            params.setManager(group.isGroupManagerIsMe());
            params.setAnnouncementId(bannerBean != null ? bannerBean.getSourceId() : null);
            announcementPopup.setParams(params);
            if(!announcementPopup.isShowing()){
                announcementPopup.showAsDropDown(titleBar);
                if(chatBannerView != null && chatBannerView.isPanelShowing()){
                    chatBannerView.hidePanel();
                }
            }
            announcementPopup.setBanner(bannerBean);
        }
    }
    
    private void sendTextMessage(String content, List<MarkBlock> markBlocks, final boolean clear) {
        // 埋藏测试入口
        if ("//traceroute".equals(content)) {
            startActivity(new Intent(this, NetworkDiagnosisActivity.class));
            return;
        }
        if (!StringUtils2.isBlank(content)) {
            // The limit applies to the raw string, spaces included: 2,001 characters are refused
            // with a toast.
            if (content.length() > 2000) {
                Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            } else if(content.length() > 0){
                // A pending reply becomes the message itself, so its reply fields are sent with
                // the text.
                SendMessageItem messageItem = this.replyItem != null ? this.replyItem : new SendMessageItem();
                messageItem.groupId = groupId;
                messageItem.toUserId = userId;
                // Traceless text goes out as type 14 with placeholder content, and the real text
                // sits in param as a type 2 body.
                if (isLoading) {
                    messageItem.content = MessageConstants.TRACELESS_NORMAL_CONTENT;
                    messageItem.msgType = 14;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("content", content);
                        object.put("msgType", 2);
                        messageItem.param = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    messageItem.content = content;
                    messageItem.msgType = 2;
                }
                messageItem.important = this.importantMode;
                messageItem.traceless = isLoading;
                messageItem.markBlocks = markBlocks;
                // Mentions are resolved into notify params asynchronously; the send, the mode
                // resets and the optional clearing run in the callback. clear is false for text
                // from the full-screen editor.
                SendMessageItem.parseNotifyParamsByMarkBlocks(messageItem, groupId, false, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        SendMessageItem sendMsgItem = (SendMessageItem) value;
                        sendItem(sendMsgItem);
                        clearImportantMode();
                        resetReply();
                        if (clear) {
                            inputEditText.setText("");
                        }
                    }
                });
            }
        } else {// 全空格时提示
            AndroidUtils.showToast(getString(R.string.ext_497));
        }
    }

    /**
     * A lone '@' is written as '@ ' and the space then deleted. Setting '@' directly would report
     * a one-character insertion starting with '@', which mTextWatcher treats as typing @ and opens
     * the member picker; the two-character set and one-character delete do not.
     */
    public static void setInputText(EditText inputEditText, @Nullable String insertText) {
        if ("@".equals(insertText)) {
            insertText = insertText + " ";
            inputEditText.setText(insertText);
            inputEditText.setSelection(insertText.length());
            inputEditText.getText().replace(insertText.length() - 1, insertText.length(), "");
        } else {
            inputEditText.setText(insertText);
            if(insertText!=null) {
                inputEditText.setSelection(insertText.length());
            }
        }
    }

    /**
     * Only for a banner that is not deleted; showing it clears announcementPending.
     */
    private void showAnnouncementDialog(ChatBannerBean bannerBean) {
        if (isFinishing()) {
            return;
        }
        if (bannerBean != null && !bannerBean.isDeleted()) {
            announcementPending = false;
            announcementDialog = new AnnouncementDialog(this, R.style.updateDialogStyle);
            announcementDialog.setGroupManager(group != null && group.isGroupManagerIsMe());
            announcementDialog.setGroupId(group != null ? group.groupId : "");
            announcementDialog.setBanner(bannerBean);
            announcementDialog.show();
            announcementDialog.onShown();
        }
    }

    /**
     * 发送 图片消息
     *
     * @param imagePath  原路径
     * @param isOriginal 是否原图
     */
    private void sendImageMessage(final String imagePath, final boolean isOriginal, final String msgId) {

        // Runs on the upload pool. A non-empty msgId marks a resend and keeps that id. Traceless
        // mode uses type 14 and never sends the original; otherwise type 4, where GIFs and
        // originals skip compression.
        final SendMessageItem item = new SendMessageItem();
        final boolean fResend = !TextUtils.isEmpty(msgId);
        if(fResend){
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = userId;

        item.msgType = isLoading ? 14 : 4;
        if (isLoading) {
            item.content = MessageConstants.TRACELESS_NORMAL_CONTENT;
        } else {
            item.content = MessageConstants.IMAGE_NORMAL_CONTENT;
        }
        item.traceless = isLoading;
        //压缩前路径
        item.localPath = imagePath;
        //文件名
        String fileName = new File(item.localPath).getName();
        //文件后缀
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] temp = item.localPath.split("\\.");
            item.ext = temp[temp.length - 1];
        }
        //是否GIF
        item.isGif = MessageActions.isGif(this, imagePath);
        //是否原图
        final boolean isRealOrigin = item.isGif == 1 || isOriginal;
        // When compression returns a path, the message uses the compressed file; otherwise it
        // keeps the original.
        boolean realIsOrigin = isLoading ? false : isRealOrigin;
        if (!realIsOrigin) {
            String result = ImageUtils.compressImage(imagePath, item.ext);
            if (result != null) {//压缩后路径
                item.localPath = result;
            }
        }
        RecMessageItem recMessageItem = item.changeToRec(null);
        File file = new File(item.localPath);
        if (isLoading) {
            //处理文件
            item.localPath = MessageActions.prepareTracelessFile(this, recMessageItem, file);
        }

        final int[] intArray = CameraUtil.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", realIsOrigin);
        //生成 JSON 参数
        try {
            // param records name, extension, size, ftype 1 (or 2 with emojiType original for
            // GIFs), pixel size when known, the original path and whether the original was sent.
            // resendMessage reads oriPath and sendOriginImg back from it.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fileName);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", file.length());
            jsonObject.put("ftype", 1);
            if (item.isGif == 1) {
                jsonObject.put("ftype", 2);
                jsonObject.put("emojiType", "original");
            }

            if (item.traceless) {
                jsonObject.put("traceless", item.traceless);
            }
            if (intArray[0] > 0 && intArray[1] > 0) {
                jsonObject.put("picWidth", intArray[0]);
                jsonObject.put("picHeight", intArray[1]);
            }
            jsonObject.put("msgType", 4);
            jsonObject.put("oriPath", imagePath);
            jsonObject.put("sendOriginImg", realIsOrigin);

            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, fResend);
            }
        });
    }

    /**
     * Empty paths are ignored; the work runs on the image upload pool.
     */
    private void sendImageInBackground(final String imagePath, final boolean isOriginal, final String msgId) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sendImageMessage(imagePath, isOriginal, msgId);
            }
        });
    }

    /**
     * 处理消息收藏，根据选择的消息数量分别对待
     */
    private void collectMessages(List<RecMessageItem> list) {
        // An empty selection shows a toast. A single message is collected only when MessageRules
        // allows it; several are collected together with the group's header and name. Multi-select
        // is left afterwards.
        if (list == null || list.size() == 0) {
            ToastUtils.show(ChatActivity.this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        // 收藏单条消息
        if (list.size() == 1) {
            RecMessageItem recMsgItem = list.get(0);
            if (recMsgItem != null) {
                if (MessageRules.isCanCollection(recMsgItem)) {

                    ChatMessageForwarder.collect(ChatActivity.this, recMsgItem, new ChatMessageForwarder.ForwardCallback() {
                        @Override
                        public void onForwardSuccess() {
                            showCollectionSuccess();
                        }
                    });
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect(null, true);
                    }
                } else {
                    ToastUtils.show(ChatActivity.this,
                            getString(R.string.all_msg_cannot_collection));
                }
            }
            // 收藏多条消息
        } else {
            ChatMessageForwarder.collect(ChatActivity.this, list, groupId, group != null ? group.headerUrl : "", group != null ? group.groupName : "",new ChatMessageForwarder.ForwardCallback() {//收藏转发多条
                @Override
                public void onForwardSuccess() {
                    showCollectionSuccess();
                }
            });
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * One message is forwarded alone when it is selectable and relayable, along with whether the
     * group is internal. Several are merged into one forward unless flagTwo asks for one-by-one
     * forwarding, which also resets flagTwo.
     */
    private void relayMessages(List<RecMessageItem> list) {
        if (list == null || list.size() == 0) {
            ToastUtils.show(ChatActivity.this,
                    getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (list.size() == 1) {
            if (!flagTwo) {
                RecMessageItem recMsgItem = list.get(0);
                if (recMsgItem != null) {
                    if (canSelectMessage(recMsgItem)) {
                        if (MessageRules.ifCanRelay(recMsgItem)) {
                            boolean isNotExtGroup = group != null && !group.isExtGroup();
                            MessageActions.relayMessage(ChatActivity.this, recMsgItem,
                                    0,
                                    group, isNotExtGroup);
                            if (menuLayout.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtils.show(ChatActivity.this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            } else {
                MessageActions.relayEach(this, list, 0, group);
                flagTwo = false;
            }
        } else {
            if (!flagTwo) {
                MessageActions.relayMerged(this, list, 0, group);
            } else {
                MessageActions.relayEach(this, list, 0, group);
                flagTwo = false;
            }
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * Files chosen in the file explorer (request 105), one upload task per file; null entries and
     * empty paths are skipped.
     */
    private void sendPickedFiles(List<FileEntry> list) {
        try {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                final FileEntry fileEntry = list.get(i);
                if (fileEntry == null) {
                    continue;
                }
                final String filePath = fileEntry.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                String ext = FilenameUtils.getExtension(filePath).toLowerCase();
                // mp4 and mov files whose metadata confirms video/mp4 or video/quicktime go out as
                // videos with duration and size; unreadable files and other types fall back to
                // file messages.
                if ("mp4".equals(ext) || "mov".equals(ext)) {
                    // 视频文件：读取元数据后按视频发送，否则按普通文件发送
                    VideoFile videoFile = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(filePath);
                        String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        if ("video/mp4".equals(mimeType) || "video/quicktime".equals(mimeType)) {
                            videoFile = new VideoFile();
                            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            long duration = 0L;
                            try {
                                // An unparsable duration leaves 0.
                                duration = Long.parseLong(durationText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoFile.setLocalId(-1L);
                            videoFile.setVideoThumbId(-1L);
                            videoFile.setPath(filePath);
                            videoFile.setDuration(duration);
                            videoFile.setSize(fileEntry.getFileSize());
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        retriever.release();
                    }
                    if (videoFile != null) {
                        final VideoFile pickedVideo = videoFile;
                        IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendVideo(pickedVideo);
                            }
                        });
                        continue;
                    }
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(filePath, false);
                        }
                    });
                } else if (ImageUitls.isImageExt(ext) && FileOpenUtils.isImageFile(filePath)) {
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendImageMessage(filePath, false, null);
                        }
                    });
                } else {
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(filePath, false);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Any throwable from the loop is rethrown unchecked.
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Show mode is 1 normally and 0 in traceless mode; the result returns under the given request
     * code. The activity argument is used only for the toast.
     */
    private void openMediaPicker(Activity activity, int requestCode) {
        if (!CameraUtil.isMediaAvailable()) {
            ToastUtils.show(activity, AndroidUtils.getString(R.string.toast_57), 1);
            return;
        }
        ChooseConfigBuilder.create(this).setShowMode(!isLoading ? 1 : 0).launch(requestCode);
    }

    /**
     * One upload task per picked file; videos and pictures take their own paths, and other media
     * types are skipped.
     */
    private void sendMediaFiles(final boolean isOriginal, List<BMediaFile> list) {
        for (final BMediaFile mediaFile : list) {
            if (mediaFile instanceof VideoFile) {
                IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendVideo((VideoFile) mediaFile);
                    }
                });
            } else if (mediaFile instanceof PictureFile) {
                IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(mediaFile.getPath(), isOriginal, null);
                    }
                });
            }
        }
    }

    private void initView() {
        // The handler and unread tip are set up before binding the views and input listeners.
        uiHandler = new WeakHandler(this);

        unreadTextView = (TextView) findViewById(R.id.chat_unread);
        unreadTextView.setVisibility(View.GONE);
        unreadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unreadTextView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(chatTargetId)) {
                    jumpToMessage(chatTargetId);
                    chatTargetId="";
                }
            }
        });

        bindViews();
        bindInputListeners();
    }

    /**
     * Without a group the user id decides; otherwise the group's flag or an external-form group id
     * does.
     */
    private boolean isExtGroup() {
        if (group == null && !TextUtils.isEmpty(userId)) {
            return ExtIdUtils.isExtId(userId);
        }
        return (group != null && group.isExtGroup()) || ExtIdUtils.isExtId(groupId);
    }

    /**
     * Does nothing without a partner; needShowConfirm is passed through to the presenter.
     */
    private void showPersonDetail(boolean needShowConfirm) {
        if (personDetail == null) {
            return;
        }
        if (announcementPresenter == null) {
            announcementPresenter = new PhoneCallPresenter();
            announcementPresenter.setView(this);
        }
        announcementPresenter.callPerson(personDetail, needShowConfirm);
    }

    /**
     * Resets the button, and returns when no timer is running. Otherwise it stops ticking,
     * vibrates, hides the dialog and waits 300 ms before stopping the recorder.
     */
    private void stopVoiceRecord(boolean isSend) {
        voiceButton2.setPressed(false);
        voiceButton2.setText(R.string.auto_transfer_text);

        if (recordTimerTask == null && timer == null) {
            return;
        }

        isProcessing.set(false);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        hideRecordDialog();
        SystemClock.sleep(300);
        // Discard: stop without saving and drop the recorder. Under one second (for example 0.8 s
        // is 8 ticks, msgLen 0): drop the message so nothing is sent and show a toast. Otherwise
        // 58 or 59 s is rounded up to 60 and the file saved.
        if (!isSend) {
            voiceManager.stopRecording(false);
            voiceManager = null;
        } else if (voiceMessageItem.msgLen < 1) {// 录制音频时间太短
            voiceMessageItem = null;
            voiceManager.stopRecording(false);
            ToastUtils.showRes(MelvenixApplication.getContext(), R.string.msg_audio_recorder_short);// 录制时间太短，请重试
        } else {
            if (voiceMessageItem.msgLen == 59 || voiceMessageItem.msgLen == 58) {
                voiceMessageItem.msgLen = 60;
            }
            voiceManager.stopRecording(true);
        }

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }

        // Focus, timer and tick count are released only on this path.
        recordTimerTask.cancel();
        timer.cancel();
        timer.purge();
        recordTimerTask = null;
        timer = null;
        lastClickTime = 0;
    }

    /**
     * Opens only with more than one participant and a group id; the result returns as request 100.
     */
    private void openAtMember(boolean isEnterAtByHand) {
        if (group != null && group.paticipantIds != null) {
            if (group.paticipantIds.size() > 1) {
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                atMemberOpened=true;
                Intent intentAtMember = AtMemberActivity.createIntent(this, groupId);
                if (isEnterAtByHand) {
                    intentAtMember.putExtra("isEnterAtByHand", true);
                }
                startActivityForResult(intentAtMember, 100);
            }
        }
    }
    /**
     * With the keyboard probably up, asks the input method to hide and queues the panel for when
     * hiding is seen. If hiding was refused, or the input method confirms RESULT_HIDDEN (then
     * after 200 ms), handleSoftKeyboardHide runs the queue itself. With the keyboard down the
     * panel opens at once.
     */
    private void showEmojiPanel(View view, int type) {
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));//隐藏软键盘,true表示隐藏成功
            boolean hideSucc = imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");
                                handleSoftKeyboardHide();
                            }
                        }, 200);
                    }
                }
            });//强制隐藏键盘
            AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);
            pendingEmojiAction = new Runnable() {
                @Override
                public void run() {
                    actionPopup.show(type);
                }
            };
            if (!hideSucc) {//没有隐藏
                handleSoftKeyboardHide();
            }
        } else {// 键盘已隐藏
            ActionLogger.hideKeyboard(this);
            actionPopup.show(type);
        }
    }
    /**
     * Clears the box and important mode; traceless mode and any reply made in it end first. The
     * hint then shows the reply prefix and the person's name.
     */
    private void setReplyItem(SendMessageItem replyItem) {
        inputEditText.setText("");
        clearImportantMode();
        if (isLoading) {
            resetReply();
            clearTracelessMode();
        }
        this.replyItem = replyItem;
        inputEditText.setHint(getString(R.string.ext_466) + replyItem.replyPersonName);
        FileTrackUtils.trackEvent("msg_reply");
    }

    /**
     * A header with hasOpened below 0 opens nothing. Passes the header or the first participant
     * id, plus the group id; the result returns as request 3.
     */
    private void openPublicInfo(PersonDetail header) {

        if (header != null) {
            if (header.hasOpened < 0) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        if (null != header) {
            intent.putExtra("userId", header.id);
            intent.putExtra("header", header);
        } else if (null != group && null != group.paticipantIds && !group.paticipantIds.isEmpty()) {
            String persons = group.paticipantIds.get(0);
            intent.putExtra("userId", persons);
        }

        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void initArguments(Bundle savedInstanceState) {
        // The launch URI's query (cloudhub://chat?groupId=...) is read after the extras, so it names
        // the chat even when the intent carries extras. With neither, the activity finishes and
        // every field keeps its default.
        if (savedInstanceState != null) {
            // onCreate passes the intent extras here, so this block reads the launch extras rather
            // than restored state. historyCursor and msgId both come from the msgId key.
            isAtTop = savedInstanceState.getBoolean("isCreate", false);
            groupId = savedInstanceState.getString("groupId");
            msgId = savedInstanceState.getString("msgId");
            historyCursor = savedInstanceState.getString("msgId");
            draftContent = savedInstanceState.getString("msgSendTime");
            DefaultLogo.setGroupId(groupId);
            publicId = savedInstanceState.getString("publicId");
            userId = savedInstanceState.getString("userId");
            groupType = savedInstanceState.getInt("extra_group_type", -1);
            extraParam = savedInstanceState.getString("publicUserAvatar");
            personDetail = (PersonDetail) savedInstanceState
                    .getSerializable("personDetail");
            if (personDetail == null && savedInstanceState.getSerializable("header") instanceof PersonDetail) {
                personDetail = (PersonDetail) savedInstanceState.getSerializable("header");
            }
            defaultPhone = savedInstanceState.getString("defaultPhone");
            tag = savedInstanceState.getString("tag");
            title = savedInstanceState.getString("title");
            objectList = (ArrayList<Object>) savedInstanceState
                    .getSerializable("shareObject");
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            draft = savedInstanceState.getString("draft");
            autoSend = savedInstanceState.getBoolean("auto", false);
            customerServiceEventData = savedInstanceState
                    .getString("intent_eventdata_from_customer_service");
            fromCustomerService = savedInstanceState.getBoolean(
                    "intent_is_from_customer_service", false);
            fromNewMembers = savedInstanceState.getBoolean("isFromNewMembers", false);
        }
        if ((mUri = getIntent().getData()) != null && mUri.getQuery() != null) {
            WebPageOpener.handleSchemeLaunch(this);
            userId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "userId");
            msgId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "msgId");
            historyCursor = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "msgId");
            groupId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "groupId");
            draftContent = WebPageOpener.getQueryParameter(getIntent()
                    .getData(), "scheme_todomsg_sendtime");
            draft = WebPageOpener.getQueryParameter(getIntent()
                    .getData(), "draft");
            autoSend = getIntent().getBooleanExtra("auto", false);
        } else if (savedInstanceState == null) {
            // Neither a query nor extras: the base finish is called directly, leaving every field
            // at its default.
            super.finish();
        }
    }

    /**
     * Switches mode without raising the keyboard.
     */
    private void refreshItemState(int position) {
        setInputMode(position, false);
    }

    /**
     * Sends the box text with its mention blocks and clears the box after sending.
     */
    private void sendMsg() {
        sendTextMessage(inputEditText.getText().toString(), markBlocks, true);

    }

    /**
     * 异步查询 PersonDetail
     */
    private void loadPersonDetail(final String personId) {
        // Reads on the IO scheduler and refreshes the title on the main thread; the result
        // replaces personDetail even when null.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // 更新数据
                personDetail = PersonDao.getInstance().getPersonDetail(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object time) throws Exception {
                        refreshChatTitle(group, personDetail, openProfileListener);
                    }
                });
    }

    public void openMessage(RecMessageItem recMessage) {
        chatViewModel.onMessageClick(recMessage, this, groupId);
    }

    /**
     * The title's back button finishes unless handleBackKey closed a sub-menu; the fake title
     * bar's back goes through onBackPressed.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        titleBar.setTopTitle("");
        refreshChatTitle(group, personDetail, openProfileListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!handleBackKey()) {
                    finish();
                }
            }
        });

        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Refreshes the adapter unless finishing.
     */
    public void refreshViews() {
        notifyDataSetChanged();
    }

    /**
     * Offered when a sticker cannot be added; OK opens the sticker editor.
     */
    @Override
    public void showEmotionEditDialog() {
        DialogUtils.createTwoButtonDialog(this, getString(R.string.ext_492), "",
                CollectionUtils2.getString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        MessageActions.startActivity(ChatActivity.this, EmotionEditActivity.class);
                    }
                });
    }

    /**
     * 2 for external and 1 otherwise; the group's flag wins over the person's.
     */
    @Override
    public String getExtFlag() {
        boolean isExtPerson = group != null ? group.isExtGroup() : personDetail != null && personDetail.isExtPerson();
        return isExtPerson ? "2" : "1";
    }

    /**
     * Sticker as a type 8 file: name in brackets, a random size of 20 to 24 KB (20,480 to 24,576
     * bytes in 1,024 steps), times in seconds, ftype 2 with emojiType original. msgLen is the
     * bracketed name's length: hi gives [hi] and 4.
     */
    public void sendEmojiMessage(String name, String fileId, String type) {
        if (fileId != null && name != null) {
            SendMessageItem item = new SendMessageItem();

            final String tagName = "[" + name + "]";
            final String emojiFileSize = "" + (new Random().nextInt(5) + 20) * 1024;
            final String mTime = "" + System.currentTimeMillis() / 1000;

            try {
                item.msgType = 8;
                JSONObject obj = new JSONObject();
                obj.put("name", tagName);
                obj.put("ext", "png");
                obj.put("size", emojiFileSize);
                obj.put("file_id", fileId);
                obj.put("mtime", mTime);
                obj.put("emojiType", "original");
                obj.put("ftype", 2);
                obj.put("uploadDate", mTime);
                item.groupId = groupId;
                item.toUserId = userId;
                item.msgLen = Integer.parseInt("" + tagName.length());
                item.content = "[" + type + "]";
                item.param = obj.toString();
                sendItem(item);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Outside the withdraw window (the server's poll interval) a dialog refuses. The first
     * non-voice withdraw shows a one-time tip and still proceeds. The event is a type 9 message
     * naming the withdrawn id, with withdrawMsgBy voice_fix for voice fixes.
     */
    public void withdrawMessage(RecMessageItem rec, boolean isVoice) {
        if (rec == null) {
            return;
        }

        //判断是否在撤回时间限制内
        if (!MessageRules.ifMsgCanWithdraw(rec, ServerConfig.getPollInterval())) {
            DialogUtils.createHighConfirmDialog(this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, String.valueOf(ServerConfig.getPollInterval())),
                    CollectionUtils2.getString(R.string.sure), null);
            return;
        }
        if (!isVoice) {
            if (HybridSupport.isFirstTime("chat_withdraw_tips")) {
                HybridSupport.markShown("chat_withdraw_tips");
                DialogUtils.createHighConfirmDialog(this, null,
                        getResources().getString(R.string.msg_withdraw_tips, String.valueOf(ServerConfig.getPollInterval())),
                        CollectionUtils2.getString(R.string.sure), null);
            }
        }
        SendMessageItem item = new SendMessageItem();

        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 9;
        item.content = getString(isVoice ? R.string.fix_voice_content : R.string.ext_496);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("type", "withdrawMsg");
            obj.put("withdrawMsgId", rec.msgId);
            if (isVoice) {
                obj.put("withdrawMsgBy", "voice_fix");
            }
            item.param = obj.toString();
        } catch (JSONException e) {
        }
        sendItem(item);
        FileTrackUtils.trackEvent("msg_withdraw");
    }


    /**
     * Items with an app id open through WebLauncher, with request 15 for app 10541 so the app list
     * reloads on return. Others need a ready activity and a url and open in WebActivity, with the
     * page menu only for http and https.
     */
    public void openMenuItem(final XtMenu menu, RecMessageItem rec, int pos, Group group) {
        if (!StringUtils2.isBlank(menu.getAppid())) {
            int startReqCode = TextUtils.equals("10541", menu.getAppid()) ? 15 : -1;
            WebLauncher.start(this, new WebParams.WebParamsBuilder().setAppId(menu.getAppid()).setUrl(menu.getUrl()).setTitle(menu.getName()).setRecMsg(rec).setRecMsgAttachIndex(pos).setGroup(group).setStartReqCode(startReqCode));
            return;
        }
        if (ActionLogger.isNotReady(this)) {
            return;
        }
        if (StringUtils2.isEmpty(menu.getUrl())) {
            return;
        }
        WebActivity.launch(this, new WebParams.WebParamsBuilder().setUrl(menu.getUrl()).setTitle(menu.getName()).setRecMsg(rec).setRecMsgAttachIndex(pos).setShowMenu(shouldShowMenu(menu.getUrl())).setGroup(group));
    }

    /**
     * Opens the item's light app with extra query parameters.
     */
    @Override
    public void openAppMenu(XtMenu menu, String queryParams) {
        WebLauncher.start(this, new WebParams.WebParamsBuilder().setAppId(menu.getAppid()).setUrl(menu.getUrl()).setTitle(menu.getName()).setQueryParams(queryParams));
    }

    /**
     * Only for normal chats. The banner is stored and shown 300 ms later unless onBannerDismissed
     * cleared it first; cancel closes it and a tap opens its page or light app. An open
     * announcement popup hides it again.
     */
    @Override
    public void showChatBanner(final ChatBannerBean banner) {
        if (this.group == null || !this.group.isChatNormal()) {
            return;
        }
        pendingBanner = banner;

        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingBanner == null) {
                    return;
                }
                if (chatBannerView == null) {
                    chatBannerView = new ChatBottomBar(ChatActivity.this);
                }
                chatBannerView.showBanner(banner, new BannerClickListener() {
                    @Override
                    public void onBannerClick(ChatBannerBean bean, boolean isCanceled, View anchorView) {
                        if (isCanceled) {
                            chatBannerView.closeBanner();
                        } else {
                            // 跳转到Web
                            WebPageOpener.openWebOrLightApp(ChatActivity.this, bean.getWebpageUrl(), bean.getLightAppId(),
                                    "", bean.getTitle(), null);
                        }
                    }
                });

                if (announcementPopup != null) {
                    if (announcementPopup.isShowing()) {
                        chatBannerView.hideBanner();
                    }
                }
            }
        }, 300);

    }

    /**
     * Enabled type 2 groups only: needShow forces the dialog; otherwise a pending announcement
     * opens the popup, or a new-announcement event opens the dialog. Both flags are then cleared,
     * and bannerBean is updated in every case.
     */
    @Override
    public void onAnnouncementLoaded(ChatBannerBean bean, boolean needShow) {
        if (this.group != null && this.group.isEnable() && this.group.groupType == 2) {
            if (!needShow) {
                if (announcementPending) {
                    showAnnouncementPopup(bean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementDialog(bean);
                }
            } else {
                showAnnouncementDialog(bean);
            }
            announcementPending = false;
            hasNewAnnouncement = false;
        }
        bannerBean = bean;
    }

    /**
     * Tapping the tag opens the app named by the result URL's appid, at its urlparam path.
     */
    public void showScheduleResult(final AddScheduleRequest.ScheduleResult result) {
        showBottomTag(getString(R.string.add_schedule_success),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(result.url);
                        String appid = uri.getQueryParameter("appid");
                        String path = uri.getQueryParameter("urlparam");
                        WebLauncher.startAppWithUrl(ChatActivity.this, appid, path);
                    }
                });
    }

    /**
     * Ignores empty ids, XT-10000 and blocked headers. Ids starting with XT- or EXT_ open the
     * public info page, others the personal info page with group type and tracking. A null header
     * opens it read-only; the result returns as request 3.
     */
    public void openUserInfo(String userId, HeaderController.Header header) {
        if (StringUtils2.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }
        if (header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0) {
            return;
        }
        boolean isLocalPerson = (header == null);
        String parentActivityName = "ChatActivity";
        ActionLogger.hideSoftInput(this);
        Intent intent = new Intent();
        if (!userId.startsWith("XT-") && !userId.startsWith("EXT_")) {
            intent.setClass(this, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", parentActivityName);
            intent.putExtra("isLinkSpaceGroup", group != null && group.isLinkSpaceGroup());
            FileTrackUtils.trackEvent("contact_personinfo");
            FileTrackUtils.trackEvent("contact_total");
        } else {
            intent.setClass(this, PublicInfoActivity.class);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isLocalPerson);
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * @descrption 获取@列表
     */
    @Override
    public List<MarkBlock> getMarkBlocks() {
        // Returns the field itself, not a copy.
        return markBlocks;
    }

    /**
     * @descrption 获取@人
     */
    @Override
    public List<PersonDetail> getMentionDetails() {
        return personDetails;
    }

    /**
     * Resources for the mention helper to build spans with.
     */
    @Override
    public Resources getHostResources() {
        return getResources();
    }

    /**
     * Null when there is no reply.
     */
    public String getReplyMsgId() {
        if (hasReply()) {
            return replyItem.replyMsgId;
        }
        return null;
    }

    /**
     * Placed above the bottom by twice the bar height plus one margin.
     */
    public void showTipPopup() {
        if (clickPopup != null && clickPopup.isShowing()) {
            return;
        }
        clickPopup = new LoadingPopupWindow(this);
        float bottomHeight = getResources().getDimension(R.dimen.message_bottom_height) * 2 + getResources().getDimension(R.dimen.common_margin_dz2);
        clickPopup.showAtLocation((View) this.findViewById(R.id.chat_lay),
                Gravity.BOTTOM, 0, (int) bottomHeight);
        clickPopup.update();
    }


    /**
     * Returns true only after closing a sub-menu. Otherwise hides the keyboard and panel, returns
     * an empty box to text mode 0 and returns false so the caller finishes.
     */
    public boolean handleBackKey() {
        if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
            activeMenuPopup.dismiss();
            return true;
        }

        ActionLogger.hideSoftInput(this);
        actionPopup.hide();

        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            setInputMode(0, false);
        }
        return false;
    }

    /**
     * Message 5 sets the fetching indicator after 300 ms unless a fetch result removes it first.
     */
    public void postDelayedRefresh() {
        uiHandler.sendEmptyMessageDelayed(5, 300);
    }

    public void updateAnnouncementBackground() {
        if (isFinishing()) {
            return;
        }
        titleBar.setAnnouncementBackgroup(TeamConfig.isGroupSearchEnabled() ? R.drawable.selector_nav_btn_search : R.drawable.selector_announcement_title);
    }

    /**
     * First participant of the group, reloading the ids when empty, else the partner id, else
     * userId. Null when the group has no participants.
     */
    public String getChatTargetId() {
        String chatTargetId = null;
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                chatTargetId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            chatTargetId = personDetail.id;
        } else {
            chatTargetId = userId;
        }
        return chatTargetId;
    }

    /**
     * With a group it sets personId from the first participant and returns null; only without a
     * group does it return the partner's oid.
     */
    public String resolvePersonId() {
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                personId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            return personDetail.oid;
        }
        return null;
    }

    /**
     * Marks new messages as receivable; a fetch postponed in the meantime runs once from the last
     * synced id with code 103.
     */
    public void resumeReceivingMessages() {
        AppLog.d("yzj-im", "ChatActivity resumeReceiveNewMsg, compensate = " + isPaused);
        historyLoaded = true;
        if (isPaused) {
            // 补拉暂停期间漏收的新消息
            String lastSyncMsgId = messageAdapter.getLastSyncedMsgId();
            AppLog.d("yzj-im", "ChatActivity resumeReceiveNewMsg, do compensate fetch, lastSyncMsgId = " + lastSyncMsgId);
            if (!TextUtils.isEmpty(lastSyncMsgId)) {
                chatSession.loadMessages(lastSyncMsgId, "new", 103);
            }
            isPaused = false;
        }
    }

    /**
     * The title falls back from the stored title to the group name, then to the partner's name.
     */
    public void refreshTitle() {
        if (title == null) title = group != null ? group.groupName : "";
        if (StringUtils2.isEmpty(title) && personDetail != null) {
            title = personDetail.name;
        }
        titleBar.setTopTitle(title);
        refreshChatTitle(group, personDetail, openProfileListener);
        if (TextUtils.equals("XT-10000", userId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }

        // XT-10000 dials a fixed hotline; public accounts open the info page; a partner with
        // hasOpened bit 2 set (hasOpened 5, binary 101, has it; 3 does not) is treated as public;
        // anything else opens group settings.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", userId)) {
                    //拨打官方客服热线
                    Uri uri = Uri.parse("tel:4000-000-000");
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);

                } else if (group != null && group.isPublicAccount()) {
                    openPublicInfo(personDetail);
                } else {
                    boolean isPublic = (personDetail != null) && (personDetail.hasOpened >= 0) && ((personDetail.hasOpened >> 2 & 1) == 1);
                    if (isPublic) {
                        openPublicInfo(personDetail);
                    } else {
                        openGroupSettingPage(StringUtils2.isEmpty(groupId) ? "" : groupId, userId, false);
                    }

                }
            }
        });
        refreshPhoneButton(group);
    }

    /**
     * Tapping the tag opens the user's own zone app.
     */
    public void showCollectionSuccess() {
        showBottomTag(getString(R.string.collection_succ),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebLauncher.startAppWithTitle(ChatActivity.this, MessageConstants.MY_ZONE_APP_ID, getString(R.string.my_zone));
                    }
                });
    }

    /**
     * Hides the bottom bar when shouldHideBottom says so, shows the emoji row and hides the
     * multi-select and tag bars.
     */
    public void showNormalBottom() {
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        emojiLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
    }

    /**
     * The bottom bar is shown even when shouldHideBottom would hide it, so selection works in
     * chats without input.
     */
    public void showMenuPanel() {
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        emojiLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        aboveMenuLayout.setVisibility(View.GONE);

        menuLayout.setVisibility(View.VISIBLE);
        bottomButtonsLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        menuLayout.startAnimation(animation);
    }

    public boolean isMenuShowing() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves multi-select first, hides the panels, and shows the tag bar for one run of its
     * animation.
     */
    public void animateBottomTag() {
        if (hasJoined) toggleMultiSelect(null, false);
        bottomTagLayout.setVisibility(View.VISIBLE);
        hideBottomPanels();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTagLayout.clearAnimation();
                bottomTagLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @descrption 获取封禁app消息
     */
    @Override
    public void onBlockedAppsLoaded(List<GroupAppInfo> list) {
        // Rebuilds the normal panel with the new apps unless traceless mode is on, where the
        // traceless panel stays.
        blockList = list;
        if (!isLoading) {
            setupFunctionMenu();
        }
    }

    /**
     * Flips hasJoined whatever the argument; multi only decides whether multiSelectKept is cleared
     * when leaving.
     */
    public void toggleMultiSelect(RecMessageItem item, boolean multi) {
        if (messageAdapter != null) {
            hasJoined = !hasJoined;
            messageAdapter.setMultiSelectMode(hasJoined, item);
            if (hasJoined) {
                showMenuPanel();
            } else {
                if (!multi) {
                    multiSelectKept = false;
                }
                showNormalBottom();
            }
        }
    }

    @Override
    public void onSendMessage(SendMessageItem item) {
        sendItem(item);
    }

    /**
     * A blank msgId does nothing; request 11 is handled like request 0.
     */
    public void openGroupSetting(String groupId, String userId, boolean isSetName, String msgId) {
        if (StringUtils2.isBlank(msgId)) return;
        // save as important group
        ActionLogger.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isSetName);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * true shows only the forward action, false shows delete, merge and collect; then multi-select
     * is toggled.
     */
    public void switchBottomLayout(RecMessageItem rec, boolean flag) {
        if (flag) {
            bottomInputLayout.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.GONE);
            bottomExtraLayout.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.VISIBLE);
        } else {
            bottomInputLayout.setVisibility(View.VISIBLE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            bottomExtraLayout.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.GONE);
        }
        toggleMultiSelect(rec, false);
    }

    /**
     * Only in a chat with a group id whose group, when known, is type 2.
     */
    public void mentionUser(String title, String id) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (group != null && group.groupType != 2) {
            // mentions only apply to groups of type 2
            return;
        }
        // Switches to text mode 0 and inserts one mention keyed by wbUserId.
        focusInput();
        PersonDetail personDetail = new PersonDetail();
        personDetail.wbUserId = id;
        personDetail.name = title;
        List<PersonDetail> personDetails = new ArrayList<>(1);
        personDetails.add(personDetail);
        MarkBlockHelper.insertMentions(inputEditText, this, personDetails);
    }

    /**
     * For a public account whose partner is not loaded, finds it by the first participant's code;
     * safe-mode accounts open pages without the menu.
     */
    public void openWebPage(String url, String title) {
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPersonByCode(group.paticipantIds.get(0));
            }
        }

        boolean isShowMenu = !(personDetail != null && personDetail.isPubSafeMode());
        WebLauncher.start(this,
                new WebParams.WebParamsBuilder()
                        .setUrl(url)
                        .setTitle(title)
                        .setShowMenu(isShowMenu)
        );
    }

    /**
     * Badge on the + button, created once into its tag. It shows when isAtForMe holds together
     * with either the first-time manager flag on a managed group or blocked items reported by the
     * view model.
     */
    @Override
    public void updateAtBadge(boolean isAtForMe) {
        BadgeView at = (BadgeView) emojiButton.getTag();
        if (at == null) {
            at = new BadgeView(this, emojiButton);

            at.setBadgePosition(2);
            emojiButton.setTag(at);
        }
        if ((isAtForMe && HybridSupport.getFlag("first_manager_group_app") && group != null && group.isGroupManagerIsMe()) ||
                (isAtForMe && chatViewModel != null && chatViewModel.hasBlockedItems(blockList))) {
            at.show(9, 2, 2);
        } else {
            at.hide();
        }
    }

    /**
     * Any message click restores the full action bar and toggles multi-select.
     */
    @Override
    public void onMessageClick(final RecMessageItem item) {
        switchBottomLayout(item, false);
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public void setMentionDetails(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchMsgFailed(FetchFailedEvent event) {
        ToastUtils.show(this, getString(R.string.toast_58));
    }

    /**
     * Clears the current-group marker. Before initialization it finishes plainly; otherwise it
     * returns the group id, title, zero unread and the last message's id and time as RESULT_OK.
     */
    @Override
    public void finish() {
        DefaultLogo.setCurrentGroup("");
        if (!initialized) {
            super.finish();
            return;
        }
        final Intent data = new Intent();
        data.putExtra("groupId", groupId);
        data.putExtra("groupName", title);
        data.putExtra("unreadCount", 0);
        RecMessageItem lastMessageItem = messageAdapter.getLastMessage();
        if (lastMessageItem != null) {
            data.putExtra("lastMessageId", lastMessageItem.msgId);
            data.putExtra("lastMessageSendTime", lastMessageItem.sendTime);
        }
        setResult(RESULT_OK, data);
        ActionLogger.logClose(this);
        super.finish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * NOTICE clears the announcement, WORKFLOW the pending banner.
     */
    @Override
    public void onBannerDismissed(String type) {
        if (TextUtils.equals(type, "NOTICE")) {
            bannerBean = null;
        } else if (TextUtils.equals(type, "WORKFLOW")) {
            pendingBanner = null;
        }
    }

    /**
     * Back with no repeat dismisses and tracks; returning false lets the dialog handle the key as
     * well.
     */
    @Override
    public void showDialogWithMessage(String message) {
        Dialog dialog = DialogUtils.createTwoButtonDialogSimple(this, title, message, getString(R.string.i_know_tips),
                new MyDialogBase.DialogButtonListener() {

                    @Override
                    public void onClick(View v) {
                        FileTrackUtils.trackEvent("signin_nol_photo");
                        HybridSupport.setSignInTipRead(false);
                    }
                }, true, true);
        if (null != dialog) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int i, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (event.getRepeatCount() == 0) {
                                dialog1.dismiss();
                                FileTrackUtils.trackEvent("signin_nol_cancel");
                            }
                        }
                    }
                    return false;

                }
            });
            dialog.show();
        }
    }

    @Override
    public void showShortToast(String message) {
        ToastUtils.show(this, message, 1);
    }

    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public void refreshMessage(RecMessageItem item) {
        chatViewModel.refreshMessage(item);
    }

    /**
     * Shows the loading popup, then sends.
     */
    public void sendAndShowTip(SendMessageItem item) {
        showTipPopup();
        sendItem(item);
    }

    /**
     * When more messages remain and at least 10 are unread, finds on the database pool the cached
     * message at offset unread - 1 (12 unread give offset 11) and points the unread tip at it.
     * Pending shared items are sent in the same case.
     */
    public void onLoadFinished(boolean hasMoreMessage) {
        resumeReceivingMessages();
        if (hasMoreMessage) {
            if (!TextUtils.isEmpty(groupId) && groupUnreadCount >= 10) {
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatCacheInfo cacheInfo = ChatCacheDao.getCacheInfo(groupId);
                        if (cacheInfo == null) {
                            return;
                        }
                        final String rmId = MsgCacheItem.getOffsetMsgIdInRange(groupId, cacheInfo.startMsgId, cacheInfo.endMsgId, groupUnreadCount - 1);
                        if (TextUtils.isEmpty(rmId)) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatTargetId = rmId;
                                unreadMsgId = rmId;
                                showUnreadTip(groupUnreadCount);
                            }
                        });
                    }
                });
            }
            sendPendingItems();
        }
    }

    /**
     * Forward and merge share one enabled state, icon and text color.
     */
    public void setShareEnabled(boolean enabled) {
        bottomFrame.setEnabled(enabled);
        bottomInputLayout.setEnabled(enabled);
        shareImage.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        nameTextView.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void setCollectionEnabled(boolean enabled) {
        bottomExtraLayout.setEnabled(enabled);
        mediaImage.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void setTagEnabled(boolean enabled) {
        bottomButtonsLayout.setEnabled(enabled);
        tagImage.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);

    }

    /**
     * Sends as a new message, not a resend.
     */
    public void sendItem(SendMessageItem item) {
        sendMessageItem(item, false);
    }

    public void notifyDataSetChanged() {
        if (isFinishing()) {
            return;
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Result returns as request 0.
     */
    public void openGroupSettingPage(String groupId, String userId, boolean canChangeBack) {
        ActionLogger.logClose(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", canChangeBack);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Handles the results of the pages this activity starts, by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // group settings page
            case 0:
            // Quitting the group returns the new group id and finishes through the base finish,
            // skipping this class's result.
            case 11:
                if (RESULT_OK == resultCode) {
                    if (messageAdapter == null) return;
                    messageAdapter.setPublicAccountMode(false);
                    String _newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        _newGroupId = data.getStringExtra("groupId");
                    }
                    if (data.getBooleanExtra("QuitGroup", false)) {

                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", _newGroupId);
                        setResult(RESULT_OK, intent);
                        ActionLogger.logClose(ChatActivity.this);
                        super.finish();
                    } else {
                        boolean hasChatFiles = false;
                        boolean deleteAll = false;
                        boolean markAllAsRead = false;
                        if (data.hasExtra("MarkAllAsRead")) {
                            markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                        }
                        if (data.hasExtra("DeleteAll")) {
                            deleteAll = data.getBooleanExtra("DeleteAll", false);
                        }

                        if (data.hasExtra("hasChatFiles")) {
                            hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                        }

                        // A different group id returns it and finishes, but the checks below still
                        // run while finishing.
                        if (!StringUtils2.isEmpty(_newGroupId) && !_newGroupId.equals(groupId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", _newGroupId);
                            setResult(RESULT_OK, intent);
                            ActionLogger.logClose(ChatActivity.this);
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }
                        if (deleteAll) {
                            // 清空记录
                            messageAdapter.setMessages(new LinkedList<RecMessageItem>());
                        }
                        if (markAllAsRead) {
                            messageAdapter.markAllSent();
                        }
                        if (hasChatFiles) {
                            chatViewModel.handleResult(data);
                        }
                        //重新拉取群组
                        if (group != null) {
                            // The group is reloaded from the cache on the database pool; title,
                            // adapter and watermark follow on the UI thread.
                            IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Group newGroup = Cache.loadGroup(group.groupId);
                                    group = newGroup;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (chatViewModel != null) chatViewModel.setGroup(group);
                                            if (group != null) {
                                                title = group.groupName;
                                                refreshChatTitle(group, personDetail, openProfileListener);
                                                messageAdapter.setGroup(group);

                                                if (group != null &&
                                                        (group.isSafeMode()
                                                                || TeamConfig.isCustomWatermark()
                                                                || group.isPublicAccount())) {
                                                    WaterMarkUtil.applyDefaultWatermark(ChatActivity.this, chatLayout);
                                                } else {
                                                    chatLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                break;
            // Passed to the view model when OK.
            case 8:
                if (RESULT_OK == resultCode) {
                    chatViewModel.handleResult(data);
                }
                break;
            case 45:
                if (RESULT_OK == resultCode) {
                    if (data != null && data.getBooleanExtra("hasUnreaderUserChange", false)) {
                        if (messageAdapter != null) {
                            messageAdapter.refreshGroupState();
                        }
                    }
                }
                break;
            // picked image
            case 1:
                // Image paths go through the photo filter first (request 5); other files go out
                // through sendFromUri.
                if (RESULT_OK == resultCode) {
                    if (data == null || data.getData() == null) return;
                    String path = CameraUtil.getPathFromUri(this, data.getData());
                    if (StringUtils2.isImagePath(path)) {
                        openPhotoFilter(this, path);
                    } else {
                        sendFromUri(data.getData(), false);
                    }
                }
                break;
            // camera
            case 2:
                // The scan broadcast adds the photo to the gallery, and a pending quick-send show
                // is dropped before the photo is sent.
                if (RESULT_OK == resultCode) {
                    cameraImagePath = Cache.getLastCameraImgFileName();
                    String path = ImageUtils.getImageFile(cameraImagePath).toString();
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(ImageUtils.getImageFile(cameraImagePath));
                    i.setData(uri);
                    sendBroadcast(i);
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    sendLocalPath(path, false);
                }
                break;
            // For XT- or EXT_ partners only the subscribe flag is synced and saved when it
            // changed. Otherwise a returned user id goes back to the caller with header, title,
            // hasOpened and phone, and this chat finishes.
            case 3:
                if (RESULT_OK != resultCode) return;
                if (data == null) return;
                //关注或取消关注
                if ((personDetail != null) && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                    if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                        personDetail.subscribe = data.getIntExtra("subscribe", 0);
                        PersonDao.getInstance().savePerson(personDetail, false);
                    }
                    return;
                }

                String _newUserId = "";
                if (data.hasExtra("userId")) {
                    _newUserId = data.getStringExtra("userId");
                }
                if (StringUtils2.isEmpty(_newUserId)) return;

                Intent intent = new Intent();
                intent.putExtra("NewUserId", _newUserId);
                intent.putExtra("header", data.getStringExtra("header"));
                intent.putExtra("title", data.getStringExtra("title"));
                intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                setResult(RESULT_OK, intent);
                ActionLogger.logClose(ChatActivity.this);
                super.finish();
                break;
            case 4:
                if (RESULT_OK == resultCode) {
                    chatViewModel.handleResult(data);
                }
                break;
            // picked image urls
            case 5:
                // Sends the first filtered image's thumb URL.
                if (RESULT_OK == resultCode) {
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    ArrayList<?> images = (ArrayList<?>) data.getSerializableExtra("sl");
                    if (images != null && images.size() > 0) {
                        String path = ((ImageUrl) images.get(0)).getThumbUrl();
                        sendLocalPath(path, false);
                    }
                }
                break;
            // Withdraws the original as a voice fix, then sends the corrected content built from
            // it.
            case 18:
                if (RESULT_OK == resultCode && data != null && data.getExtras() != null) {
                    RecMessageItem msg = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    withdrawMessage(msg, true);
                    sendItem(MessageHelper.createSendItem(msg, content));
                }
                break;
            // red packet
            case 102:
                // The group id for the packet is the group's own id, or, without a group id, the
                // two person ids joined by a dash. Example: ids a1 and b2 give a1-b2 in either
                // direction.
                if (Activity.RESULT_OK == resultCode) {
                    String packetGroupId = null;
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group != null) {
                            packetGroupId = group.groupId;
                        }
                    } else if (personDetail != null) {
                        String myId = Me.get().id;
                        String otherId = personDetail.id;
                        if (!TextUtils.isEmpty(myId) && !TextUtils.isEmpty(otherId)) {
                            // single chats join both ids, the smaller one first
                            packetGroupId = myId.compareTo(otherId) <= 0 ? myId + "-" + otherId : otherId + "-" + myId;
                        }
                    }

                    //构建红包对象
                    RedPacketBuilder builder = new RedPacketBuilder();
                    RedPacketInfo packetInfo = builder.build(packetGroupId, data);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("redId", packetInfo.redId);
                        json.put("redMessage", packetInfo.redMessage);
                        json.put("redName", packetInfo.redName);
                        json.put("redAmount", packetInfo.redAmount);
                        json.put("redNumber", packetInfo.redNumber);
                        json.put("redType", packetInfo.redType);
                        json.put("senderOpenId", Me.get().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SendMessageItem messageItem = new SendMessageItem();
                    messageItem.content = String.format(getString(R.string.ext_535), packetInfo.redMessage);
                    messageItem.msgType = 19;
                    messageItem.param = json.toString();

                    sendItem(messageItem);
                }
                break;
            // A blank address falls back to the feature name; a missing location leaves zeros and
            // empty text.
            case 30:
                if (data == null) {
                    return;
                }
                KDLocation location = (KDLocation) data.getSerializableExtra("location");
                mLat = 0;
                mLon = 0;
                mFeatureName = "";
                lastUrl = "";
                if (location != null) {
                    mFeatureName = location.getFeatureName();
                    lastUrl = location.getAddress();
                    if (CameraUtil.isBlank(lastUrl)) {
                        lastUrl = mFeatureName;
                    }
                    mLat = location.getLatitude();
                    mLon = location.getLongitude();
                }
                startMobileSignRemark(mLat, mLon, mFeatureName, lastUrl);
                break;
            // The picked location and picture id go to the view model's signWithLocation.
            case 19:
                if (data == null) return;
                if (chatViewModel == null) {
                    return;
                }
                KDLocation loc = (KDLocation) data.getSerializableExtra("location");
                String lastUrl = "";
                String featureName = "";
                double lat = 0;
                double lon = 0;
                if (loc != null) {
                    lastUrl = loc.getAddress();
                    featureName = loc.getFeatureName();
                    lat = loc.getLatitude();
                    lon = loc.getLongitude();
                }
                String picId = (String) data.getSerializableExtra("picid");
                chatViewModel.signWithLocation(lat, lon, featureName, lastUrl, picId);
                break;
            case 31:
                if (data == null) return;
                if (chatViewModel == null) {
                    return;
                }
                chatViewModel.handleSelectResult(data);
                break;
            // edited text message
            case 103:
                // clearAtMembers runs for any result, so the picker flag and mention lists are
                // reset even on cancel.
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("text");
                    final List<MarkBlock> markBlocks = data.getParcelableArrayListExtra("mark_blocks");
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, markBlocks, false);
                    }
                }
                clearAtMembers();
                break;
            // media picker
            case 10:
            // Both the media picker and the quick-send preview return here; the picked files are
            // sent as originals when requested.
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    List list = (List) CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    sendMediaFiles(isOrigin, list);
                }
                break;
            // file picker
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    sendPickedFiles(data.<FileEntry>getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            // picked members to mention
            case 100:
                // atMemberOpened is cleared for any result so saveDraft works again. On OK
                // inputMode is reset to -1, so setInputMode(0, true) applies again and raises the
                // keyboard before the mentions are inserted.
                atMemberOpened = false;
                if (resultCode == Activity.RESULT_OK) {
                    inputMode = -1;
                    setInputMode(0, true);
                    if (data != null) {
                        MarkBlockHelper.insertMentionsFromIntent(inputEditText, this, data);
                    }
                }
                break;
            // recorded video
            case 13:
                if (data != null && resultCode == RESULT_OK) {
                    String path = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // The thumbnail path replaces .mp4 with .jpg: /v/a.mp4 gives /v/a.jpg.
                    sendVideoMessage(path, path.replace(".mp4", ".jpg"), data.getLongExtra("intent_the_size_of_video", 0),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            // group app list
            case 15:
                // Reloads the app list after the group-app page; it falls through to the default
                // break.
                ChatInfoProvider provider = new ChatInfoProvider();
                provider.setGroup(group);
                provider.setPublicId(publicId);
                provider.setUserId(userId);

                if (chatViewModel == null) break;
                chatViewModel.getAppList(provider);
            default:
                break;
        }
    }


    /**
     * Closes one thing per press, in order: the menu popup, a sub-menu, the action panel, voice
     * mode with an empty box. Then a share-success redirect; while the record dialog shows back is
     * ignored; then the full-screen text, multi-select, and finally the base behaviour.
     */
    @Override
    public void onBackPressed() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
            activeMenuPopup.dismiss();
        } else if (actionPopup != null && actionPopup.isShow()) {
            actionPopup.hide();
        } else if (inputMode == 1 && TextUtils.isEmpty(inputEditText.getText().toString())) {
            setInputMode(0, false);
        } else if (!handleCloudhubUri()) {
            if (!isFinishing() && ChatActivity.this.findViewById(R.id.record_dialog).getVisibility() == 0) {
            } else {
                if (!isFinishing() && bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
                    bannerLayout.setVisibility(View.GONE);
                    return;
                }
                if (!isFinishing() && menuLayout.getVisibility() == View.VISIBLE) {
                    toggleMultiSelect(null, false);
                    return;
                }
                super.onBackPressed();
            }
        }
    }


    /**
     * Sets up the layout, insets and status bar, registers receivers, reads the arguments, builds
     * the views and starts the group lookup; group-dependent setup continues in initChatViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        initActionBar(this);

        initDefaults();

        ChatActivity activity = this;
        listenKeyboardVisibility(activity,
                new Runnable() {
                    @Override
                    public void run() {//展开键盘
                        handleSoftKeyboardShow();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {//收起键盘
                        handleSoftKeyboardHide();
                    }
                });

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setTransparent(true);
        statusBarHelper.apply(this);

        final FrameLayout titleBarContainer = (FrameLayout) findViewById(R.id.titlebar_container);
        // The title bar container is padded by the status-bar inset so it sits below it.
        ViewCompat.setOnApplyWindowInsetsListener(titleBarContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        ViewGroup fake = (ViewGroup) findViewById(R.id.titlebar_fake_container);
        final FrameLayout fl_status_bar_color = (FrameLayout) fake.findViewById(R.id.fl_status_bar_color);

        ViewCompat.setOnApplyWindowInsetsListener(fake, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                fl_status_bar_color.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        if (actionBarHeight > 0) {
            final int actionBarHeightValue = actionBarHeight;
            // The list is padded by the inset plus the action bar height: with a 72 px inset and a
            // 168 px action bar the first row starts 240 px down.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.recyclerView), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(0, insets.getSystemWindowInsetTop() + actionBarHeightValue, 0, 0);
                    return insets;
                }
            });
        }
        initStatusBar(this);

        PushNotifier.clearNotification(this);

        // The cleanup in onDestroy after super (all but the receivers), and most of onPause, run
        // only while this flag is true.
        initialized = false;

        atPattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");
        registerReceiver(actionReceiver, filter);
        //监听消息翻译成功事件
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        //消息发送广播
        LocalBroadcastManager.getInstance(this).registerReceiver(msgProgressReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        initArguments(getIntent().getExtras());

        initView();
        loadGroupInfo();

        // When no apps are cached for these arguments, the app list is marked as loaded.
        List<GroupAppInfo> appList = AppListUtils.getAppList("2", "1");
        if (appList == null || appList.size() == 0) {
            AppListUtils.markAppsLoaded(true);
        }
    }

    /**
     * Recording, adapter and popups are released before super; receivers after it, whether or not
     * the activity was initialized.
     */
    @Override
    protected void onDestroy() {
        if (voiceManager != null) {
            voiceManager.stop(false);
        }
        if (messageAdapter != null) {
            messageAdapter.onDestroy();
        }
        if (recMessages != null) {
            recMessages.clear();
            recMessages = null;
        }
        releaseChatResources();
        cleanupTimers();
        releaseVoice();
        super.onDestroy();

        this.unregisterReceiver(this.actionReceiver);

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(msgProgressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!initialized)
            return;

        if (activeMenuPopup != null) {
            activeMenuPopup.dismiss();
            activeMenuPopup = null;
        }

        if (clickPopup != null) {
            clickPopup.dismiss();
            clickPopup = null;
        }

        AudioPlayerManager.getInstance().release();
        ImageUitls.release();

        MelvenixApplication kdapp = (MelvenixApplication) getApplication();
        kdapp.releaseWakeLock();
        chatViewModel.onDestroy();
        EventBus.unregister(this.chatHelper);
    }


    /**
     * Fills the box with mReply. When param carries replyMsgId, a reply item is built from the
     * optional fields and set first, since setReplyItem clears the box; the desc array becomes
     * mention blocks after the text is in. Ends in text mode 0 with the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFillInMsgEvent(FillInMsgEvent event) {
        if (!StringUtils2.isEmpty(event.mReply)) {
            JSONObject replyInfo = null;
            JSONArray descArray = null;
            if (!TextUtils.isEmpty(event.param)) {
                try {
                    replyInfo = new JSONObject(event.param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (replyInfo != null) {
                    String replyMsgId = replyInfo.optString("replyMsgId");
                    descArray = replyInfo.optJSONArray("desc");

                    if (!TextUtils.isEmpty(replyMsgId)) {
                        SendMessageItem replyItem = new SendMessageItem();
                        replyItem.msgType = 2;
                        replyItem.replyMsgId = replyMsgId;

                        String replyPersonName = replyInfo.optString("replyPersonName");
                        if (!TextUtils.isEmpty(replyPersonName)) {
                            replyItem.replyPersonName = replyPersonName;
                        }

                        String replyPersonId = replyInfo.optString("replyPersonId");
                        if (!TextUtils.isEmpty(replyPersonId)) {
                            replyItem.replyPersonId = replyPersonId;
                        }

                        String replySummary = replyInfo.optString("replySummary");
                        if (!TextUtils.isEmpty(replySummary)) {
                            replyItem.replySummary = replySummary;
                        }

                        String replyTitle = replyInfo.optString("replyTitle");
                        if (!TextUtils.isEmpty(replyTitle)) {
                            replyItem.replyTitle = replyTitle;
                        }

                        String replyImgUrl = replyInfo.optString("replyImgUrl");
                        if (!TextUtils.isEmpty(replyImgUrl)) {
                            replyItem.replyImgUrl = replyImgUrl;
                        }

                        String replyURI = replyInfo.optString("replyURI");
                        if (!TextUtils.isEmpty(replyURI)) {
                            replyItem.replyURI = replyURI;
                        }

                        // replyType is copied only when present; -1 marks absence.
                        int replyType = replyInfo.optInt("replyType", -1);
                        if (replyType != -1) {
                            replyItem.replyType = replyType;
                        }

                        setReplyItem(replyItem);
                    }
                }
            }

            setInputText(inputEditText, event.mReply);

            if (replyInfo != null && descArray != null) {
                markBlocks = MarkBlockHelper.fromJSONArray(descArray);
                MarkBlockHelper.applyMarkSpans(getResources(), inputEditText.getText(), markBlocks);
            }

            inputMode = -1;
            setInputMode(0, true);
        }
    }

    /**
     * Groups the user has left get a notice. Without folderId the chat files page opens on tab 2;
     * with one, that folder opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        FileTrackUtils.traceEvent(null, "groupfile_file_fromwhich");
        if (group != null && !(group.isEnable())) {
            DialogUtils.createHighConfirmDialog(this, "",
                    getResources().getString(R.string.not_in_group_tips), getResources().getString(R.string.confirm), null);
            return;
        }
        Uri uri = event.getUri();
        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        if (StringUtils2.isBlank(folderId)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_groupid", group.groupId);
            bundle.putSerializable("extra_group_isadmin", group.isGroupManagerIsMe());
            bundle.putInt("tab_position", 2);

            MessageActions.startActivity(this, ChatFilesActivity.class, bundle, -1);
        } else {
            ChatDirectoryDetailActivity.start(ChatActivity.this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    /**
     * Shows only the forward action, entering multi-select if needed, and hides delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        forwardJoined = true;
        if (!hasJoined) {
            this.switchBottomLayout(null, true);
        }
        bottomButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the keyboard hidden and stops receiving activity events. After initialization it stops
     * a recording without sending, pauses playback, saves app state, the draft and the input type,
     * and pauses the sensor and view model.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isSoftKeyboardShowing()) {
            lastVisibleState = false;
        }
        EventBus.unregister(this);

        if (!initialized)
            return;

        if (isProcessing.get()) {
            stopVoiceRecord(false);
        }

        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().onPause();
        }
        EContactApplication.saveState();

        saveDraft();

        updateInputType();

        messageAdapter.unregisterSensor();
        chatViewModel.onPause();
    }

    /**
     * 101 only warns on denial. 1005 opens the video recorder, 1006 checks GPS before the location
     * picker, 2003 stops and sends the recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            boolean grant = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!grant) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }

        PermissionManager.handleResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions) {
                if (requestCode == 1005) {
                    CameraPicker.openCamera(ChatActivity.this, 13);
                } else if (requestCode == 1006) {
                    if (!CameraUtil.isGpsEnabled(ChatActivity.this)) {
                        LocationSupport.openLocationSettings(ChatActivity.this);
                    } else {
                        openLocationWithConfirm();
                    }
                } else if (requestCode == 2003) {
                    stopVoiceRecord(true);
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions) {
            }
        });
    }


    /**
     * Re-applies the layout height, listens for events again, resumes the sensor and view model,
     * marks this group current and replays a group change saved while in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fixLayoutHeight(this);
        EventBus.register(this);
        EContactApplication.restoreState();
        if (messageAdapter != null)
            messageAdapter.registerSensor();
        if (chatViewModel != null)
            chatViewModel.onResume();

        DefaultLogo.setGroupId(groupId);

        DefaultLogo.setCurrentGroup(groupId);
        if (dataManager != null) {
            chatHelper.onGroupChangeEvent(dataManager);
            dataManager = null;
        }
    }

    /**
     * Clears the current-group marker while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DefaultLogo.setCurrentGroup("");
    }

    /**
     * Offers an update check; cancel does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnKnownEvent(LowVersionEvent event) {
        DialogUtils.createShownTwoButtonDialog(this, "", getString(R.string.tip_low_version), CollectionUtils2.getResString(R.string.cancel),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                CollectionUtils2.getResString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View view) {
                        UpdateChecker checker = new UpdateChecker(ChatActivity.this);
                        checker.checkUpdate(false);
                    }
                });
    }


    /**
     * 事件：更新工作状态
     */
    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        // Refreshes rows so work statuses redraw.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    // Shows the "new unread messages" tip once, when at least 10 messages are unread
    public void showUnreadTip(int unreadCount) {
        // Without a target id or with fewer than 10 unread the tip is hidden; the adapter also
        // learns the first unread id.
        if (!TextUtils.isEmpty(unreadMsgId) && unreadCount >= 10) {
            if (!unreadTipShown) {
                unreadTipShown = true;
                unreadTextView.setVisibility(View.VISIBLE);
                unreadTextView.setText(getString(R.string.chat_tips_new_unread, Integer.valueOf(unreadCount)));
                messageAdapter.setFirstUnreadMsgId(unreadMsgId);
            }
        } else {
            unreadTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a group app tapped on the + panel. New apps lose their new flag first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void schemeAppClick(SchemeAppClickEvent event) {
        GroupAppInfo app = event.getApp();
        if (app == null) {
            return;
        }
        if (app.getIsNew() == 1) {
            app.setIsNew(0);
            if (this.chatViewModel != null) {
                this.chatViewModel.refreshApp(app);
            }
            if (actionPopup != null) {
                actionPopup.refreshApps();
            }
        }
        Uri uri = Uri.parse(app.getAppUrl());
        if (uri == null) {
            return;
        }
        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            // App 10137 opens a person menu when chatType is 1, else a group menu whose member
            // count is the participant ids plus one: four ids give 5.
            if (TextUtils.equals(appId, "10137")) {
                XtMenu appMenu;
                if (chatType == 1) {
                    String personIdParam = resolvePersonId();
                    if (TextUtils.isEmpty(personIdParam)) {
                        return;
                    }
                    appMenu = XtMenuHelper.forPerson(personIdParam);
                } else {
                    int memberCount = group != null && group.paticipantIds != null ? group.paticipantIds.size() + 1 : 0;
                    appMenu = XtMenuHelper.forGroup(groupId, memberCount);
                }
                openMenuItem(appMenu, null, 0, null);
                return;
            }
            // App 10541 opens group management and records the first-time manager flag.
            if (TextUtils.equals(appId, "10541")) {
                String targetId = getChatTargetId();
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                openMenuItem(AppListUtils.getGroupManageMenu(groupId, groupType, targetId), null, 0, null);
                HybridSupport.markFlag("first_manager_group_app");
                return;
            }
            ChatViewModel viewModel;
            String appGroupId;
            String appPersonId;
            int appGroupType;
            int memberCount;
            // Other apps: groupless chats pass the resolved person id and type 1, group chats pass
            // the group id, type and member count.
            if (TextUtils.isEmpty(groupId)) {
                viewModel = this.chatViewModel;
                appGroupId = null;
                appPersonId = resolvePersonId();
                appGroupType = 1;
                memberCount = 0;
            } else {
                memberCount = group != null && group.paticipantIds != null ? group.paticipantIds.size() + 1 : 0;
                viewModel = this.chatViewModel;
                appGroupId = groupId;
                appPersonId = null;
                appGroupType = group != null ? group.groupType : 1;
            }
            viewModel.openApp(app, appGroupId, appPersonId, appGroupType, memberCount);
            return;
        }
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        // Target user: the partner's wbUserId, else userId, else personId.
        String targetUserId = personDetail != null ? personDetail.wbUserId : TextUtils.isEmpty(userId) ? personId : userId;
        // A one-to-one chat opened by its groupId falls back to its other participant.
        if (TextUtils.isEmpty(targetUserId) && group != null && group.groupType == 1 && group.paticipantIds != null) {
            for (String id : group.paticipantIds) {
                if (!TextUtils.equals(Me.get().id, id)) {
                    targetUserId = id;
                    break;
                }
            }
        }
        // The dispatcher gets the first chance at the host; the switch below handles the rest.
        if (LinkDispatcher.dispatch(host, this, group, targetUserId)) {
            return;
        }
        int requestCode;
        String[] permissions;
        // Hosts needing a permission break out of the switch to the request at the end; every
        // other case returns.
        switch (host) {
            case "photoapp":
                actionPopup.hide();
                pickImage();
                return;
            case "takephotoapp":
                if (!CameraUtil.isCameraAvailable()) {
                    ToastUtils.show(this, CollectionUtils2.getResString(R.string.toast_57), 1);
                    return;
                }
                actionPopup.hide();
                takePhoto();
                return;
            case "videoapp":
                if (!PermissionManager.hasPermissions(this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    requestCode = 1005;
                    permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                    break;
                }
                CameraPicker.openCamera(this, 13);
                return;
            case "myfileapp":
            case "enterprisedisk":
                actionPopup.hide();
                openMyFile();
                return;
            case "fileexplorer": {
                FEConfig config = new FEConfig();
                config.setFeMode("selectPhoneStorage");
                config.setSelectOne(false);
                Intent intent = new Intent(this, FileExplorerUI.class);
                intent.putExtra("extra_fe_config", (Parcelable) config);
                startActivityForResult(intent, 105);
                return;
            }
            case "atapp":
                actionPopup.hide();
                openAtMember(false);
                return;
            case "locationapp":
                if (!PermissionManager.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    requestCode = 1006;
                    permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                    break;
                }
                if (!CameraUtil.isGpsEnabled(this)) {
                    LocationSupport.openLocationSettings(this);
                    return;
                }
                openLocationWithConfirm();
                return;
            case "smsnotifyapp":
                prepareSmsNotify();
                toggleImportantMode();
                return;
            // prepareTraceless reads the flag before it flips, so it builds the panel for the new
            // mode.
            case "tracelessapp":
                prepareTraceless();
                toggleTracelessMode();
                return;
            // Type 2 groups send a group packet sized by participants; type 1 groups and groupless
            // chats send a personal one to the partner's wbUserId; both return as request 102.
            case "jrmfRedpacket": {
                String wbUserId;
                RedPacketHelper redPacketHelper;
                if (!TextUtils.isEmpty(groupId)) {
                    if (group == null) {
                        return;
                    }
                    if (group.groupType == 2) {
                        new RedPacketHelper().sendGroupRedPacket(this, groupId, group.paticipantIds.size(), 102);
                        return;
                    }
                    if (group.groupType != 1 || personDetail == null) {
                        return;
                    }
                    wbUserId = personDetail.wbUserId;
                    redPacketHelper = new RedPacketHelper();
                } else {
                    if (personDetail == null) {
                        return;
                    }
                    wbUserId = personDetail.wbUserId;
                    redPacketHelper = new RedPacketHelper();
                }
                redPacketHelper.sendPersonalRedPacket(this, wbUserId, 102);
                return;
            }
            // Unknown hosts post LowVersionEvent, which offers an update check.
            default:
                EventBus.getBus().post(new LowVersionEvent());
                return;
        }
        PermissionManager.requestPermissions(this, requestCode, permissions);
    }


    /**
     * In text mode the box is focused and the keyboard requested with flag 1, SHOW_IMPLICIT; in
     * other modes it switches to text mode with the keyboard.
     */
    public void replyToMessage(RecMessageItem recMessageItem) {
        if (recMessageItem == null) {
            return;
        }

        SendMessageItem messageItem = MessageFactory.build(recMessageItem, messageAdapter.getPersonDetailMap());
        setReplyItem(messageItem);
        if (inputMode == 0) {
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputEditText, 1);
        } else
            setInputMode(0, true);
    }


    /**
     * Hides the banner menu bar before jumping.
     */
    public void jumpToMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (chatBannerView != null && chatBannerView.isMenuVisible()) {
            chatBannerView.hideBar();
        }
        this.messageAdapter.jumpToMsg(messageId);
    }


    /**
     * Copies plain text through the text ClipboardManager.
     */
    public void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) this
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        FileTrackUtils.trackEvent("msg_copy");
    }

    public boolean canOperateMessage(String msgId) {
        return true;
    }

    /**
     * Inflates the stub once (after that, the stub id finds nothing), wires copy on long press and
     * close on a tap under 300 ms or on the backdrop, then applies the chat's watermark rules and
     * shows the text with emoji spans.
     */
    public void showFullScreenText(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        ViewStub vs = (ViewStub) findViewById(R.id.view_stub);
        if (vs != null) {
            vs.inflate();
        }

        if (fullScreenContent == null) {
            bannerLayout = findViewById(R.id.full_screen_layout);
            fullScreenContent = findViewById(R.id.full_screen_content);
            fullScreenContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            fullScreenContent.setOnLongClickListener(v -> {
                CollectionUtils2.copyText(ChatActivity.this, fullScreenContent.getText().toString());
                return false;
            });
            bannerLayout.setOnClickListener(view -> bannerLayout.setVisibility(View.GONE));
            fullScreenContent.setOnTouchListener(new View.OnTouchListener() {

                private long downTime = 0;
                private long tapTimeout = 300L;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - downTime < tapTimeout) {
                                bannerLayout.setVisibility(View.GONE);
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            break;
                    }
                    return false;
                }
            });
        }

        if (group != null && (group.isSafeMode() ||
                TeamConfig.isCustomWatermark() || group.isPublicAccount())
                || (group == null && !TextUtils.isEmpty(userId))) {  //如果是特殊群，或者单聊
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.applyDefaultWatermark(this, bannerLayout);
        } else {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.applyWatermark(this, bannerLayout, "", "",
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.transparent));
        }

        SpannableString message = EmojiHelper.toEmojiSpannable(MelvenixApplication.getContext(), s, "\\[\\S*?\\]");
        fullScreenContent.setText(message);
        bannerLayout.setVisibility(View.VISIBLE);
        fullScreenContent.setTextIsSelectable(true);
    }


    /**
     * Deletes on the server first. On success the cache and database copies are removed in the
     * background, except for temporary ids, and the row disappears only if that worked; failures
     * show the server error.
     */
    public void deleteMessage(RecMessageItem item) {
        if (item == null) {
            return;
        }
        final DeleteMsgRequest request = new DeleteMsgRequest();
        request.setGroupId(groupId);
        request.setMsgId(item.msgId);
        request.setPublicId(publicId);
        NetworkClient.send(request, new MsgResultParser(), new ResponseCallback<NetResponse>() {

            @Override
            public void handleResponse(NetResponse response) {
                if (response.isOk()) {
                    FileTrackUtils.trackEvent("msg_del");
                    AsyncRunner.runAsync(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            boolean result = false;
                            try {
                                if (!StringUtils2.isTempMsgId(item.msgId)) {
                                    MsgCacheItem.delete(groupId, item);
                                    createDataHelper().removeMessageFromDb(groupId, item.msgId, false);
                                }
                                result = true;
                            } catch (Exception e) {
                                AppLog.logError("ChatActivity", "deleteMsg: " + e.getMessage());
                            }
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                messageAdapter.removeMessage(item);
                            }
                        }
                    });


                } else {
                    ToastUtils.show(MelvenixApplication.getContext(), response.getError());
                }
            }
        });
    }

    /**
     * The local copy goes first, in the background and from the adapter, then the recall request
     * is sent.
     */
    public void recallMessage(final RecMessageItem item) {
        if (item == null) {
            return;
        }
        AsyncExecutor.execute(null,
                new AsyncExecutor.RequestCallback<String>() {
                    @Override
                    public void onFailure(String request, AbsException exception) {
                    }

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void run(String request) throws AbsException {
                        try {
                            if (!StringUtils2.isTempMsgId(item.msgId)) {
                                MsgCacheItem.delete(groupId, item);
                                createDataHelper().removeMessageFromDb(groupId, item.msgId, false);
                            }
                        } catch (Exception e) {
                            AppLog.logError("ChatActivity", "deleteMsg: " + e.getMessage());
                        }
                    }
                });
        messageAdapter.removeMessage(item);


        RecallMsgRequest recallMsgRequest = new RecallMsgRequest();
        recallMsgRequest.groupId = groupId;
        recallMsgRequest.msgId = item.msgId;

        NetworkClient.send(recallMsgRequest, new MsgResultParser(), new ResponseCallback<NetResponse>() {
            @Override
            public void handleResponse(NetResponse response) {
                // the recall result is not shown to the user
                response.isOk();
            }
        });
    }

    /**
     * Original stickers do not open. On the database pool it gathers up to 24 images before and 25
     * after by send time, puts the earlier ones in time order, converts them to preview entries
     * and opens the gallery at the tapped image; nothing opens when that image is filtered out.
     */
    public void openImagePreview(RecMessageItem item) {
        if (item == null) return;
        if (item instanceof FileMsgEntity) {
            FileMsgEntity msg = ((FileMsgEntity) item);
            if (msg.isOriginalEmoji()) {//原来就是愚人表情，不可以预览大图
                return;
            }
        }
        IMSdkUtils.getDbThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                //查询大图预览
                List<RecMessageItem> preItems = null;
                List<RecMessageItem> nextItems = null;
                if (!TextUtils.isEmpty(item.groupId) && !TextUtils.isEmpty(item.sendTime)) {
                    preItems = MsgCacheItem.queryImageMsgsBeforeTime(item.groupId, item.sendTime, 24);
                    nextItems = MsgCacheItem.queryImageMsgsAfterTime(item.groupId, item.sendTime, 25);
                }

                List<RecMessageItem> allItems = new ArrayList<>();
                if (preItems != null) {
                    Collections.reverse(preItems);
                    allItems.addAll(preItems);
                }
                allItems.add(item);
                if (nextItems != null) {
                    allItems.addAll(nextItems);
                }

                ArrayList imageInfos = new ArrayList<>();
                final int position = collectImageInfos(item.msgId, allItems, imageInfos);
                if (position != -1) {
                    final ArrayList imageList = imageInfos;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean tag = group != null && !group.isExtGroup();
                            MultiImagesFrameActivity.launchWithGroup(ChatActivity.this, publicId, imageList, position, tag, groupId);
                        }
                    });
                }
            }
        });

    }

    /**
     * Images (type 4, or type 8 with ftype 1) whose compressed file is gone are rebuilt from
     * oriPath with the same msgId and original flag; everything else is resent as it is, keeping
     * its row.
     */
    public void resendMessage(RecMessageItem item) {
        SendMessageItem sendMessageItem = SendMessageItem.changeFromRecMessageItem(item);
        if (sendMessageItem == null) {
            return;
        }

        boolean mPicFlag = false;
        String oriPath = "";
        boolean isSendOri = false;
        if (item.msgType == 4) {
            mPicFlag = true;
        } else if (item.msgType == 8 && !TextUtils.isEmpty(sendMessageItem.param)) {
            int ftype = -1;
            try {
                ftype = new JSONObject(sendMessageItem.param).optInt("ftype", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ftype == 1) {
                mPicFlag = true;
            }
        }
        if (mPicFlag && (TextUtils.isEmpty(sendMessageItem.localPath) || !(new File(sendMessageItem.localPath).exists()))) {//本地压缩图不存在，重新读取压缩
            try {
                if (!TextUtils.isEmpty(sendMessageItem.param)) {
                    JSONObject obj = new JSONObject(sendMessageItem.param);
                    oriPath = obj.optString("oriPath");
                    isSendOri = obj.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(oriPath)) {
            sendImageInBackground(oriPath, isSendOri, sendMessageItem.msgId);
        } else {
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;
            sendMessageItem(sendMessageItem, true);
        }
        FileTrackUtils.trackEvent("msg_resend");

    }


    public boolean canSelectMessage(RecMessageItem item) {
        return true;
    }

    private void initDefaults() {
        callPresenter = new PhoneCallPresenter();
        callPresenter.setView(this);
    }

    /**
     * Runs once the chat views exist: the title announcement button, cached banners and the
     * public-account unread badge.
     */
    private void initChatExtras() {
        setupAnnouncementButton();
        loadChatBanners();
        loadPublicAccountUnread();
    }

    private void initInputPanelState() {
        // The input type saved on pause (2 = voice) is restored when the chat opens again.
        if (group != null && group.inputType == 2) {
            setInputMode(1, false);
        }
    }

    /**
     * The send button also needs text in the box.
     */
    private void setInputEnabled(boolean enabled) {
        inputEditText.setEnabled(enabled);
        actionButton.setEnabled(enabled && inputEditText.length() > 0);
        voiceButton.setEnabled(enabled);
        emojiButton.setEnabled(enabled);
    }

    private void onNetworkUnavailable() {
        // A fetch that cannot reach the server is not left marked as loading.
        if (messageAdapter != null) {
            messageAdapter.isLoading.set(false);
        }
    }

    private void onInputEmptyChanged(boolean empty) {
        // The send button replaces the + button while there is text.
        actionButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        emojiButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the action panel and the multi-select bar.
     */
    private void hideBottomPanels() {
        actionPopup.hide();
        menuLayout.setVisibility(View.GONE);
    }

    private void prepareSmsNotify() {
        actionPopup.hide();
    }

    /**
     * Called before traceless mode flips: entering it swaps in the traceless panel, leaving it
     * brings back the normal one.
     */
    private void prepareTraceless() {
        actionPopup.hide();
        if (!isLoading) {
            setupTracelessMenu();
        } else {
            setupFunctionMenu();
        }
    }

    /**
     * Lists are cleared in place, so holders of the same lists see them empty.
     */
    private void clearAtMembers() {
        atMemberOpened = false;
        if (markBlocks != null) {
            markBlocks.clear();
        }
        if (personDetails != null) {
            personDetails.clear();
        }
    }

    private boolean shouldShowMenu(String url) {
        // Only web pages get the page menu; other schemes open bare.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Starts for a result, then applies the given transition.
     */
    private void startActivityForResultWithAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    private void releaseChatResources() {
        dismissAnnouncementPopup();
        dismissAnnouncementDialog();
        dismissBottomDialog();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending handler message, including quick-send
     * and fetching-indicator posts.
     */
    private void cleanupTimers() {
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops the recorder reference and returns audio focus.
     */
    private void releaseVoice() {
        voiceManager = null;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
    }

    public void showImage(ImageMsgEntity entity) {
        openImagePreview(entity);
    }

    public void showHint(String msg) {
        showShortToast(msg);
    }

    /**
     * Adds the sticker of an emoji message to the user's own stickers. A full collection offers
     * the sticker editor instead.
     */
    public void collectEmotion(RecMessageItem recMsg) {
        if (EmotionCache.getInstance().addEmotion(recMsg)) {
            showShortToast(getString(R.string.collection_succ));
        } else {
            showEmotionEditDialog();
        }
    }

    /**
     * Stays registered from initChatViews to onDestroy, while the activity's own handlers are
     * registered only between onResume and onPause.
     */
    public class ChatEventSubscriber {
        /**
         * Applies a send result to this chat, ignoring other chats. A first message to a new
         * person creates and saves a local type 1 group from the response's group id.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendMsgEvent(SendMsgEvent event) {
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent start, thread name = " + Thread.currentThread().getName());
            if (event == null) {
                return;
            }
            if (event.getResponse() == null) {
                return;
            }
            SendMessageResponse response = event.getResponse();
            SendMessageItem item = response.getSendMessageItem();
            if (!isCurrentChat(item.toUserId, item.groupId, item.publicId)) {
                return;
            }
            // 判断是否时第一次对某人发消息
            if (group == null) {
                AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话");

                group = new Group();
                group.groupId = response.getGroupId();
                group.groupName = title;
                group.groupType = 1;
                group.paticipantIds.add(userId);
                ChatGroupHelper.saveGroup(group);
                if (messageAdapter != null) {
                    messageAdapter.updateGroup(group);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                chatSession.setGroupCreated(true);
                isLocalGroupCreated = true;
            }

            if (!ActionLogger.isActivityFinishing(ChatActivity.this)) {
                if (!response.isOk()) {
                    String error = response.getError();
                    // Event-code errors and failed type 9 messages get a dialog; a successful type
                    // 9 posts a group change.
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == response.getErrorCode() || item.msgType == 9) {
                        final String errorMessage = TextUtils.isEmpty(error) ? getString(R.string.ext_491) : error;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.createHighConfirmDialog(ChatActivity.this, null, errorMessage, CollectionUtils2.getString(R.string.sure), null);
                            }
                        });
                    }
                } else {
                    if (item.msgType == 9) {
                        EventBus.post(new GroupChangeEvent());
                    }
                }
            }

            if (item.msgType == 9) {
                return;
            }

            // Failure marks the row status 5, with the reason for codes that allow it; success
            // replaces the row or appends it.
            RecMessageItem findItem = messageAdapter.findMessageById(item.msgId);
            if (!response.isOk()) {
                if (findItem != null) {
                    findItem.status = 5;
                    if (MessageConstants.isShowFailReason(response.getErrorCode())) {
                        findItem.sendFailErrorMsg = response.getError();
                    }
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(findItem));
                }
            } else if (item.msgType != 9) {
                RecMessageItem rec = item.changeToRec(response);
                rec.syncFlag = 0;
                String log;
                if (findItem != null) {
                    messageAdapter.setGroupId(response.getGroupId());
                    messageAdapter.updateMessageInAllLists(findItem, rec);
                    log = "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem";
                } else {
                    messageAdapter.addMessage(rec);
                    log = "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify";
                }
                AppLog.debugReportQuiet("yzj-im", log);
            }

            if (!ActionLogger.isActivityFinishing(ChatActivity.this)) {
                // 没有groupid 从response中取
                if (!StringUtils2.isBlank(response.getGroupId())) {
                    groupId = response.getGroupId();
                    DefaultLogo.setGroupId(groupId);
                }
                if (StringUtils2.isBlank(publicId)) {
                    group = Cache.loadGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                messageAdapter.setGroupId(groupId);
                // Scrolls only when the last visible row was one of the last two: with 50 rows, 49
                // visible scrolls and 48 does not.
                boolean needScroll = messageAdapter.getLastVisiblePosition() > messageAdapter.getCount() - 2;
                if (needScroll) {
                    messageAdapter.scrollToBottom();
                }
            }
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        /**
         * Ignores other groups' events. In the background the event is kept for onResume. A
         * changed updateFlag, or any error comparing such as no current group, fetches new
         * messages from the last synced id, or postpones through isPaused while history loads.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGroupChangeEvent(GroupChangeEvent dsc) {
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent start, thread name = " + Thread.currentThread().getName()
                    + ", isForeground = " + MelvenixApplication.isForeground() + ", receiveNewMsg = " + historyLoaded);
            if (dsc.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(dsc.group.groupId)) {
                AppLog.debugReportQuiet("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return", dsc.group.groupId, groupId));
                return;
            }
            if (MelvenixApplication.isForeground() == false) {
                // handled once the app is back in the foreground
                dataManager = dsc;
            } else {
                boolean isOldGroupChanged;
                try {
                    isOldGroupChanged = !TextUtils.equals(dsc.group.updateFlag, group.updateFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                    isOldGroupChanged = true;
                }
                if (isOldGroupChanged) {
                    String lastSyncMsgId = messageAdapter.getLastSyncedMsgId();
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                    if (!TextUtils.isEmpty(lastSyncMsgId)) {
                        if (historyLoaded) {
                            chatSession.loadMessages(lastSyncMsgId, "new", 103);
                        } else {
                            // fetch is postponed until new messages may be received
                            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            isPaused = true;
                        }
                    } else {
                        // Nothing synced yet: only a locally created group fetches from the start,
                        // with code 400.
                        if (isLocalGroupCreated) {
                            chatSession.loadMessages("", "new", 400);
                        }
                    }
                } else {
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }
                // Events for this group reload it and update the UI.
                if (dsc.group != null && TextUtils.equals(dsc.group.groupId, groupId)) {
                    Group tmpGroup = null;
                    if (TextUtils.isEmpty(publicId)) {
                        tmpGroup = XTMessageDataHelper.queryGroup(dsc.group.groupId, null, false);
                    } else {
                        tmpGroup = PublicGroupCacheItem.loadGroup(dsc.group.groupId);
                    }
                    updateGroup(tmpGroup, true);
                }
            }

            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        /**
         * Fills the request with this chat's group and ids before asking the view model.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void getAppList(AppListRequestEvent appListReqEvent) {
            appListReqEvent.setGroup(group);
            appListReqEvent.setPublicId(publicId);
            appListReqEvent.setUserId(userId);
            chatViewModel.getAppList(appListReqEvent);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateGroupApp(UpdateGroupAppEvent event) {
            if (chatViewModel == null) {
                return;
            }
            event.setGroup(group);
            chatViewModel.updateGroupApp(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void doExtendUpdateEvent(ExtendUpdateEvent extendUpdate) {
            if (chatViewModel == null) {
                return;
            }
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                return;
            }
            if (!group.isChatNormal()) {
                return;
            }
            chatViewModel.updateExtend(group.groupId, extendUpdate.getExtendUpdateTime());
        }

        /**
         * shouldHideBottom is called for the personDetail reload it does for type 1 groups; the
         * bar itself is not changed here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSyncPersonEvent(SyncPersonEvent event) {
            if (isFinishing()) {
                return;
            }
            //单聊同步联系人数据后，刷新下用户状态
            if (group != null && group.groupType == 1) {
                shouldHideBottom(group);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
            titleBar.showNotActiveTip();
        }

        /**
         * Only for one-to-one chats with the person whose status changed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onStatusChangeEvent(PersonStatusChangeEvent event) {
            if (group != null && group.groupType == 1
                    && !TextUtils.isEmpty(personId) && personId.equals(event.personId)) {
                refreshWorkStatus(group, personDetail);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Finds the withdrawn message in the background. On success its voice playback is paused
         * if it is playing; then the row is removed for the delete type, or turned into a centered
         * system message with the event's content and param.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
            if (event == null || event.getEventMsg() == null || TextUtils.isEmpty(event.getEventMsg().paramJson)) {
                return;
            }
            final EventMsgEntity eventEntity = new EventMsgEntity(event.getEventMsg());
            AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
                RecMessageItem targetItem = null;

                @Override
                public void run(Object result) throws AbsException {
                    targetItem = messageAdapter.findMessageById(eventEntity.withdrawMsgId);
                }

                @Override
                public void onSuccess(Object result) {
                    if (targetItem == null) {
                        return;
                    }
                    if (targetItem.msgType == 3
                            && TextUtils.equals(AudioPlayerManager.getInstance().getCurrentMsgId(), targetItem.msgId)
                            && !isFinishing()) {
                        if (AudioPlayerManager.getInstance().isPlaying()) {
                            AudioPlayerManager.getInstance().onPause();
                        }
                    }

                    if (TextUtils.equals("delete", eventEntity.withdrawMsgType)) {
                        messageAdapter.removeMessage(targetItem);
                    } else {
                        int index = messageAdapter.mMessages.indexOf(targetItem);
                        if (index == -1) {
                            return;
                        }
                        targetItem.msgType = 0;
                        targetItem.content = event.getEventMsg().content;
                        targetItem.paramJson = event.getEventMsg().paramJson;
                        targetItem.isMiddle = true;
                        SystemMsgEntity systemMsgEntity = new SystemMsgEntity(targetItem);
                        try {
                            messageAdapter.mMessages.set(index, systemMsgEntity);
                            messageAdapter.notifyItemChanged(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Object result, AbsException error) {
                }
            });

        }

        /**
         * Groupless chats refresh on any event; group chats only when listed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMsgUnreadChanged(MsgUnreadChangedEvent event) {
            if (TextUtils.isEmpty(groupId)
                    || (event.groupIds != null && event.groupIds.contains(groupId))
                    ) {
                if (null != messageAdapter) {
                    messageAdapter.refreshGroupState();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void refreshAnnouncement(AnnouncementRefreshEvent event) {
            if (event.isNeedRefresh()) {
                loadChatBanners();
            }
        }

        /**
         * Remembered until the next onAnnouncementLoaded shows the dialog.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showNewAnnouncement(NewAnnouncementEvent event) {
            hasNewAnnouncement = true;
        }

    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        WeakHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            ChatActivity activity = activityRef.get();
            switch (msg.what) {
                // Compresses the screenshot to a temporary image file in app storage, shows it in
                // the quick view, tags the view with the original path for hasRecentImage and the
                // click handler, and slides it in. The temporary file is deleted in every case.
                case 2:
                    FileTrackUtils.traceEvent("msg_send", "快捷发图");
                    String path = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(path));
                    InputStream inputStream = null;
                    File tmpFile = null;
                    try {
                        tmpFile = CollectionUtils2.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, tmpFile, 100, 100, 60, false);
                        if (!tmpFile.exists()) {
                            AppLog.d("SHOW_QUICK_IMAGE", "file no exists");
                            return;
                        }
                        inputStream = new FileInputStream(tmpFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ImageView quickImageView = (ImageView) activity.findViewById(R.id.quick_imageView);
                        quickImageView.setImageBitmap(bitmap);
                        quickImageView.setTag(path);
                        quickImageView.setOnClickListener(activity.mediaClickListener);
                        final View quickImagelayout = activity.findViewById(R.id.quick_image_layout);
                        quickImagelayout.setVisibility(View.VISIBLE);
                        // 设置上升的动画
                        Animation inAnimation = AnimationUtils.loadAnimation(
                                activity, R.anim.popwindow_in_from_buttom);
                        quickImagelayout.startAnimation(inAnimation);
                    } catch (Exception e) {
                        AppLog.d("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {

                        IOUtils.closeQuietly(inputStream);
                        if (tmpFile != null) {
                            tmpFile.delete();
                        }

                    }
                    break;
                // Slides the quick view out and hides it when the animation ends.
                case 3:
                    final View quickImagelayout = activity.findViewById(R.id.quick_image_layout);

                    Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }
                    });
                    quickImagelayout.startAnimation(inAnimation);
                    break;
                // The second argument is true only for external groups.
                case 5:
                    boolean showFetchingAnim = !(activity.group == null || !activity.group.isExtGroup());
                    activity.titleBar.setFetchingMode(0, showFetchingAnim);
                    break;
                case 6:
                    showFetchingAnim = !(activity.group == null || !activity.group.isExtGroup());
                    activity.titleBar.setFetchingMode(8, showFetchingAnim);
                    break;
                case 19:
                    activity.messageAdapter.notifyDataSetChanged();
                    break;
                case 20:
                    activity.refreshChatAdapter();
                    break;
                case 10001:
                    activity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
            }
        }
    }
}
