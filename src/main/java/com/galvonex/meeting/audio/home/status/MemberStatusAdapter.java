/*
 * Binds meeting members into a grid of a RecyclerView. A full bind sets the name, organizer mark,
 * badge and avatar, then shows either a hand-up/mute overlay or a volume ring. A bind that carries
 * a payload redraws only the volume ring. StatusProvider is asked for the organizer account and
 * the hand-up setting on each full bind. The MemberItem is stored as the avatar's tag, so the
 * click listener made once per holder reports the member that holder shows now.
 */
package com.galvonex.meeting.audio.home.status;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.member.MemberInfo;
import com.galvonex.meeting.audio.member.MemberItem;
import com.galvonex.meeting.audio.helper.BadgeHelper;
import com.galvonex.meeting.audio.ui.AudioCircleProgressView;

import java.util.List;

public class MemberStatusAdapter extends CommonAdapter {
	private static final String TAG = "a";

	/**
	 * Read on every full bind, so organizer or hand-up changes show only once a row is rebound.
	 */
	private StatusProvider statusProvider;
	private ItemClickListener clickListener;

	public MemberStatusAdapter(Context context, List<MemberItem> members, StatusProvider statusProvider, ItemClickListener clickListener) {
		super(context, R.layout.item_agora_person_grid, members);
		this.statusProvider = statusProvider;
		this.clickListener = clickListener;
	}

	@Override
	public void onBindHolder(@NonNull ItemViewHolder holder, int position, @NonNull List payloads) {
		// An empty payload list means a full rebind; otherwise the first payload is read as a
		// float volume and only the ring is redrawn, skipping name, avatar and badge work. For
		// example, payload 0.6f gives a VolumeState built from the item's start and end progress
		// and 0.6.
		if (payloads.isEmpty()) {
			super.onBindHolder(holder, position, payloads);
		} else {
			MemberItem bean = (MemberItem) getDataList().get(position);
			float volume = (float) payloads.get(0);
			AudioCircleProgressView circleProgressView = (AudioCircleProgressView) holder.getView(R.id.person_grid_item_avatar_volume_bg);
			circleProgressView.updateState(new AudioCircleProgressView.VolumeState(bean.getStartProgress(), bean.getEndProgress(), volume));
		}
	}

	@Override
	public void onViewHolderCreated(ItemViewHolder holder, View v) {
		super.onViewHolderCreated(holder, v);
		// Attached once per holder rather than per bind, so it reads the member from the avatar
		// tag, which follows whatever item the recycled holder currently shows.
		holder.setOnClickListener(R.id.person_grid_item_avatar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberItem tag = (MemberItem) v.getTag(R.id.person_grid_item_avatar);
				clickListener.onClick(tag.getMemberInfo(), tag.isActive());
			}
		});
	}

	protected void bindPersonItem(ItemViewHolder holder, MemberItem bean, int position) {
		// The avatar id doubles as the tag key; the click listener above reads it back with the
		// same key.
		holder.getView(R.id.person_grid_item_avatar).setTag(R.id.person_grid_item_avatar, bean);

		MemberInfo member = bean.getMemberInfo();

		//隐藏角标
		BadgeView groupMarkView = (BadgeView) holder.getView(R.id.item_agora_person_grid_bv);
		groupMarkView.hide();

		// The current user gets the localized "me" label instead of their profile name.
		String memberName = Me.get().isCurrentMe(member.account) ? CollectionUtils2.getString(R.string.meeting_me) : member.personDetail.name;
		holder.setText(R.id.person_grid_item_name, memberName);

		//如果是组织者，显示组织者标记
		if (TextUtils.equals(statusProvider.getOrganizerAccount(), member.account)) {
			holder.setVisible(R.id.item_agora_person_grid_iv_creator, true);
			holder.setTextColorRes(R.id.person_grid_item_name, R.color.voicemeeting_organizer);
		} else {
			holder.setVisible(R.id.item_agora_person_grid_iv_creator, false);
			holder.setTextColorRes(R.id.person_grid_item_name, R.color.fc1);
		}

		BadgeHelper.updateBadge(groupMarkView, member.personDetail);
		// Requests a 180-size thumbnail of the member photo rather than the full image.
		String url = ImageLoader.getThumbnailUrl(member.personDetail.photoUrl, 180);
		ImageLoader.display(holder.getConvertView().getContext(), url, (ImageView) holder.getView(R.id.person_grid_item_avatar));
		// Active members show the overlay icon and hide the volume ring; others hide the overlay
		// and show the ring. The hand-up icon appears only when the member has a raised hand and
		// the provider enables hand-up; otherwise it is the mute icon.
		if (bean.isActive()) {
			holder.setVisible(R.id.person_grid_item_avatar_foreground, true)
					.setImageResource(R.id.person_grid_item_avatar_foreground,
							bean.isHandUp() && statusProvider.isHandUpEnabled() ? R.drawable.agora_handup_small : R.drawable.agora_mute_small)
					.setVisible(R.id.person_grid_item_avatar_volume_bg, false);
		} else {
			holder.setVisible(R.id.person_grid_item_avatar_foreground, false)
					.setVisible(R.id.person_grid_item_avatar_volume_bg, true);
		}
	}

	@Override
	protected void convert(ItemViewHolder holder, Object bean, int position) {
		bindPersonItem(holder, (MemberItem) bean, position);
	}

	/**
	 * Routes the RecyclerView payload-aware bind into onBindHolder so volume-only updates reach
	 * its payload branch.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List payloads) {
		onBindHolder((ItemViewHolder) vh, position, payloads);
	}

	/**
	 * 参会人信息提供者
	 */
	public interface StatusProvider {
		String getOrganizerAccount();

		boolean isHandUpEnabled();
	}

	public interface ItemClickListener {
		void onClick(MemberInfo bean, boolean isActive);
	}
}
