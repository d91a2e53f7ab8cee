/*
 * Shows the user's cached group chats and sends a tapped group down one of several paths, chosen
 * by intent extras. It can return the group as a selection, open a member picker for it, add
 * pre-chosen people to it, forward or share content into it, or open its chat. onCreate reads the
 * extras once into fields, and the click handler, onActivityResult and finishWithResult all branch
 * on those fields. Selections pass between this screen and the screens it starts through the
 * DataCarrier singleton: it is set before each launch and read back, then cleared, in
 * onActivityResult. Groups load from the cache on the database thread pool and reload when a
 * classify is picked in the filter popup.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.listener.ForwardEnableListener;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ForwardViewModel;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.DataCarrier;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.IntentLauncher;
import com.melvenix.android.util.ActivityStateUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.galvonex.group.request.GroupRequests;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.renhe.yzj.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvonex.account.extgroup.ExtGroupHelper;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.recycler.wrapper.headerfooter.HeaderFooterAdapter;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.util.ShareMsgUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardSender;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.activity.ForwardViewModelImpl;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.im.group.filter.GroupFilterHelper;
import com.galvonex.im.group.filter.ui.GroupFilterPopup;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.ProgressRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.search.SearchParam;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.ui.adapter.GroupPersonConverter;
import com.galvonex.ui.adapter.GroupSelectAdapter;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Implements ForwardEnableListener so that forwardHelper can push its forward-enabled state into
 * canForwardMsg.
 */
public class GroupSelectListActivity extends SwipeBackActivity implements ForwardEnableListener {
    /**
     * The same list instance is handed to GroupSelectAdapter and is later only cleared and
     * refilled, never replaced, so the adapter keeps seeing the current contents.
     */
    private List<Group> groups;
    /**
     * Wraps the content adapter with one search header and one loading footer, so adapter
     * positions are offset by the header count.
     */
    private HeaderFooterAdapter groupAdapter;
    private LoadingFooter loadingFooter;
    private RecyclerView recyclerView;
    // 分享消息
    private SendMessageItem shareMsg = null;
    /**
     * Read from "ActionType". The values 1 and 2 take the dialog branches in handleGroupSelected;
     * any other value takes the forward-or-open-chat branch.
     */
    private int actionType = 0;
    private boolean isFromForward = false;
    private boolean toChat;
    private boolean fromSelectGroupsBridge = false;
    /**
     * Filled from the "personId" string array extra in onCreate. When it is non-empty, tapping a
     * group checks which of these people are missing from it and offers to add them.
     */
    private String[] personIds = null;
    private boolean isFromPersonSelect = false;
    private boolean multipleChoice = true;
    private boolean extFriend = false;
    /**
     * Passed on as "extra_intent_groupid_from_chat" to the member picker, but only when
     * fromChatting is set.
     */
    private String groupId = "";
    private boolean fromChatting = false;
    private boolean fromAssignLeader = false;
    /**
     * Forwarded unchanged to the member picker when fromAssignLeader is set.
     */
    ArrayList<String> leaderIdList;
    private Bundle intentExtras;
    /**
     * When empty, a finished member add or a tap with no people leads to handleGroupSelected;
     * otherwise it leads to DialogShareChoiceActivity.
     */
    private String appid;
    /**
     * Holds the last group tapped or returned from search. Both the click handler and
     * onActivityResult overwrite it.
     */
    private Group selectedGroup;

    /**
     * Chooses between the plain forward dialog and the upload-then-forward path in
     * handleGroupSelected.
     */
    private boolean sendLocalFile;
    /**
     * Stays null until loadGroupClassifies delivers its result, so until then the title tap and
     * the pull-release do nothing and loading uses no classify id.
     */
    private GroupFilterPopup filterPopup;
    /**
     * Turns a tap into a toggle in the bottom bar, which is capped at 9 selections in this mode.
     */
    private boolean forwardMultiMode = false;
    private boolean fromFindAppAdmin = false;
    private String keyword;

    /**
     * Groups are stored here as PersonDetail, built by GroupPersonConverter or as isFake entries,
     * so they can share the bottom bar and DataCarrier with people.
     */
    private List<PersonDetail> selectedPersons;
    private BottomSelectedLayout bottomSelectedLayout;
    private boolean showSelectAll = true;
    private boolean showBottomBtnWhenEmpty = false;
    private boolean notFinishItself;
    private String bottomBtnText;
    /**
     * Read in onCreate after readIntentExtras. Like forwardMultiMode, it turns on multi-select in
     * the adapter, the bottom bar and search.
     */
    private boolean filterGroupChoose;
    /**
     * Id returned by NetworkManager.enqueue for the file upload; the forward dialog's dismiss
     * listener cancels it.
     */
    private long taskId;

    /**
     * Weak so that a closed dialog can be collected. Request code 5 results are routed into the
     * dialog only while it still exists and is showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    /**
     * Items may be Uri or ShareImageBean; any other type is skipped when file paths are collected
     * for upload.
     */
    private ArrayList<Object> sendLocalFileObjects;
    private boolean forwardMsg = false;
    /**
     * Parcelable "forward_intent" extra. It is launched by finishWithResult when a multi forward
     * is sent, and passed into the search parameters.
     */
    private Intent forwardIntent;

    /**
     * Stays null when the activity has no intent, and callers check for that before using it.
     */
    private ForwardViewModel forwardHelper;
    private String tag;
    /**
     * Direct forwarding (request code 4 and forwardHelper.forwardTo) needs this flag, forwardMsg
     * and the "is_from_forward" extra all to be true.
     */
    private boolean canForwardMsg;
    //选人个数限制
    private int maxSelectCount = -1;
    // 是否超过100人 显示全选按钮
    private boolean showSelectAllBigger100 = true;
    /**
     * Registered in onCreate and unregistered in onDestroy. handleGroupSelected and the upload
     * success path broadcast "please_finish_yourself" themselves, so this screen receives its own
     * broadcast; the isFinishing checks stop a second finish.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("light_app_share")) {
                if (!isFinishing()) {
                    // finish() is overridden, so this goes through finishWithResult(false) and
                    // still sets a result for the caller.
                    finish();
                }
            } else if ("please_finish_yourself".equals(action)) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * The listener is attached before start() so that any state the helper reports while starting
     * reaches canForwardMsg.
     */
    private void initForwardHelper() {
        if (getIntent() == null) {
            return;
        }
        forwardHelper = new ForwardViewModelImpl(getIntent(), this);
        forwardHelper.setForwardEnableListener(this);
        forwardHelper.start();
    }

    /**
     * Asks the user to confirm, then adds selectedIds to the group on the server. Success updates
     * the local participant cache and continues to the chat or share step. The external-group
     * error code offers to create an external group instead. Any other failure shows a toast and
     * closes without setting a new result.
     */
    private void confirmAddMembers(final Group group, final String[] selectedIds) {
        if (group == null) {
            return;
        }
        // 已经有了，提示确认是否加入
        String warning = GroupSelectListActivity.this.getString(R.string.ext_548);
        DialogUtils.showDialog(GroupSelectListActivity.this, getString(R.string.tip), warning,
                getString(R.string.cancel), null, getString(R.string.sure), new MyDialogBase.OnButtonClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupRequests.addGroupMembers(group.groupId, Arrays.asList(selectedIds),
                                new Response.ResponseCallback<UpdateGroupMemberCtoModel>() {
                                    @Override
                                    protected void onSuccess(UpdateGroupMemberCtoModel model) {
                                        handleResult(true, 0);
                                    }

                                    @Override
                                    protected void onFail(NetworkException e) {
                                        handleResult(false, e.getErrorCode());
                                    }

                                    // Both network callbacks come here, so success and failure
                                    // handling sit in one place.
                                    private void handleResult(boolean success, int errorCode) {
                                        if (success) {
                                            // On success, addParticipantsToGroup already calls
                                            // handleGroupSelected when appid is empty. That is why
                                            // the code returns here in that case and opens the
                                            // share choice only when appid is set.
                                            CollectionUtils2
                                                    .toast(GroupSelectListActivity.this.getString(R.string.ext_549));
                                            // 更新本地联系人
                                            addParticipantsToGroup(group, selectedIds);
                                            if (StringUtils2.isEmpty(appid)) {
                                                return;
                                            }
                                            openShareChoice(group);
                                        } else {
                                            // This error code leads to a second dialog that offers
                                            // to create an external group with the same people,
                                            // rather than failing outright.
                                            if (ExceptionCodeMessage.isCreateExtGroup(errorCode)) {
                                                DialogUtils.showDialog(
                                                        GroupSelectListActivity.this,
                                                        GroupSelectListActivity.this.getString(R.string.ext_550),
                                                        GroupSelectListActivity.this
                                                                .getString(R.string.ext_551),
                                                        GroupSelectListActivity.this.getString(R.string.ext_552), null,
                                                        GroupSelectListActivity.this.getString(R.string.ext_553),
                                                        new MyDialogBase.OnButtonClickListener() {

                                                            @Override
                                                            public void onClick(View view) {

                                                                // The onSuccess parameter shadows the outer group,
                                                                // so the share choice opens for the group that the
                                                                // helper returns.
                                                                ExtGroupHelper.createExtGroup(group, selectedIds,
                                                                        new ExtGroupHelper.Callback() {
                                                                            @Override
                                                                            public void onFail(String s) {
                                                                                ToastUtils.showToast(GroupSelectListActivity.this, s);
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(Group group) {
                                                                                openShareChoice(group);
                                                                            }
                                                                        });
                                                            }
                                                        });
                                            } else {
                                                // For any other error the screen closes through
                                                // finishActivityQuietly, which skips this class's
                                                // finish override and its setResult calls.
                                                CollectionUtils2
                                                        .toast(GroupSelectListActivity.this.getString(R.string.ext_554));
                                                GroupSelectListActivity.this.finishActivityQuietly();
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Builds share items from sendLocalFileObjects and does nothing if there are none. It then
     * shows a forward dialog for the single target group. For items whose first msgType is not 2,
     * it adds a send listener that uploads the local files first and forwards the resulting file
     * records.
     */
    private void showShareForwardDialog(String title, String content, Group selectedGroup) {
        if (sendLocalFileObjects == null || sendLocalFileObjects.size() == 0) {
            return;
        }
        final List<SendMessageItem> listSMI = ShareMsgUtils.buildShareItems(sendLocalFileObjects, this);
        if (listSMI == null || listSMI.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) listSMI);
        List<ForwardTarget> selectedFuns = new ArrayList<>();
        selectedFuns.add(selectedGroup);
        // Only the first item's msgType is checked. For type 2 the dialog is shown without a
        // custom send listener, so this screen uploads nothing.
        if (listSMI.get(0).msgType == 2) {
            ForwardDialog forwardDialog = ForwardDialogHelper.show(
                    GroupSelectListActivity.this, selectedFuns, intent, 5);
            forwardDialogRef = new WeakReference(forwardDialog);
        } else {
            final ForwardDialog forwardDialog = ForwardDialogHelper.show(
                    GroupSelectListActivity.this, selectedFuns, intent, 5);
            forwardDialogRef = new WeakReference(forwardDialog);
            final Context context = GroupSelectListActivity.this;
            forwardDialog.setOnSendListener(new ForwardDialog.OnSendListener() {
                @Override
                public void onSend(String message) {
                    // The send button, the input and the progress bar are locked while the upload
                    // runs; the failure paths enable the send button again.
                    final View sendBtn = forwardDialog.getSendButton();
                    sendBtn.setEnabled(false);
                    final ProgressBar progressBar = forwardDialog.getProgressBar();
                    forwardDialog.setInputEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    List<String> filePathList = new ArrayList<>();
                    // Uri entries are resolved to paths and ShareImageBean entries give their path
                    // directly. Other objects are skipped, so filePathList can be shorter than
                    // sendLocalFileObjects.
                    for (int index = 0; index < sendLocalFileObjects.size(); index++) {
                        Object object = sendLocalFileObjects.get(index);
                        String filePath = "";
                        if (object instanceof Uri) {
                            filePath = UriUtils.getPath(context, object.toString());
                        } else if (object instanceof ShareImageBean) {
                            filePath = ((ShareImageBean) object).getPath();
                        } else {
                            continue;
                        }
                        filePathList.add(filePath);
                    }
                    SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                            new Response.Listener<List<KdFileInfo>>() {
                                @Override
                                protected boolean isCanceled() {
                                    return ActivityStateUtils.isFinishing(context);
                                }

                                @Override
                                protected void onSuccess(List<KdFileInfo> list) {

                                    // Each returned KdFileInfo becomes a share item and null
                                    // conversions are skipped. The shareMsg field ends up holding
                                    // the result of the last conversion.
                                    forwardDialog.dismiss();
                                    if (list != null && !list.isEmpty()) {
                                        List<SendMessageItem> messageItems = new ArrayList<>();
                                        for (KdFileInfo fileInfo : list) {
                                            shareMsg = SendMessageItem.fromFileForShare(fileInfo);
                                            if (shareMsg != null) {
                                                messageItems.add(shareMsg);
                                            }
                                        }
                                        // The sender gets only this group as its target, the
                                        // converted items, and the text typed in the dialog as the
                                        // extra message.
                                        ForwardSender sender = new ForwardSender();
                                        sender.setToChat(toChat);
                                        sender.setContext(context);
                                        List<ForwardTarget> contacts = new ArrayList<>();
                                        contacts.add(selectedGroup);
                                        sender.setTargets(contacts);
                                        sender.setItems(messageItems, "");
                                        sender.setExtraMessage(message, forwardDialogRef);
                                        sender.send();

                                        // 结束发送界面
                                        MelvenixApplication.getContext().sendBroadcast(
                                                new Intent("please_finish_yourself"));
                                        // The global broadcast also reaches this screen's
                                        // finishReceiver. The local broadcast asks listeners of
                                        // that action to close as well.
                                        CollectionUtils2.getLocalBroadcastManager().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                                    } else {
                                        // An empty or null file list is handled like a network
                                        // failure.
                                        ToastUtils.showToast(context, context
                                                .getString(R.string.file_send_fail));
                                        forwardDialog.dismiss();
                                        sendBtn.setEnabled(true);
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException networkException) {
                                    ToastUtils.showToast(context, context
                                            .getString(R.string.file_send_fail));
                                    forwardDialog.dismiss();
                                    sendBtn.setEnabled(true);
                                }
                            });
                    request.setProgressListener(new ProgressRequest.ProgressListener() {
                        @Override
                        public void onProgress(final int progress) {
                            // Progress may arrive off the main thread, so the bar is updated
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                    });
                    request.setFilePaths(filePathList);
                    request.setBizType("xuntong");
                    // The task id is kept so that dismissing the dialog can cancel the upload.
                    taskId = NetworkManager.getInstance().enqueue(request);

                }
            });
            // Runs on every dismiss, including the dismisses in onSuccess and onFail. If nothing
            // was sent yet, taskId still holds its earlier value, which starts at 0.
            forwardDialog.setOnDismissListener(new ForwardDialog.OnDismissListener() {
                @Override
                public void dismiss() {
                    NetworkManager.getInstance().cancel(taskId);
                }
            });
        }
    }

    /**
     * Sets up the list of groups behind a static search header and a loading footer. The tap
     * handler picks what a chosen group means for the current mode.
     */
    private void initGroupList() {
        groups = new ArrayList<>();
        GroupSelectAdapter contentAdapter = new GroupSelectAdapter(this, groups, selectedPersons, forwardMultiMode || filterGroupChoose);

        recyclerView = findViewById(R.id.act_group_list_rv);

        // The header only looks like a search box: tapping it opens the search screen with an
        // empty keyword.
        View headerView = LayoutInflater.from(this).inflate(R.layout.common_search_static_header, null);
        TextView txtSearch = headerView.findViewById(R.id.txtSearchedit);
        txtSearch.setHint(R.string.search_group_already_have);
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch("");
            }
        });

        loadingFooter = new LoadingFooter(this);
        groupAdapter = new HeaderFooterAdapter<>(contentAdapter);
        groupAdapter.addHeaderView(headerView);
        groupAdapter.addFooterView(loadingFooter.getView());
        contentAdapter.setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Subtracts the header count to turn the adapter position into a groups index;
                // with one header, position 1 is groups.get(0).
                Group group = groups.get(position - groupAdapter.getHeadersCount());
                selectedGroup = group;
                // Single-choice bridge mode replaces the whole selection with one fake person that
                // stands for the group, publishes it through DataCarrier and finishes.
                // finishWithResult(true) then publishes the same list again and sets the result.
                if (fromSelectGroupsBridge && !forwardMultiMode) {
                    selectedPersons.clear();
                    PersonDetail person = new PersonDetail();
                    person.id = group.groupId;
                    person.name = group.groupName;
                    person.isFake = true;
                    selectedPersons.add(person);
                    DataCarrier.getInstance().clear();
                    DataCarrier.getInstance().setData(selectedPersons);

                    Intent intent = new Intent();
                    GroupSelectListActivity.this.setResult(RESULT_OK, intent);
                    finishWithResult(true);
                    return;
                }
                if (fromFindAppAdmin) {
                    openCollectionContact(group);
                    return;
                }
                // Multi-select modes only toggle the group in the bottom bar. The second argument
                // is passed as false.
                if (forwardMultiMode || filterGroupChoose) {
                    removeSelectedPerson(GroupPersonConverter.toPerson(selectedGroup), false);
                    return;
                }
                // The forward flow adds missing people when a message is being forwarded;
                // otherwise it opens the member picker for the group.
                if (getIntent().getBooleanExtra(
                        "is_from_forward", false)) {
                    if (forwardMsg) {
                        addMissingPersonsToGroup(group);
                    } else {
                        openCollectionContact(group);
                    }
                    return;
                }

                // Person selection with no "appId" opens the member picker when the forward flag
                // is set or actionType is neither 1 nor 2. Every other case goes to the
                // add-missing-people path, which can end in handleGroupSelected.
                if (isFromPersonSelect
                        && getIntent().getStringExtra("appId") == null
                        && (isFromForward
                        || (1 != actionType
                        && 2 != actionType))) {
                    openCollectionContact(group);
                    return;
                } else {
                    addMissingPersonsToGroup(group);
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.act_group_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(groupAdapter);
        recyclerView.addItemDecoration(com.dornemex.eas.eclite.ui.widget.ListDivider.create(this, 1, 1));

        // In bridge mode a keyword extra jumps straight into search with that keyword.
        if (fromSelectGroupsBridge && !TextUtils.isEmpty(keyword)) {
            openSearch(keyword);
        }
    }

    /**
     * Uses the cached classify name as the title when the popup has a selected id that is not "0"
     * and the cache has an entry for it. Otherwise it falls back to the default title; for
     * example, id "0" or an unknown id gives resetTopTitle.
     */
    private void updateTopTitleByFilter() {
        if (filterPopup != null && !TextUtils.isEmpty(filterPopup.getSelectedId())
                && !filterPopup.getSelectedId().equals("0")) {
            GroupClassifyEntity entity = GroupClassifyCache.getInstance().getClassifyById(filterPopup.getSelectedId());
            if (entity != null) {
                titleBar.setTopTitle(entity.name);
                return;
            }

        }
        resetTopTitle();

    }

    /**
     * Person selection and group-filter choice get the select-group title; every other mode gets
     * the other string.
     */
    private void resetTopTitle() {
        titleBar.setTopTitle(isFromPersonSelect || filterGroupChoose
                ? R.string.select_group_title
                : R.string.ext_547);
    }

    /**
     * The bottom selection bar is shown only in the two multi-select modes. Confirm finishes with
     * sendMulti true, and removing an entry refreshes the list so its checkmarks match.
     */
    private void initBottomLayout() {
        bottomSelectedLayout = (BottomSelectedLayout) findViewById(R.id.act_group_list_bsl);
        if (forwardMultiMode || filterGroupChoose) {
            bottomSelectedLayout.setVisibility(View.VISIBLE);
            bottomSelectedLayout.setSelectedList(selectedPersons);
            bottomSelectedLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult(true);
                }
            });

            bottomSelectedLayout.setOnSelectedRemoveListener(new BottomSelectedLayout.OnSelectedRemoveListener() {
                @Override
                public void onRemoved(PersonDetail item) {
                    groupAdapter.notifyDataSetChanged();
                }
            });

            if (forwardMultiMode) {
                // Forward multi mode caps the bottom bar at 9 selections; filter choice sets no
                // cap here.
                bottomSelectedLayout.setMaxSelectedCount(9);
            }
        } else {
            bottomSelectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the footer as loading and reads groups on the database thread pool, filtered by
     * extFriend and the popup's current classify id. The results are posted back to the UI thread.
     */
    private void loadGroupsFromCache() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        //加载群
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // filterPopup is read on the pool thread. In the first call from onCreate it is
                // still null, so no classify id is passed.
                String classifyId = null;
                if (filterPopup != null) {
                    classifyId = filterPopup.getSelectedId();
                }
                final List<Group> cachedGroups = Cache.getGroups(extFriend, 500, classifyId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The groups list is changed only inside this UI-thread runnable, so the
                        // adapter is never notified from a background thread. A null or empty
                        // result leaves the list empty.
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        groups.clear();
                        if (CollectionUtils.isNotEmpty(cachedGroups)) {
                            groups.addAll(cachedGroups);
                        }
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Reads all classifies asynchronously and builds the filter popup from them, with "0" as its
     * initial selected id. That id matches the default that updateTopTitleByFilter treats as
     * unfiltered.
     */
    private void loadGroupClassifies() {

        RxUtils.subscribeAsync(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
                     @Override
                     public void subscribe(io.reactivex.ObservableEmitter<List<GroupClassifyEntity>> emitter) throws Exception {
                         List<GroupClassifyEntity> groupClassifyEntityList = GroupClassifyCache.getInstance().getAllClassifies();
                         // the cache gives null while no classify is stored, which a stream can't carry
                         emitter.onNext(groupClassifyEntityList != null ? groupClassifyEntityList : new ArrayList<GroupClassifyEntity>());
                         emitter.onComplete();
                     }
                 }
                , new io.reactivex.functions.Consumer<List<GroupClassifyEntity>>() {
                    @Override
                    public void accept(List<GroupClassifyEntity> groupClassifyEntityList) throws Exception {
                        filterPopup = new GroupFilterPopup(GroupSelectListActivity.this,
                                1,
                                groupClassifyEntityList,
                                false,
                                "0"
                                , new GroupFilterPopup.OnFilterListener() {
                            @Override
                            public void onItemDeleted(GroupClassifyEntity classifyEntity) {

                            }

                            @Override
                            public void onItemSelected(GroupClassifyEntity classifyEntity) {
                                // Skips work after the activity starts finishing. Otherwise it
                                // reloads groups and the title after a 50 ms delay posted through
                                // a new Handler.
                                if (isFinishing()) {
                                    return;
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        loadGroupsFromCache();
                                        updateTopTitleByFilter();
                                    }
                                }, 50);

                            }

                            @Override
                            public void dismiss() {
                                // Puts the title arrow back down when the popup closes, unless the
                                // activity is finishing.
                                if (isFinishing()) {
                                    return;
                                }
                                titleBar.showArrowDown();

                            }
                        });
                        // The popup is made neither outside-touchable nor focusable.
                        filterPopup.setOutsideTouchable(false);
                        filterPopup.setFocusable(false);
                    }
                });


    }

    /**
     * Publishes the selection through DataCarrier unless in filter-choice mode, then returns
     * RESULT_OK. It calls super.finish, so the finishWithResult override is not entered.
     */
    private void finishWithSelected() {
        Intent intent = new Intent();
        if (!filterGroupChoose) {
            DataCarrier.getInstance().setData(selectedPersons);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Looks up each added id in the person cache and appends the result to the group's
     * participants before writing them back to the participant cache. It continues to
     * handleGroupSelected only when appid is empty.
     */
    private void addParticipantsToGroup(Group group, String[] personIds) {
        PersonDetail person = null;
        for (int i = 0; i < personIds.length; i++) {
            person = Cache.getPersonDetailByAnyId(personIds[i]);
            group.paticipant.add(person);
        }
        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
        if (StringUtils2.isEmpty(appid))
            handleGroupSelected(group);
    }

    /**
     * The bottom bar toggles the person in or out and reports whether anything changed; the list
     * is redrawn only when it did.
     */
    private void removeSelectedPerson(PersonDetail selectedPerson, boolean update) {
        if (bottomSelectedLayout.toggleSelected(selectedPerson)) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null intent leaves every field at its default. selectedPersons gets its own copy of the
     * DataCarrier list before the carrier is cleared, so clearing does not empty this screen's
     * selection.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null)
            return;
        shareMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        actionType = intent.getIntExtra("ActionType", 0);
        isFromForward = intent.getBooleanExtra("is_from_forward", false);
        toChat = intent.getBooleanExtra("toChat", false);
        extFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
        sendLocalFile = intent.getBooleanExtra("intent_sendlocalfile", false);
        sendLocalFileObjects = (ArrayList) intent.getSerializableExtra("intent_sendlocalfile_object");
        groupId = intent.getStringExtra("intent_extra_groupid");
        fromChatting = intent.getBooleanExtra(
                "intent_extra_from_chatting", false);
        fromAssignLeader = intent.getBooleanExtra(
                "intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
        intentExtras = intent.getExtras();
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        isFromPersonSelect = intent.getBooleanExtra("intent_is_from_person_select", false);
        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);

        List<PersonDetail> intentPersons = (List<PersonDetail>) DataCarrier.getInstance().getData();
        selectedPersons = new ArrayList<>();
        if (intentPersons != null) {
            selectedPersons.addAll(intentPersons);
        }
        // 取出传入的已选人员后清空
        DataCarrier.getInstance().clear();

        fromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
        fromSelectGroupsBridge = intent.getBooleanExtra("from_select_groups_bridge", false);
        keyword = intent.getStringExtra("keyword");
        showBottomBtnWhenEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
        bottomBtnText = intent.getStringExtra("intent_personcontact_bottom_text");
        showSelectAllBigger100 = intent.getBooleanExtra("intent_is_show_selectAll_bigger_100", true);
        // A missing or empty bottom button text falls back to the default string resource.
        if (TextUtils.isEmpty(bottomBtnText)) {
            bottomBtnText = CollectionUtils2.getResString(R.string.personcontactselect_default_btnText);
        }
    }

    /**
     * Reuses the activity's own intent object and only changes its target class, so every original
     * extra reaches the search screen; later getIntent calls return this same object.
     */
    private void openSearch(String keyword) {
        Intent intent = getIntent();
        intent.setClass(this, SearchCommonActivity.class);
        SearchParam searchParam = new SearchParam();
        searchParam.setShowPerson(false);
        searchParam.setShowGroup(true);
        searchParam.setGroupOnly(true);
        searchParam.setFromGroupSelect(true);
        searchParam.setIncludeExtGroup(extFriend);
        // The multi-select setting matches the one given to the list adapter.
        searchParam.setMultiSelect(forwardMultiMode || filterGroupChoose);
        searchParam.setForwardIntent(forwardIntent);
        if (!TextUtils.isEmpty(keyword)) {
            searchParam.setKeyWord(keyword);
        }
        searchParam.setSearchType(0);
        searchParam.setForwardMsg(forwardMsg);
        searchParam.setFromForward(getIntent().getBooleanExtra("is_from_forward", false));
        searchParam.setShareMergeMsgGroupId(getIntent().getStringExtra("shareMergeMsgGroupId"));
        if (forwardMultiMode) {
            searchParam.setClickToChat(false);
        }

        // Direct forward needs the forward flag, canForwardMsg and forwardMsg together. Then the
        // search runs with request code 4 and its result goes straight to forwardHelper; otherwise
        // code 2 runs the normal result handling.
        if (getIntent() != null
                && getIntent().getBooleanExtra("is_from_forward", false)
                && canForwardMsg && forwardMsg) {
            searchParam.setDirectForward(true);
        }
        intent.putExtra("search_param", searchParam);
        // The current selection is handed to search so that it can show and edit it, and
        // onActivityResult reads it back.
        DataCarrier.getInstance().clear();
        DataCarrier.getInstance().setData(selectedPersons);
        startActivityForResult(intent,
                getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && canForwardMsg && forwardMsg ? 4 : 2);
    }

    /**
     * Marks the group as recently used, then branches on actionType. Value 1 shows a forward
     * dialog, or takes the upload path when sendLocalFile is set. Value 2 shows a dialog of share
     * items built for this group. Any other value forwards through forwardHelper or opens the
     * group's chat.
     */
    private void handleGroupSelected(Group group) {
        if (group != null)
            XTMessageDataHelper.markGroupUsed(group.groupId);
        String title = "";
        if (1 == actionType) {
            List<ForwardTarget> selectedFuns = new ArrayList<ForwardTarget>();
            selectedFuns.add(group);
            // Without local files the dialog receives this activity's own intent, so the content
            // to forward comes from the original extras.
            if (!sendLocalFile) {
                ForwardDialog forwardDialog = ForwardDialogHelper.show(
                        GroupSelectListActivity.this, selectedFuns,
                        getIntent(), 5);
                forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
                return;
            }
            showShareForwardDialog(title, "", group);
        } else if (2 == actionType) {
            title = getString(R.string.ext_542);
            // In this branch the dialog appears only if local objects exist; either way the method
            // returns without opening the chat.
            if (!sendLocalFile) {
                if (sendLocalFileObjects != null && sendLocalFileObjects.size() > 0) {
                    final List<SendMessageItem> listSMI = ShareMsgUtils.buildShareItemsForGroup(sendLocalFileObjects, group.groupId);
                    Intent intent = new Intent();
                    intent.putExtra("BundleShareManyMsgAlone", (Serializable) listSMI);
                    intent.putExtra("toChat", toChat);
                    List<ForwardTarget> selectedFuns = new ArrayList<ForwardTarget>();
                    selectedFuns.add(group);
                    ForwardDialog forwardDialog = ForwardDialogHelper.show(
                            GroupSelectListActivity.this, selectedFuns, intent, 5);
                    forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
                }
                return;
            }
            showShareForwardDialog(title, group.groupName, group);
        } else {
            if (getIntent() != null
                    && getIntent().getBooleanExtra("is_from_forward", false)
                    && canForwardMsg && forwardMsg) {
                if (forwardHelper != null) {
                    forwardHelper.forwardTo(group, 5);
                }
            } else {
                // CLEAR_TOP brings an existing chat screen to the front. A group with exactly one
                // participant id also passes that id as "userId".
                Intent it = new Intent();
                it.setClass(GroupSelectListActivity.this, ChatActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("groupId", group.groupId);
                it.putExtra("header", group);
                it.putExtra("title", group.groupName);
                it.putExtra("tag", tag);
                if (group.paticipantIds.size() == 1)
                    it.putExtra("userId", group.paticipantIds.get(0));
                startActivity(it);
                // finish() goes through finishWithResult(false). The broadcast that follows asks
                // any other screen registered for that action to close too.
                finish();
                MelvenixApplication.getContext().sendBroadcast(
                        new Intent("please_finish_yourself"));
            }
        }
    }

    /**
     * Opens the member picker for one group with the current selection handed over through
     * DataCarrier; its result comes back under request code 291. Select-all is offered only in
     * multiple-choice mode.
     */
    private void openCollectionContact(Group group) {
        Intent it = new Intent();
        it.setClass(this, CollectionContactActivity.class);
        it.putExtra("is_multiple_choice", multipleChoice);
        DataCarrier.getInstance().setData(selectedPersons);
        it.putExtra("intent_maxselect_person_count", maxSelectCount);
        it.putExtra("extra_intent_groupid", group.groupId);
        it.putExtra("intent_is_from_what", group.groupName);
        it.putExtra("fromwhere", "existing_multisession");
        it.putExtra("intent_is_show_selectAll", multipleChoice ? showSelectAll : false);
        it.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        if (fromChatting) {
            it.putExtra("intent_extra_from_chatting", true);
            it.putExtra("extra_intent_groupid_from_chat", groupId);
        }
        if (fromAssignLeader) {
            it.putExtra("intent_is_from_assign_leader", true);
            it.putExtra("intent_leaderid_list", leaderIdList);
        }
        it.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        it.putExtra("intent_is_show_selectAll_bigger_100", showSelectAllBigger100);
        startActivityForResult(it, 291);
    }

    /**
     * Collects the ids in personIds that are neither the current user nor already listed in the
     * group's participantIds, using a set so duplicates count once. For example, personIds [me, a,
     * b] against participants [a] gives {b}, and confirmAddMembers is called with [b].
     */
    private void addMissingPersonsToGroup(final Group group) {

        Set<String> references = new HashSet<String>();
        // The local copy shadows the field of the same name.
        String[] personIds = this.personIds;
        boolean isPersonExist = false;
        if (personIds != null && personIds.length > 0) {
            for (int i = 0; i < personIds.length; i++) {
                // 过滤自己
                if (Me.get().id.equals(personIds[i])) {
                    continue;
                }
                isPersonExist = group != null && group.paticipantIds != null
                        && group.paticipantIds.contains(personIds[i]);
                if (!isPersonExist) {
                    references.add(personIds[i]);
                }
            }
            // When every id is the current user or an existing member, such as [me] or [a] above,
            // the method shows a toast and stops.
            if (references.size() == 0 && personIds.length > 0) {
                CollectionUtils2
                        .toast(getString(R.string.ext_541));
                return;
            }

            String[] selectedIds = new String[references.size()];
            selectedIds = references.toArray(selectedIds);

            if (selectedIds.length > 0) {
                confirmAddMembers(group, selectedIds);
                return;
            }
        } else {
            // 不需要加人，直接跳转
            if (StringUtils2.isEmpty(appid)) {
                handleGroupSelected(group);
                return;
            }
            // 显示分享对话框
            openShareChoice(group);
        }
    }

    /**
     * Reuses and changes this activity's own intent, adding "groupId" and, for a single
     * participant, "userId". A RESULT_OK for request code 1 closes this screen.
     */
    private void openShareChoice(Group group) {
        Intent it = getIntent();
        it.putExtra("groupId", group.groupId);
        if (group.paticipantIds.size() == 1)
            it.putExtra("userId", group.paticipantIds.get(0));
        it.setClass(this, DialogShareChoiceActivity.class);

        startActivityForResult(it, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The top-left button returns the selection through finishWithSelected. Tapping the title
     * opens the filter popup below the title bar once that popup exists.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setArrowEnabled(true);
        titleBar.setArrow(R.drawable.gallery_select_folder_indicator, DensityUtils.dip2px(MelvenixApplication.getContext(), 20.0f));
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle("");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSelected();
            }
        });
        titleBar.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterPopup == null) {
                    return;
                }
                titleBar.showArrowUp();
                filterPopup.showBelow(titleBar);
            }
        });
    }

    /**
     * Closes without entering the finish override, so the result is whatever was set before, or
     * the platform default if nothing was set. It also plays the exit animation.
     */
    public void finishActivityQuietly() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public void onForwardEnableChanged(boolean canForwardMsg) {
        this.canForwardMsg = canForwardMsg;
    }

    /**
     * Every finish() call, including those from the receiver and from request code 1, goes through
     * finishWithResult with sendMulti false.
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    /**
     * The branches are checked in this order. Bridge mode with sendMulti publishes the selection.
     * Forward multi mode publishes it and launches forwardIntent only when sendMulti is true.
     * Filter choice with sendMulti saves remotely before closing. Person selection defers to
     * finishWithSelected. Any other case returns RESULT_OK.
     */
    public void finishWithResult(boolean sendMulti) {
        if (fromSelectGroupsBridge && sendMulti) {
            Intent intent = new Intent();
            DataCarrier.getInstance().setData(selectedPersons);
            setResult(RESULT_OK, intent);
            super.finish();
        } else if (forwardMultiMode) {
            Intent intent = new Intent();
            DataCarrier.getInstance().setData(selectedPersons);
            if (sendMulti) {
                intent.putExtra("forward_multi_send", sendMulti);
                // The "forward_multi_send" extra goes into the result intent, not into
                // forwardIntent, which is launched as received.
                IntentLauncher.launch(GroupSelectListActivity.this, forwardIntent);
            }
            setResult(RESULT_OK, intent);
            super.finish();
        } else if (filterGroupChoose && sendMulti) {
            // The filter save is asynchronous. The screen stays open with a loading dialog and
            // closes only on success; a failure shows the error and leaves the selection
            // unchanged.
            final V9LoadingDialog loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.setting_wait));
            loadingDialog.show();
            GroupFilterHelper.saveFilterGroups(selectedPersons, new GroupFilterHelper.Callback() {
                @Override
                public void onResult(boolean success, String errorMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (success) {
                        DataCarrier.getInstance().clear();
                        finishActivityQuietly();
                    } else {
                        ToastUtils.showToast(MelvenixApplication.getContext(), errorMsg);
                    }
                }
            });
        } else if (isFromPersonSelect) {
            finishWithSelected();
        } else {
            // Only the find-app-admin flow publishes the selection in the fallback branch; other
            // callers get RESULT_OK with no data.
            if (fromFindAppAdmin) {
                DataCarrier.getInstance().setData(selectedPersons);
            }
            setResult(RESULT_OK);
            super.finish();
        }
    }

    /**
     * Results other than RESULT_OK are ignored. A group chosen by the started screen arrives as
     * "group_selected_choosed", and the request code says which screen returned: 2 and 4 search, 1
     * share choice, 5 forward dialog, 291 member picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        Group selectedGroup = null;
        if (data != null && data.hasExtra("group_selected_choosed")) {
            selectedGroup = (Group) data.getSerializableExtra("group_selected_choosed");
        }
        switch (requestCode) {
            case 2:
                boolean selectGroups = false;
                if (data != null) {
                    // A forward started from search stores the chosen group, copies
                    // "shareMergeMsgGroupId" into this intent, and then behaves as if that group
                    // had been tapped in the forward flow.
                    if (data.getBooleanExtra("is_from_forward", false)) {
                        this.selectedGroup = selectedGroup;
                        getIntent().putExtra("shareMergeMsgGroupId", data.getStringExtra("shareMergeMsgGroupId"));
                        if (data.getBooleanExtra("forward_msg", false))
                            addMissingPersonsToGroup(this.selectedGroup);
                        else
                            openCollectionContact(this.selectedGroup);
                        return;
                    }
                    selectGroups = data.getBooleanExtra("selectGroups", false);
                }
                // In multi-select modes the search screen's edited selection replaces the bottom
                // bar's list, and the carrier is cleared. The screen then finishes for bridge mode
                // or when search asked for a multi send, but not when search reported
                // "selectGroups".
                if (forwardMultiMode || filterGroupChoose || selectGroups) {
                    if (bottomSelectedLayout.replaceSelectedList((List<PersonDetail>) DataCarrier.getInstance().getData())) {
                        groupAdapter.notifyDataSetChanged();
                    }
                    DataCarrier.getInstance().setData(null);
                    if (!selectGroups && (fromSelectGroupsBridge || (data != null && data.getBooleanExtra("forward_multi_send", false)))) {
                        finishWithResult(true);
                    }
                    return;
                }
                if (selectedGroup != null) {
                    this.selectedGroup = selectedGroup;
                    // In bridge mode a single group from search is appended as a non-fake person
                    // before finishing, unlike the tap path, which replaces the selection.
                    if (fromSelectGroupsBridge) {
                        PersonDetail person = new PersonDetail();
                        person.id = this.selectedGroup.groupId;
                        person.name = this.selectedGroup.groupName;
                        selectedPersons.add(person);

                        finishWithResult(true);
                        return;
                    }
                    // This is the same choice the tap handler makes, except that the forward flag
                    // plays no part here.
                    if (isFromPersonSelect && getIntent().getStringExtra("appId") == null && 2 != actionType)
                        openCollectionContact(this.selectedGroup);
                    else
                        addMissingPersonsToGroup(this.selectedGroup);
                }
                break;
            case 1:
                // A confirmed share choice closes this screen through finishWithResult(false).
                finish();
                break;
            case 4:
                if (selectedGroup != null) {
                    // Direct forward from search sends to the returned group; without a group
                    // nothing happens.
                    forwardHelper.forwardTo(selectedGroup, 5);
                }
                break;
            case 5:
                // The data goes first to the forward dialog, if it is still alive and showing, and
                // then to forwardHelper.
                if (data != null) {
                    if (forwardDialogRef != null) {
                        if (forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                            forwardDialogRef.get().handleActivityResult(data);
                        }
                    }
                    if (forwardHelper != null) {
                        forwardHelper.handleResult(data);
                    }
                }
                break;
            case 291:
                if (data != null) {
                    // When the member picker asks to end the flow, its data becomes this screen's
                    // result as it is, and the screen closes without entering the finish override.
                    if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                        setResult(RESULT_OK, data);
                        super.finish();
                        break;
                    } else {
                        // Otherwise the picker's edited selection replaces selectedPersons in
                        // place, keeping the same list instance that the adapter and bottom bar
                        // hold. The carrier is then cleared.
                        List<PersonDetail> mSelectedList = (List<PersonDetail>) DataCarrier
                                .getInstance().getData();
                        if (mSelectedList != null && selectedPersons != null) {
                            selectedPersons.clear();
                            selectedPersons.addAll(mSelectedList);
                        }
                        DataCarrier.getInstance().setData(null);
                    }
                }
                break;
        }
    }

    /**
     * Back first closes an open filter popup. Otherwise it returns the selection through
     * finishWithSelected rather than the finish override.
     */
    @Override
    public void onBackPressed() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            finishWithSelected();
        }
    }

    /**
     * Extras are read before the list, bottom bar and title are built, because those read the mode
     * fields. filterGroupChoose, forwardIntent and forwardMsg are also read before initGroupList
     * and initBottomLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_list);
        initActionBar(this);
        readIntentExtras(getIntent());
        initForwardHelper();
        if (selectedPersons == null)
            selectedPersons = new ArrayList<>();
        // appid and personIds are read only when the intent carries extras; otherwise they keep
        // their defaults.
        if (intentExtras != null) {
            appid = getIntent().getStringExtra("appId");
            personIds = intentExtras.getStringArray("personId");
        }
        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        forwardMsg = getIntent().getBooleanExtra("forward_msg", false);
        filterGroupChoose = getIntent().getBooleanExtra("filter_group_choose", false);
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("please_finish_yourself");
        // The receiver is registered here and removed in onDestroy.
        registerReceiver(finishReceiver, filter);
        initGroupList();

        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        // Pulling the list does not reload anything: the refresh is ended at once and reported as
        // successful.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(0, true);
            }
        });
        PullToShowMsgClassHeader refreshHeader = (PullToShowMsgClassHeader) findViewById(R.id.refresh_header);
        // Releasing the pull header opens the filter popup, once it exists, the same way a tap on
        // the title does.
        refreshHeader.setRunOnReleased(new Runnable() {
            @Override
            public void run() {
                if (filterPopup == null) {
                    return;
                }
                titleBar.showArrowUp();
                filterPopup.showBelow(titleBar);
            }
        });

        // The first load runs before the popup exists, so it is unfiltered, and the title falls
        // back to the default. loadGroupClassifies then builds the popup asynchronously.
        loadGroupsFromCache();
        updateTopTitleByFilter();
        initBottomLayout();
        loadGroupClassifies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activityResumed in onResume, so the application-level hooks see each pause
        // after its resume.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

}
