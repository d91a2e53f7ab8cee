/*
 * Shows a bottom sheet listing the kinds of meeting that can be started for a group and user, then
 * runs the creator for the chosen kind. newInstance stores the group and user id in the arguments.
 * onCreateDialog inflates contentView before calling initView, because initView reads those
 * arguments, builds the list, wires its clicks and looks up views inside contentView. The
 * BottomSheetBehavior captured in onCreateDialog is expanded in onStart. Picking a handled item or
 * pressing cancel closes the sheet.
 */
package com.galvonex.meeting.call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.live.unify.LiveMeetingCreator;
import com.galvonex.meeting.video.impl.VideoCreateImpl;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.unify.MeetingCreateProvider;
import com.zennoria.meeting.app.unify.MeetingFeatures;

import java.util.ArrayList;
import java.util.List;

public class CallDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "CallDialogFragment";

    private View contentView;
    private BottomSheetBehavior behavior;
    private Group group;
    private String userId;

    /**
     * Passes the group and user id read in initView to the creator, then closes the sheet;
     * dismissAllowingStateLoss does not throw if the activity state was already saved.
     */
    private void startCreate(MeetingCreator creator) {
        creator.create(getActivity(), group, userId);
        dismissAllowingStateLoss();
    }

    /**
     * The group goes in as a Serializable under GROUP and the user id under PERSON; initView reads
     * back the same keys, so the two must stay in step.
     */
    public static CallDialogFragment newInstance(Group group, String userId) {
        Bundle args = new Bundle();
        args.putSerializable("GROUP", group);
        args.putString("PERSON", userId);
        CallDialogFragment fragment = new CallDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        group = (Group) getArguments().getSerializable("GROUP");
        userId = getArguments().getString("PERSON");

        // Audio and live rows are always listed; the new video row is added only when the feature
        // checker reports it enabled.
        final List<MeetingCallBean> items = new ArrayList<>();
        items.add(new MeetingCallBean(R.string.meeting_audio, MeetingCallBean.Type.AUDIO));
        items.add(new MeetingCallBean(R.string.meeting_live, MeetingCallBean.Type.LIVE));
        if (MeetingFeatures.getInstance().getEnableChecker().isEnable()) {
            items.add(new MeetingCallBean(R.string.meeting_video_new, MeetingCallBean.Type.VIDEO_NEW));
        }

        CallAdapter adapter = new CallAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
                // Maps the tapped row's type to its creator; a type with no case returns without
                // creating anything or closing the sheet.
                AbsCreateMeetingImpl creator;
                switch (items.get(position).getType()) {
                    case VIDEO:
                        creator = new VideoCreateImpl();
                        break;
                    case AUDIO:
                        creator = new AudioMeetingCreator();
                        break;
                    case LIVE:
                        creator = new LiveMeetingCreator();
                        break;
                    case VIDEO_NEW:
                        creator = new MeetingCreateProvider();
                        break;
                    default:
                        return;
                }
                startCreate(creator);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.meeting_dialog_call_rv);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.meeting_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);

        // Cancel only closes the sheet and starts nothing.
        ViewUtils.setClick(contentView, R.id.meeting_dialog_call_cancel, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // contentView must exist before initView runs, since initView finds the RecyclerView and
        // cancel button inside it.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.meeting_dialog_call, null);
        dialog.setContentView(contentView);

        initView();

        // setContentView places the layout inside the sheet's container view; that parent carries
        // the BottomSheetBehavior and is made transparent once shown, so only the layout's own
        // background is visible.
        View parent = (View) contentView.getParent();
        behavior = BottomSheetBehavior.from(parent);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open each time the fragment starts, instead of opening at its
        // peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
