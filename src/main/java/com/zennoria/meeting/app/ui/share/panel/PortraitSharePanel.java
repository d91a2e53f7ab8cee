/*
 * Portrait layout of the share overlay, with a top control bar and a bottom bar that holds a
 * horizontal list of linked members. initViews inflates the two stubs, binds both control bars,
 * builds the list and its UserListController, and subscribes to meeting data, and release removes
 * the forever subscriptions. Active-speaker updates add, remove or replace linked members. Host
 * updates that are removals drop those users, and user-list events remove the users they carry.
 * Volume levels reach the adapter through the controller while the lifecycle owner is active.
 */
package com.zennoria.meeting.app.ui.share.panel;

import android.animation.Animator;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.ImmersiveStatusUtils;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.UpdateUser;
import com.zennoria.meeting.app.ui.UserListController;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PortraitSharePanel extends SharePanel {
    private static final String TAG = "f";

    PortraitSharePanel(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, VisibilityListener visibilityListener) {
        super(viewModel, lifecycleOwner, rootView, visibilityListener);
    }

    @Override
    void animateContent(boolean show, Animator.AnimatorListener listener) {
        this.bottomControl.setHidden(!show);
        ViewPropertyAnimator animator = null;
        if (show) {
            this.portraitTop.animate().translationY(0).alpha(1)
                    .setListener(listener)
                    .start();
            animator = this.portraitBottom.animate().translationY(0).alpha(1);
        } else {
            // Hiding slides the top bar up by its height less the padding, leaving a strip that
            // wide. Only this animator carries the listener, so the visibility callback fires once
            // per toggle.
            this.portraitTop.animate()
                    .translationY(-portraitTop.getHeight() + padding)
                    .alpha(0)
                    .setListener(listener)
                    .start();
            // The bottom bar slides down to leave a strip of the same width but keeps its alpha,
            // unlike the top bar.
            animator = this.portraitBottom.animate()
                    .translationY(this.portraitBottom.getHeight() - padding);
        }
        animator.start();
    }

    private LinearLayout portraitTop;
    private LinearLayout portraitBottom;
    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;
    private TextView stopView;

    @Override
    void initViews() {
        ((ViewStub) findViewById(AppResources.id.meeting_ly_share_container_vs_pt)).inflate();
        ((ViewStub) findViewById(AppResources.id.meeting_ly_share_container_vs_pb)).inflate();
        this.portraitTop = findViewById(AppResources.id.meeting_share_portrait_top);
        this.portraitBottom = findViewById(AppResources.id.meeting_share_portrait_bottom);
        this.topControl = findViewById(AppResources.id.meeting_vs_share_portrait_top_control);
        this.bottomControl = findViewById(AppResources.id.meeting_vs_share_portrait_bottom_control);
        this.stopView = findViewById(AppResources.id.meeting_vs_share_portrait_top_stop);

        this.topControl.bind(this.viewModel, this.lifecycleOwner);
        // Top padding equal to the status bar height keeps the controls clear of the status bar.
        // The root view's context is cast to Activity, so this panel must sit inside one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 只针对6.0及以上的处理
            this.topControl.setPadding(0, ImmersiveStatusUtils.getStatusBarHeight((Activity) rootView.getContext()), 0, 0);
        }
        this.bottomControl.bind(this.viewModel, this.lifecycleOwner);

        RecyclerView rv = findViewById(AppResources.id.meeting_vs_share_portrait_bottom_rv);
        LinkedMembersAdapter adapter = new LinkedMembersAdapter(this.rootView.getContext(), linkedUsers);
        rv.setLayoutManager(new LinearLayoutManager(this.rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        userListController = new UserListController(adapter, linkedUsers);
        this.viewModel.getMeetingData().getActiveSpeaker().reset();
        this.viewModel.getMeetingData().getHostUser().reset();
        // These three use observeForever, which is not tied to the lifecycle owner, so they stay
        // attached and keep receiving updates until release removes them.
        this.viewModel.getMeetingData().getActiveSpeaker().observeForever(linkedObserver);
        this.viewModel.getMeetingData().getHostUser().observeForever(mainUserObserver);
        this.viewModel.getMeetingData().getUserListEvent().observeForever(kickObserver);

        // Volume levels, by contrast, follow the lifecycle owner and stop arriving once it is
        // destroyed.
        this.viewModel.getMeetingData().getVolumeMap().observe(this.lifecycleOwner, new Observer<Map<String, Integer>>() {
            @Override
            public void onChanged(Map<String, Integer> volumeLevels) {
                userListController.updateVolumes(volumeLevels);
            }
        });

        // The refresh is requested last, so the updates it causes reach observers that are already
        // attached.
        this.viewModel.refreshLinkedUsers();
    }

    @Override
    View getStopView() {
        return this.stopView;
    }

    @Override
    public ImageView getPortraitView() {
        return this.topControl.getIvLand();
    }

    private UserListController userListController;

    /**
     * This list starts empty and is given to both the adapter and the controller, and entries
     * arrive through the controller calls in the observers below.
     */
    private List<MeetingUserStatusModel> linkedUsers = new ArrayList<>();

    // 连麦处理
    // 连麦列表更新
    private Observer<UpdateUser> linkedObserver = new ObserverAdapter<UpdateUser>() {
        @Override
        protected void onNonNullChanged(@NonNull UpdateUser data) {
            handleUserUpdate(data);
        }

        protected void handleUserUpdate(@NonNull UpdateUser update) {
            AppLog.logDebug(TAG, "linked log onChanged: mainLinkedObserver");
            // An add or remove update acts only on the first user it carries, and any other update
            // replaces the whole list with the given users.
            if (update.isAdd()) {
                MeetingUserStatusModel user = update.getUsers().get(0);
                userListController.addOrUpdateUser(user, true);
            } else if (update.isRemove()) {
                MeetingUserStatusModel user = update.getUsers().get(0);
                userListController.removeUser(user, true);
            } else {
                userListController.setUsers(update.getUsers(), true);
            }
        }
    };
    // 主屏刷新
    private Observer<UpdateUser> mainUserObserver = new ObserverAdapter<UpdateUser>() {
        @Override
        protected void onNonNullChanged(@NonNull UpdateUser data) {
            handleUserUpdate(data);
        }

        protected void handleUserUpdate(@NonNull UpdateUser update) {
            AppLog.logDebug(TAG, "onChanged: mainUserObserver");
            // Host updates other than removals leave the linked list unchanged.
            if (update.isRemove()) {
                // 主屏退出时，从连麦列表移除
                userListController.removeUsers(update.getUsers(), true);
            }
        }
    };
    private Observer<List<MeetingUserStatusModel>> kickObserver = new Observer<List<MeetingUserStatusModel>>() {

        @Override
        public void onChanged(List<MeetingUserStatusModel> models) {
            AppLog.logDebug(TAG, "onChanged: kickUserObserver");
            // Every user carried by the user-list event is removed from the linked strip.
            userListController.removeUsers(models, true);
        }
    };

    @Override
    public void release() {
        super.release();
        // Each removal pairs with one observeForever call in initViews and uses the same observer
        // instance.
        this.viewModel.getMeetingData().getActiveSpeaker().removeObserver(linkedObserver);
        this.viewModel.getMeetingData().getHostUser().removeObserver(mainUserObserver);
        this.viewModel.getMeetingData().getUserListEvent().removeObserver(kickObserver);
    }

    @Override
    public void setTitle(String title) {
        this.topControl.getTLTextView().setText(title);
    }
}
