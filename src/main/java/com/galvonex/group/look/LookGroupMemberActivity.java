/*
 * Shows an existing group's members read-only, with an add button in the title bar when the view
 * model allows it. start passes the group id, current user id and a link-space flag, and launches
 * for a result. createViewModel observes three LiveData values from the shared
 * LookMemberViewModel: the member count drives the title, a flag drives the add button, and a
 * result intent opens the chat screen. Picker results reaching onActivityResult are forwarded to
 * the view model.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvenix.android.util.NavigatorUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

/**
 * 查看成员 activity（可加人）
 */

public class LookGroupMemberActivity extends AbsGroupMemberActivity {
    /**
     * Assigned in createViewModel. onActivityResult dereferences it, so createViewModel must have
     * run first.
     */
    private LookMemberViewModel memberViewModel;

    public static void start(Activity activity,
                             String groupId,
                             String currentUserId,
                             boolean isLinkSpaceGroup, int requestCode) {
        Intent intent = new Intent(activity, LookGroupMemberActivity.class);
        putGroupIdAndUserId(intent, groupId, currentUserId);
        intent.putExtra("LINK_SPACE_GROUP", isLinkSpaceGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // obtain scopes the view model to this activity through ViewModelProviders, so the same
        // instance is returned while the activity lives.
        memberViewModel = LookMemberViewModel.obtain(this);
        memberViewModel.getMemberCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                titleBar.setTopTitle(ResourceUtils.formatString(R.string.group_member_format_count, integer));
            }
        });
        memberViewModel.getRightBtnVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                if (visible) {
                    titleBar.setRightBtnStatus(View.VISIBLE);
                    titleBar.setRightBtnText(R.string.add);
                    // The click opens the member selector. The view model picks the request code
                    // that onActivityResult later routes on.
                    titleBar.setTopRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memberViewModel.openAddMembers(LookGroupMemberActivity.this);
                        }
                    });
                } else {
                    // GONE hides the button and leaves the click listener from an earlier visible
                    // state in place.
                    titleBar.setRightBtnStatus(View.GONE);
                }
            }
        });
        memberViewModel.getIntentResult().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(@Nullable Intent intent) {
                // The result intent carries only extras and flags, so the target class is set here
                // before starting the chat screen. An intent that already has a target was handled
                // before and is only re-delivered to a recreated screen.
                if (intent.getComponent() != null) {
                    return;
                }
                intent.setClass(LookGroupMemberActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        });
        return memberViewModel;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> list) {
        // Defaults to false when the extra is missing. The flag is passed through to the person
        // detail screen.
        final boolean linkSpaceGroup = getIntent().getBooleanExtra("LINK_SPACE_GROUP", false);
        ReadOnlyGroupMemberAdapter adapter = new ReadOnlyGroupMemberAdapter(this, list);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(PersonDetail data, int index, int position) {
                NavigatorUtils.openPersonDetail(LookGroupMemberActivity.this, data, linkSpaceGroup);
            }
        });
        return adapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the view model acts on the selector's
        // request codes.
        memberViewModel.onActivityResult(requestCode, resultCode, data);
    }
}
