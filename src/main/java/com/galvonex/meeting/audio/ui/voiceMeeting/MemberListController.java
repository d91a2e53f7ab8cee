/*
 * Keeps the ordered member list for a voice meeting and shows it in a three-column grid,
 * reordering entries so the creator comes first, the current user next, and other members by
 * status. The adapter is built over the same `members` list, so changes appear after
 * `notifyDataSetChanged`. `initViews` must run before anything that touches the adapter, layout
 * manager or text views, including volume updates, which drive a short animation that rebinds only
 * visible rows. Clicking the invite label either opens the remind screen or shows an invite
 * dialog, depending on `notifyMode`.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.animation.ValueAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.ExtConstants;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.member.MemberInfo;
import com.galvonex.meeting.audio.member.MemberItem;
import com.galvonex.meeting.audio.home.status.MemberStatusAdapter;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.model.TypedData;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 成员列表控制器
 * <p>
 * 负责成员列表的增删改查、状态管理、UI 刷新等功能。
 */
public class MemberListController implements View.OnClickListener {
	private MemberStatusAdapter adapter;
	private RecyclerView memberRecyclerView;
	private TextView memberCountText;
	private TextView inviteText;
	private GridLayoutManager layoutManager;
	private AgoraVoiceMeetingPresenter presenter;
	private XVoiceGroup voiceGroup;

	private List<MemberItem> members;
	/**
	 * Reported to the adapter as whether hand-up is enabled; changed only through `setForceMuted`.
	 */
	private boolean forceMuted = false;
	/**
	 * Null until `setInvitedAccounts` is called; the reference is kept as given and read by
	 * `getTotalMemberCount`.
	 */
	private List<String> invitedAccounts;
	/**
	 * True makes a click on the invite label open the remind screen instead of the invite dialog.
	 */
	private boolean notifyMode;
	private AgoraVoiceActivity activity;
	private ValueAnimator refreshAnimator;

	private MemberStatusAdapter.StatusProvider statusProvider = new MemberStatusAdapter.StatusProvider() {
		@Override
		public boolean isHandUpEnabled() {
			return forceMuted;
		}

		@Override
		public String getOrganizerAccount() {
			return voiceGroup.callCreator;
		}
	};

	private MemberStatusAdapter.ItemClickListener itemClickListener = new MemberStatusAdapter.ItemClickListener() {
		@Override
		public void onClick(MemberInfo item, boolean adminMode) {
			presenter.handleSpeakRequest(item.account, adminMode);
		}
	};

	public MemberListController(AgoraVoiceActivity activity, AgoraVoiceMeetingPresenter presenter, XVoiceGroup voiceGroup) {
		this.activity = activity;
		this.presenter = presenter;
		this.voiceGroup = voiceGroup;
		this.members = new ArrayList<>();
		// Runs from 0 to 1 over 300 ms, once, and each frame passes the animated fraction to
		// `refreshVisibleItems`.
		this.refreshAnimator = new ValueAnimator();
		this.refreshAnimator.setDuration(300);
		this.refreshAnimator.setFloatValues(0, 1.0f);
		this.refreshAnimator.setStartDelay(0);
		this.refreshAnimator.setRepeatCount(0);
		this.refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				refreshVisibleItems((float) animation.getAnimatedValue());
			}
		});
	}

	/**
	 * Uses the value as a payload so the adapter can do a partial rebind. It skips the refresh
	 * when nothing is visible (position -1) or the last visible position is past the list end. For
	 * example, first 3 and last 8 refresh 6 rows.
	 */
	private void refreshVisibleItems(float volume) {
		int startIndex = layoutManager.findFirstVisibleItemPosition();
		int endIndex = layoutManager.findLastVisibleItemPosition();
		if (startIndex < 0 || endIndex >= members.size()) {
			return;
		}
		adapter.notifyItemRangeChanged(startIndex, endIndex - startIndex + 1, volume);
	}

	private void updateMemberCount() {
		// Only the creator sees the count, shown as present/total. For example, 4/6 keeps the
		// invite label visible, and 6/6 hides it.
		if (!isCurrentUserCreator()) {
			return;
		}
		int total = getTotalMemberCount();
		memberCountText.setText(members.size() + "/" + total);
		inviteText.setVisibility(members.size() < total ? View.VISIBLE : View.GONE);
	}

	private void openRemindActivity() {
		FileTrackUtils.traceEvent("voice_go_notify");
		ArrayList<String> accounts = collectMemberAccounts();
		VoiceRemindActivity.start(activity, voiceGroup, accounts, invitedAccounts);
	}

	/**
	 * Uses each member's `wbUserId`. With no members, the list holds just the current user's id,
	 * so it is never empty.
	 */
	private ArrayList<String> collectMemberAccounts() {
		ArrayList<String> accounts = new ArrayList<>();
		for (MemberItem vm : members) {
			accounts.add(vm.getMemberInfo().personDetail.wbUserId);
		}
		if (accounts.isEmpty()) {
			accounts.add(Me.get().getUserId());
		}
		return accounts;
	}

	private void showInviteDialog() {
		DialogBottom dialog = new DialogBottom(activity);
		ArrayList<Integer> items = new ArrayList<>();
		if (AudioProviderRegistry.getInstance().getButtonStateProvider().isMsgInviteEnabled()) {
			items.add(R.string.voicemeeting_msg_invite);
		}
		if (AudioProviderRegistry.getInstance().getButtonStateProvider().isPhoneInviteEnabled()) {
			items.add(R.string.voicemeeting_phone_invite);
		}
		// With neither invite channel enabled, no dialog is shown. Cancel is always added last,
		// and clicking it falls through both branches and does nothing.
		if (items.isEmpty()) {
			return;
		}
		items.add(R.string.btn_dialog_cancel);
		dialog.showItems(items, new DialogBottom.OnItemClickListener() {
			@Override
			public void onItemClick(int itemId) {
				if (itemId == R.string.voicemeeting_msg_invite) {
					presenter.sendInviteVoiceMessage();
				} else if (itemId == R.string.voicemeeting_phone_invite) {
					presenter.sendPhoneInvite();
				}
			}
		});
	}

	/**
	 * Defaults to appending. SPEAK goes before the first online member who is neither creator nor
	 * self, so ahead of all such members. MUTE and HANDUP go before the first online non-speaking
	 * one, so after speakers. Other statuses append. For example, with [creator, me, A speaking, B
	 * muted], a muted entry lands at 3.
	 */
	private int findInsertIndex(RemotePersonStatus status) {
		int index = members.size();
		switch (status) {
			case STATUS_SPEAK:
				for (int i = 0; i < members.size(); i++) {
					MemberItem memberItem = getMember(i);
					if (memberItem.isOnline() && !isCreator(memberItem.getMemberInfo().account) && !Me.get().isCurrentMe(memberItem.getMemberInfo().account)) {
						index = i;
						break;
					}
				}
				break;
			case STATUS_MUTE:
			case STATUS_HANDUP:
				for (int i = 0; i < members.size(); i++) {
					MemberItem memberItem = getMember(i);
					if (memberItem.isOnline() && !memberItem.isSpeaking() && !isCreator(memberItem.getMemberInfo().account) && !Me.get().isCurrentMe(memberItem.getMemberInfo().account)) {
						index = i;
						break;
					}
				}
				break;
		}
		return index;
	}

	private MemberItem getMember(int i) {
		return members.get(i);
	}


	public void addMember(String account, MemberItem m) {
		addMemberWithStatus(account, m, RemotePersonStatus.STATUS_UNKNOW);
	}

	public void addMemberWithStatus(String account, MemberItem m, RemotePersonStatus status) {
		// 自己和创建者总是插到前面
		if (isCreator(account) || Me.get().isCurrentMe(account)) {
			// 创建者放在首位，自己排在创建者之后
			int index = (isCreator(account) || members.isEmpty() || !isCreator(getMember(0).getMemberInfo().account)) ? 0 : 1;
			// For example, with [creator, X], adding self gives index 1. With an empty list, or a
			// non-creator first entry, self goes to 0.
			members.add(index, m);
		} else {
			// 根据成员状态找插入位置
			if (RemotePersonStatus.STATUS_UNKNOW == status) {
				// Unknown status appends in arrival order, which is how `setMembers` builds the
				// initial list.
				members.add(m);
			} else {
				int index = findInsertIndex(status);
				members.add(index, m);
			}
		}
	}

	public void updateMemberStatus(String targetAccount, RemotePersonStatus status) {
		// Removing then re-adding moves the item to the slot for its new status. An unknown
		// account changes nothing and triggers no refresh.
		MemberItem item = removeMember(targetAccount);
		if (item != null) {
			item.setStatus(status);
			addMemberWithStatus(targetAccount, item, status);
			notifyDataSetChanged();
		}
	}

	public boolean containsAccount(String account) {
		for (MemberItem item : members) {
			if (TextUtils.equals(account, item.getMemberInfo().account)) {
				return true;
			}
		}
		return false;
	}

	public boolean isCurrentUserCreator() {
		return Me.get().isCurrentMe(voiceGroup.callCreator);
	}

	public void showCheckinPending() {
		if (isCurrentUserCreator()) {
			inviteText.setText(R.string.voicemeeting_checkin_notin_person);
			notifyMode = true;
		}
	}

	protected int getMemberCount() {
		return members.size();
	}

	/**
	 * With no invite list, the total is just the members present. Otherwise it counts invitees
	 * (the creator among them), plus present members who were not invited.
	 */
	public int getTotalMemberCount() {
		if (invitedAccounts == null || invitedAccounts.isEmpty()) {
			return members.size();
		}
		// For example, with invitees [a, b, c] and present members me, a and d, the total is 3 + 1
		// = 4. The current user and invited members are never counted twice.
		int count = invitedAccounts.size();
		for (MemberItem vm : members) {
			String ac = vm.getMemberInfo().account;
			// 账号可能带或不带外部后缀，两种写法都算已邀请
			String extAc = TextUtils.isEmpty(ac) ? "" : (ac.endsWith(ExtConstants.extSuffix) ? ac.replace(ExtConstants.extSuffix, "") :
					ac + ExtConstants.extSuffix);
			// An account with the suffix also matches the invitee entry without it, and the
			// reverse.
			if (Me.get().isCurrentMe(ac) || invitedAccounts.contains(ac) || invitedAccounts.contains(extAc)) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Matches members to entries by account and `fileName`, ignoring case, and uses `fileSize` as
	 * the volume. Unmatched members fall back to their idle volume. Cancel then start restarts the
	 * animation from 0.
	 */
	public void updateVolumes(List<TypedData.FileMeta> items) {
		for (MemberItem vm : members) {
			boolean found = false;
			for (TypedData.FileMeta item : items) {
				String ac1 = vm.getMemberInfo().account;
				String ac2 = item.fileName;
				if (ac1.equalsIgnoreCase(ac2)) {
					found = true;
					vm.setVolume(item.fileSize);
					break;
				}
			}
			if (!found) {
				vm.setVolume(vm.getIdleVolume());
			}
		}
		refreshAnimator.cancel();
		refreshAnimator.start();
	}

	public void setInvitedAccounts(List<String> invitedAccounts) {
		this.invitedAccounts = invitedAccounts;
		updateMemberCount();
	}

	/**
	 * `sponseExt` forces notify mode. Otherwise notify mode applies when no invite channel is
	 * enabled. The count and invite label are visible only to the creator.
	 */
	public void initViews(boolean sponseExt) {
		memberRecyclerView = (RecyclerView) activity.findViewById(R.id.agora_person_rv);
		layoutManager = new GridLayoutManager(activity, 3);
		memberRecyclerView.setLayoutManager(layoutManager);
		memberCountText = (TextView) activity.findViewById(R.id.agora_voice_num_tv);
		memberCountText.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
		inviteText = (TextView) activity.findViewById(R.id.agora_voice_member_tv);
		inviteText.setOnClickListener(this);
		inviteText.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
		if (sponseExt) {
			inviteText.setText(R.string.voicemeeting_checkin_notin_person);
			notifyMode = true;
		} else {
			// This local shadows the field and is copied into it below.
			boolean notifyMode = !(AudioProviderRegistry.getInstance().getButtonStateProvider().isMsgInviteEnabled() ||
					AudioProviderRegistry.getInstance().getButtonStateProvider().isPhoneInviteEnabled());
			inviteText.setText(notifyMode ? R.string.voicemeeting_checkin_notin_person : R.string.voicemeeting_notify_person);
			this.notifyMode = notifyMode;
		}
		adapter = new MemberStatusAdapter(activity, members, statusProvider, itemClickListener);
		memberRecyclerView.setAdapter(adapter);
	}

	/**
	 * Skips the full refresh when the value is unchanged.
	 */
	public void setForceMuted(boolean enable) {
		if (forceMuted == enable) {
			return;
		}
		forceMuted = enable;
		notifyDataSetChanged();
	}

	/**
	 * Every list change in this class ends here, so the count label stays in step with the grid.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		updateMemberCount();
	}

	@Override
	public void onClick(View v) {
		if (R.id.agora_voice_member_tv == v.getId()) {
			if (notifyMode) {
				openRemindActivity();
			} else {
				showInviteDialog();
			}
		}
	}

	/**
	 * Compares ignoring case, unlike `containsAccount`, which compares exactly.
	 */
	public boolean isCreator(String account) {
		return voiceGroup.callCreator.equalsIgnoreCase(account);
	}

	/**
	 * Removes only the first match and returns it, or null. It does no UI refresh itself.
	 */
	public MemberItem removeMember(String targetAccount) {
		Iterator<MemberItem> it = members.iterator();
		while (it.hasNext()) {
			MemberItem item = it.next();
			if (item.getMemberInfo().account.equalsIgnoreCase(targetAccount)) {
				it.remove();
				return item;
			}
		}
		return null;
	}

	/**
	 * `list` and `initialStatuses` are read by the same index, so the status list must be at least
	 * as long. Entries are placed with unknown ordering status, so only the creator and self move
	 * to the front. Each item still stores its given status.
	 */
	public void setMembers(List<MemberInfo> list, List<RemotePersonStatus> initialStatuses) {
		members.clear();
		for (int i = 0; i < list.size(); i++) {
			MemberInfo item = list.get(i);
			addMember(item.account, new MemberItem(item, initialStatuses.get(i)));
		}
		notifyDataSetChanged();
	}
}
