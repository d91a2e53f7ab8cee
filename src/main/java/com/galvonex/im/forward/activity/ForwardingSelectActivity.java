/*
 * Lets the user choose a conversation to forward or share content to. onCreate reads the launch
 * intent, builds the recent-conversation list with its header and footer, jumps straight to the
 * share step when a target was preselected, and then starts the presenter. A blank appId means
 * forwarding: targets go to a confirm dialog, or to the presenter in multi mode. A non-blank
 * appId, or a light-app launch, means sharing: targets go to NavigationUtils.forwardToGroup or
 * DialogShareChoiceActivity. Child screens report back through onActivityResult, keyed by the
 * three request codes, and broadcasts or a cmdFinish intent close the screen.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.MultiModeCallback;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ForwardViewModel;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.NavigationUtils;
import com.melvenix.android.util.ShareUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.ListDivider;
import com.renhe.yzj.R;
import com.galvonex.common.ui.recycler.cursor.CursorRecyclerAdapter;
import com.galvonex.common.ui.recycler.wrapper.headerfooter.HeaderFooterAdapter;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardLoaderCallbacks;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.utils.MultiForwardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享消息的会话选择界面，转发也在此完成
 */
public class ForwardingSelectActivity extends SwipeBackActivity implements MultiModeCallback {
    /**
     * Read from "not_finish_itself". It is passed on to group select, and it makes the new-chat
     * entry copy ActionType.
     */
    private boolean notFinishItself;
    /**
     * A weak reference, so a result can reach the dialog while it is showing without holding it
     * after it has gone.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    /**
     * Used for share choice and for multi-mode search; results on this code are read as a
     * "group_selected_choosed" Group.
     */
    private final int shareRequestCode = 1;
    /**
     * Used only for single-mode search; results carry a "search_info" SearchInfo.
     */
    private final int searchRequestCode = 100;
    /**
     * Given to the forward dialog and to presenter.selectGroup; results go to both of them.
     */
    private final int forwardRequestCode = 101;
    private Bundle intentExtras;

    /**
     * Blank selects forward mode and non-blank selects share mode; stays "" when the intent has no
     * extras.
     */
    private String appId = "";

    private boolean fromLightApp = false;

    private Intent forwardIntent;

    /**
     * The launching intent. parseIntent writes the resolved external-friend flag into it before
     * the presenter and group select use it.
     */
    private Intent intent;

    private boolean extFriend = false;

    /**
     * Changed only through onMultiModeChanged, which the presenter calls; it decides how list,
     * header and search picks are handled.
     */
    private boolean multiMode = false;

    //由各场景控制入口是否显示
    private boolean showMultiForward = false;

    private ForwardViewModel presenter;

    /**
     * Both light-app actions only close the screen. "please_finish_yourself" also sets RESULT_OK
     * first, so the caller sees success. The isFinishing checks stop finish from running twice.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "light_app_share":
                case "light_app_share_cancel":
                    if (!isFinishing()) finish();
                    break;
                case "please_finish_yourself":
                    if (!isFinishing()) {
                        ForwardingSelectActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Sends this screen's own intent on with all its original extras, plus groupId, retargeted to
     * DialogShareChoiceActivity.
     */
    private void shareToGroup(Activity activity, String groupId) {
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(this, DialogShareChoiceActivity.class);
        // This screen finishes at once, so the share's result goes straight to this screen's caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Must run after parseIntent, because the presenter takes the intent that parseIntent has
     * updated; the callback is set before start.
     */
    private void initPresenter() {
        presenter = new ForwardViewModelImpl(intent, this);
        presenter.setMultiModeCallback(this);
        presenter.start();
    }

    /**
     * With no extras, appId stays "" and showMultiForward stays false. Example: extras with appId
     * "a1" turn multi forward off and call ShareUtils.initShare. Extras without appId turn
     * external friends on, unless "forward_group_qrcode" is true.
     */
    private void parseIntent() {
        intent = getIntent();
        intentExtras = intent.getExtras();
        if (intentExtras != null) {
            extFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
            appId = intentExtras.getString("appId");
            forwardIntent = intent.getParcelableExtra("forward_intent");
            notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
            // Defaults to true when extras exist; each entry scene can turn it off.
            showMultiForward = intent.getBooleanExtra("is_show_multi_forwarding", true);
            fromLightApp = intent.getBooleanExtra("is_from_light_app", false);//是否是从轻应用进入
        }

        if (StringUtils2.isBlank(appId)) {
            extFriend = true;
            //外部人员
            Intent outerIntent = getIntent();
            boolean isShowAll = outerIntent.getBooleanExtra("forward_group_qrcode", false);
            if (isShowAll) {
                extFriend = false;
            }
            // Writes the resolved flag back, so the presenter and every screen that copies this
            // intent see the same value.
            intent.putExtra("intent_extra_extfriend", extFriend);
        } else {
            showMultiForward = false;
            ShareUtils.initShare(this);
        }
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("please_finish_yourself");
        registerReceiver(finishReceiver, intentFilter);
    }

    private void setupMultiSelect() {
        // The title-bar multi-select button appears only when the intent allows it and DefaultLogo
        // has not disabled multi select.
        if (showMultiForward && !DefaultLogo.isMultiSelectDisabled()) {
            titleBar.setRightBtnText(getString(R.string.mutil_select));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileTrackUtils.trackEvent("msg_forward_more");
                    MultiForwardUtils.startMultiForward(ForwardingSelectActivity.this, forwardIntent);
                }
            });
        }
    }

    /**
     * Builds the list header with four entries: file helper, new chat, group list and search.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.fag_forwarding_select_header, null);
        headerView.findViewById(R.id.message_lxr_filehelper_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Group group = Cache.loadGroup(Cache.getSingleGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
                if (!fromLightApp && StringUtils2.isBlank(appId)) {
                    // In multi mode a missing chat becomes a Group marked isFake, so the presenter
                    // can still select it.
                    if (multiMode) {
                        if (group == null) {
                            group = new Group();
                            group.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            group.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            group.groupName = com.galvonex.im.chat.entity.ChatConstants.FILE_HELPER_NAME;
                            group.isFake = true;
                        }
                        presenter.selectGroup(group, forwardRequestCode);

                    } else {
                        // In single forward mode, a missing chat is sent to the dialog as a
                        // PersonDetail instead of a Group.
                        List<ForwardTarget> mHandleObjs = new ArrayList<>();
                        if (group == null) {
                            PersonDetail filePerson = new PersonDetail();
                            filePerson.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            filePerson.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            filePerson.name = com.galvonex.im.chat.entity.ChatConstants.FILE_HELPER_NAME;
                            mHandleObjs.add(filePerson);
                        } else {
                            mHandleObjs.add(group);
                        }
                        showForwardDialog(mHandleObjs);
                        FileTrackUtils.trackEvent("forward_file");
                    }
                } else {
                    // In share mode a missing chat becomes a Group whose only participant is the
                    // helper, both in the id list and as a PersonDetail.
                    if (group == null) {
                        group = new Group();
                        group.groupName = com.galvonex.im.chat.entity.ChatConstants.FILE_HELPER_NAME;
                        group.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        group.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        group.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        PersonDetail filePerson = new PersonDetail();
                        filePerson.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        filePerson.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        filePerson.name = com.galvonex.im.chat.entity.ChatConstants.FILE_HELPER_NAME;
                        group.paticipant.add(filePerson);
                    }
                    NavigationUtils.forwardToGroup(ForwardingSelectActivity.this, group);
                }
            }
        });

        headerView.findViewById(R.id.create_new_chat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileTrackUtils.trackEvent("forward_newchat");
                // Copies the intent so the extras set here do not change this screen's own intent.
                Intent intent = new Intent(getIntent());

                intent.setClass(ForwardingSelectActivity.this, PersonContactsSelectActivity.class);
                intent.putExtra("share_to_other", true);
                intent.putExtra("forward_msg", false);
                intent.putExtra("is_from_forward", true);
                intent.putExtra("bundle_search_to_forwarding", false);
                intent.putExtra("forward_multi_mode", false);
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("intent_is_org_hidden_mode", true);
                // Passes the current selection on, so the contact picker can start with it.
                if (presenter != null && presenter.getSelectedObjects() != null && presenter.getSelectedObjects().size() > 0) {
                    intent.putExtra("out_share_object", presenter.getSelectedObjects());
                }

                PersonContactUIInfo uiInfo = new PersonContactUIInfo();

                uiInfo.setShowOrganizationView(true);
                uiInfo.setShowNavOrgActivityRoleTags(true);
                uiInfo.setShowExtraFriendView(extFriend);
                uiInfo.setShowGroupView(true);
                uiInfo.setShowFileHelperView(false);

                // Asks the picker to return the business-operation result rather than a list of
                // people.
                PersonContactResultBackType pcrbt = new PersonContactResultBackType();
                pcrbt.setNeedPersonListBack(false);
                pcrbt.setNeedOperateBusinessBack(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personcontactselect_needresult_type", pcrbt);
                intent.putExtras(bundle);
                intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
                // ActionType is copied only when notFinishItself is set, and defaults to 0 when
                // missing.
                if (notFinishItself) {
                    intent.putExtra("ActionType", getIntent().getIntExtra("ActionType", 0));
                }
                NavigationUtils.startActivity(ForwardingSelectActivity.this, intent);
            }
        });

        headerView.findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupSelect(ForwardingSelectActivity.this);
            }
        });

        View searchView = headerView.findViewById(R.id.search_header);
        ((TextView) searchView.findViewById(R.id.txtSearchedit)).setHint(R.string.forward_search_hint);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchParam param = new SearchParam();
                Intent intent = getIntent();

                intent.setClass(ForwardingSelectActivity.this, SearchCommonActivity.class);

                intent.putExtra("forward_multi_mode", false);

                param.setMultiSelect(false);

                // The search shows at most 10 people and at most 10 groups.
                param.setPersonLimit(10);

                param.setGroupLimit(10);

                param.setShowPerson(true);
                param.setShowGroup(true);
                param.setShowGroupMember(true);
                param.setShowContact(true);
                param.setShowRecentChat(true);
                param.setShowOrganization(true);
                param.setShowExtFriend(extFriend);
                param.setShowMe(false);
                param.setShowFileHelper(true);

                if (DefaultLogo.isMultiSelectDisabled()) {
                    param.setShowFileHelper(true);
                }

                // Multi mode adds reception groups, and single mode adds public accounts instead.
                if (multiMode) {
                    param.setShowReceptionGroup(true);
                } else {
                    param.setShowPublicAccount(true);
                }

                param.setAppId(appId);
                intent.putExtra("search_param", param);

                // The request code chooses how the result is read: multi mode expects a Group on
                // shareRequestCode, and single mode expects SearchInfo on searchRequestCode.
                if (multiMode) {
                    startActivityForResult(intent, shareRequestCode);
                } else {
                    startActivityForResult(intent, searchRequestCode);
                }
                ForwardingSelectActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                FileTrackUtils.trackEvent("search_share_click");
            }
        });
        return headerView;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.select_forwarding));
    }

    /**
     * The cursor adapter is wrapped in a HeaderFooterAdapter, and the wrapper is handed back to it
     * through setWrapperAdapter. The footer is added before the header, and the wrapper is what
     * the RecyclerView uses.
     */
    private void initRecyclerView() {

        ForwardingListAdapter adapter = new ForwardingListAdapter(ForwardingSelectActivity.this);

        RecyclerView forwardingFlv = findViewById(R.id.act_forward_rv);
        forwardingFlv.setLayoutManager(new LinearLayoutManager(this));
        HeaderFooterAdapter<ForwardingListAdapter> headerFooterAdapter = new HeaderFooterAdapter<>(adapter);
        adapter.setWrapperAdapter(headerFooterAdapter);

        final LoadingFooter footer = new LoadingFooter(this);

        headerFooterAdapter.addFooterView(footer.getView());
        headerFooterAdapter.addHeaderView(createHeaderView());

        forwardingFlv.setAdapter(headerFooterAdapter);

        adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(Cursor cursor) {
                FileTrackUtils.trackEvent("forward_recentchat");

                Group group = com.dornemex.eas.eclite.model.cursor.GroupCursorReader.fromCursor(cursor);
                // The path for a tapped row matches the file-helper entry: multi mode goes to the
                // presenter, share mode to forwardToGroup, and forward mode to the confirm dialog.
                if (multiMode) {
                    presenter.selectGroup(group, forwardRequestCode);
                } else {
                    if (fromLightApp || !StringUtils2.isBlank(appId)) {
                        NavigationUtils.forwardToGroup(ForwardingSelectActivity.this, group);
                    } else {
                        List<ForwardTarget> mHandleObjs = new ArrayList<>();
                        mHandleObjs.add(group);
                        showForwardDialog(mHandleObjs);
                    }
                }

            }
        });
        // The footer shows loading until the loader delivers a cursor.
        footer.setState(LoadingFooter.State.Loading);

        forwardingFlv.addItemDecoration(ListDivider.create(this, 1, 1));

        XTMessageDataHelper cursorHelper = new XTMessageDataHelper(this, 6, null);
        // The helper takes the external-friend flag from parseIntent, so the list follows that
        // choice.
        cursorHelper.setShowExtFriend(extFriend);
        LoaderManager.getInstance(ForwardingSelectActivity.this).initLoader(0, null, new ForwardLoaderCallbacks(cursorHelper, adapter) {
            @Override
            public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor extendedCursor) {
                // With no extras the footer ends at once and the cursor is never passed on, so the
                // list stays empty.
                if (intentExtras == null) {
                    footer.setState(LoadingFooter.State.TheEnd);
                    return;
                }
                if (extendedCursor.getCount() >= 0) {
                    footer.setState(LoadingFooter.State.TheEnd);
                }
                // super hands the cursor to the adapter after the footer has been set.
                super.onCursorLoaded(loader, extendedCursor);
            }

            @Override
            public void onLoadFinished(@NonNull Loader loader, Object data) {
                onCursorLoaded(loader, (Cursor) data);
            }
        });
    }

    /**
     * Unlike shareToGroup, this starts for a result on shareRequestCode and keeps the screen open.
     */
    private void shareToPerson(Activity activity, String idForSelectedPerson, String groupClass) {
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", idForSelectedPerson);
        intent.putExtra("groupClass", groupClass);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, shareRequestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * show forward confirm dialog box
     *
     * @param mHandleObjs the forward objects
     */
    private void showForwardDialog(List<ForwardTarget> mHandleObjs) {
        // The dialog uses forwardRequestCode, so its child screens report back to this activity.
        ForwardDialog forwardDialog = ForwardDialogHelper.show(this, mHandleObjs, getIntent(), forwardRequestCode);
        forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
    }

    @Override
    public void onMultiModeChanged(boolean multiMode) {
        this.multiMode = multiMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case forwardRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    // The dialog gets the result only while it is still showing. The presenter
                    // then gets the same data in either case.
                    if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                        forwardDialogRef.get().handleActivityResult(data);
                    }
                    if (presenter != null) {
                        presenter.handleResult(data);
                    }
                }
                break;
            case searchRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    SearchInfo info = (SearchInfo) data.getSerializableExtra("search_info");
                    List<ForwardTarget> mHandleObjs = new ArrayList<>();
                    // A result with no group is a person. In share mode it goes to
                    // DialogShareChoiceActivity with an empty groupId. In forward mode it goes to
                    // the dialog.
                    if (info.group == null) {
                        if (!TextUtils.isEmpty(appId)) {
                            Intent intent = getIntent();
                            intent.putExtra("userId", info.person.id);
                            intent.putExtra("groupId", "");
                            intent.setClass(this, DialogShareChoiceActivity.class);

                            startActivityForResult(intent, shareRequestCode);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            mHandleObjs.add(info.person);
                            showForwardDialog(mHandleObjs);
                        }
                    } else {
                        if (!TextUtils.isEmpty(appId)) {
                            NavigationUtils.forwardToGroup(this, info.group);
                        } else {
                            // In forward mode the group is loaded again from Cache by its id,
                            // rather than using the object the search returned.
                            mHandleObjs.add(Cache.loadGroup(info.group.groupId));
                            showForwardDialog(mHandleObjs);
                        }
                    }
                }
                break;
            case shareRequestCode:
                if (data != null && resultCode == RESULT_OK) {
                    Group selectedGroup = (Group) data.getSerializableExtra("group_selected_choosed");
                    if (selectedGroup != null) {
                        // Only a non-null group is passed to the presenter, again with
                        // forwardRequestCode.
                        presenter.selectGroup(selectedGroup, forwardRequestCode);
                    }
                }
                break;
        }
    }


    /**
     * Copies the intent and sets the group-list flags. The second put of "is_from_forward", with
     * true, replaces the first. The screen is started without waiting for a result.
     */
    public void openGroupSelect(Activity activity) {
        Intent intent = new Intent(this.intent);

        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("appId", appId);
        intent.putExtra("is_from_forward", false);
        intent.putExtra("bundle_search_to_forwarding", true);
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra("forward_msg", true);
        intent.putExtra("is_from_forward", true);
        intent.putExtra("not_finish_itself", this.notFinishItself);
        // Always sends ActionType 1, unlike the new-chat entry, which copies it.
        intent.putExtra("ActionType", 1);

        intent.setClass(activity, GroupSelectListActivity.class);
        //将选中的内容带过去
        if (presenter != null && presenter.getSelectedObjects() != null && presenter.getSelectedObjects().size() > 0) {
            intent.putExtra("out_share_object", presenter.getSelectedObjects());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forward);
        initActionBar(this);
        setupStatusBar(this);
        parseIntent();
        initRecyclerView();
        handleSelection();
        initPresenter();
        setupMultiSelect();
        registerFinishReceiver();
    }

    /**
     * A preselected group id wins; the person id is read only when the group id is empty. Without
     * extras nothing happens.
     */
    public void handleSelection() {
        if (intentExtras == null) {
            return;
        }
        String idForSelectedGroup = intentExtras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(idForSelectedGroup)) {
            shareToGroup(ForwardingSelectActivity.this, idForSelectedGroup);
        } else {
            String idForSelectedPerson = intentExtras.getString("selectedPersonId");
            String groupClass = intentExtras.getString("groupClass");
            if (!TextUtils.isEmpty(idForSelectedPerson)) {
                shareToPerson(ForwardingSelectActivity.this, idForSelectedPerson, groupClass);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the application this screen is in the foreground; onPause reports the matching
        // pause.
        EContactApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }
}
