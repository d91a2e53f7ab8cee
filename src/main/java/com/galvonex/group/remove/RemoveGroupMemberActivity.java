/*
 * Lets the user pick group members and either returns the picked ids or, after a confirm dialog,
 * removes them from the group on the server. The start method opens it for a real group id, while
 * createIntent opens it in select-only mode over a caller-given list of person ids, with the
 * select-all option off. In createViewModel a given id list is turned into a local Group and
 * handed to the shared view model. A result observer is also registered there. Confirming in
 * select-only mode returns ids at once. Otherwise the view model removes the members and its
 * result Intent is passed back through the observer, which ends the activity.
 */
package com.galvonex.group.remove;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.renhe.yzj.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.DefaultSelectGroupMemberAdapter;
import com.galvonex.group.abs.SelectGroupMemberAdapter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除群成员
 *
 */
public class RemoveGroupMemberActivity extends AbsSelectGroupMemberActivity {

    private RemoveGroupMemberViewModel viewModel;
    /**
     * Set from the intent in onCreate: true only for intents built by createIntent.
     */
    private boolean selectOnly;
    /**
     * Starts true to match the default that onCreate reads from the intent.
     */
    private boolean showSelectAll = true;

    /**
     * Select-only mode: no group id is put, so the member list comes from personIds, and the
     * picked ids come back under the same "personIds" key.
     */
    public static Intent createIntent(Context context, ArrayList<String> personIds) {
        Intent intent = new Intent(context, RemoveGroupMemberActivity.class);
        intent.putExtra("selectOnly", true);
        intent.putExtra("showSelectAll", false);
        intent.putStringArrayListExtra("personIds", personIds);
        return intent;
    }

    /**
     * No flags are put, so onCreate falls back to selectOnly false and showSelectAll true, and
     * confirming removes members on the server.
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, RemoveGroupMemberActivity.class);
        putGroupId(intent, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // 设置标题
        titleBar.setTopTitle(R.string.delete_group_member);
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return showSelectAll;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // Taken from the activity-scoped provider, so onConfirm later calls remove on this same
        // instance.
        viewModel = RemoveGroupMemberViewModel.getInstance(this);

        // Only present when the intent came from createIntent.
        List<String> personIds = getIntent().getStringArrayListExtra("personIds");
        if (personIds != null) {
            List<PersonDetail> persons = PersonDao.getInstance().queryPersonsByIds(personIds);
            // A null lookup result is replaced by an empty list so the Group always gets a
            // non-null participant list.
            if (persons == null) {
                persons = new ArrayList<>();
            }
            boolean hasExtMember = false;
            // Stops at the first id that ends with ServerConfig.extSuffix; null or empty ids are
            // skipped.
            for (int i = 0; i < personIds.size(); i++) {
                String id = personIds.get(i);
                if (!TextUtils.isEmpty(id) && id.endsWith(ServerConfig.extSuffix)) {
                    hasExtMember = true;
                    break;
                }
            }
            Group group = new Group();
            group.paticipant = persons;
            // The id is this class's name, never a server group id, e.g.
            // "com.galvonex.group.remove.RemoveGroupMemberActivity_ext" when an external member
            // is present.
            group.groupId = this.getClass().getName();
            // 含外部联系人时，群标识加上外部后缀
            if (hasExtMember) {
                group.groupId += "_ext";
            }
            viewModel.setExternalGroup(group);
        }

        // Fires when the view model publishes a result Intent after a removal on the server.
        viewModel.getResultLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleResult((Intent) data);
            }

            public void handleResult(@Nullable Intent data) {
                // The view model's Intent, holding isDeleteMember and groupChangeId, goes back to
                // the caller unchanged.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        return viewModel;
    }

    @Override
    protected BottomSelectedLayout.ConfirmText createSelectionStyle() {
        return new BottomSelectedLayout.ConfirmText(
                R.string.group_member_confirm_delete,
                R.string.group_member_confirm_delete_format);
    }

    @Override
    protected SelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> personList) {
        return new DefaultSelectGroupMemberAdapter(this, personList);
    }

    @Override
    protected void onConfirm(final List<PersonDetail> persons) {
        // Select-only mode shows no dialog and makes no server call.
        if (selectOnly) {
            ArrayList<String> personIds = new ArrayList<>();
            for (PersonDetail p : persons) {
                // Null entries and entries with empty ids are dropped from the returned list.
                if (p != null && !TextUtils.isEmpty(p.id)) {
                    personIds.add(p.id);
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("personIds", personIds);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            String tip;
            // With one person the tip names that person; with three, it names the first person and
            // passes the count 3.
            if (persons.size() == 1) {
                tip = CollectionUtils2.getString(R.string.group_member_tip_delete, persons.get(0).name);
            } else {
                tip = CollectionUtils2.getString(R.string.group_member_tip_delete_mul, persons.get(0).name, persons.size());
            }

            // The cancel button gets a null listener, so only the confirm button's listener starts
            // the removal.
            DialogUtils.createShownTwoButtonDialog(this, getString(R.string.tip),
                    tip,
                    getString(R.string.dialog_resend_cancle),
                    null,
                    getString(R.string.sure),
                    new MyDialogBase.DialogButtonListener() {

                        @Override
                        public void onClick(View v) {
                            // The activity does not finish here; it finishes once the result
                            // observer registered in createViewModel fires.
                            viewModel.remove(persons);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both flags hold the intent values if base-class setup
        // calls isSelectAllEnabled or onConfirm.
        selectOnly = getIntent().getBooleanExtra("selectOnly", false);
        showSelectAll = getIntent().getBooleanExtra("showSelectAll", true);
        super.onCreate(savedInstanceState);
    }
}
