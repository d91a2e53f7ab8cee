/*
 * A focusable popup menu of five title-bar actions that reports each click to a listener and then
 * closes itself. The constructor inflates the layout, labels the focus-push item from
 * FocusPushManager's current state, and forces the invite and send-to-computer rows visible. The
 * label is set once, so a focus-push change while this instance lives does not update it.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.ui.activity.focuspush.FocusPushManager;

/**
 * 消息menu
 */
public class MessageMenuPopup extends PopupWindow implements
		android.view.View.OnClickListener {

	private Context mContext;

	/**
	 * May stay null; clicks then only close the popup.
	 */
	private MenuActionListener listener;

	public MessageMenuPopup(final Context context, int width, int height) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(width);
		setHeight(height);
		// The popup is focusable and closes on outside touches, over a transparent background.
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.transparent));

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View vg_content = layoutInflater.inflate(
				R.layout.newmessage_layout_menu, null);
		setContentView(vg_content);

		// Read once here; the item shows the exit text when focus push is on, else the enter text.
		boolean isFocusPush = FocusPushManager.getInstance().isFocusPushOn() ;
		TextView itemTv = vg_content.findViewById(R.id.tv_non_disturb);
		itemTv.setText( CollectionUtils2.getString(isFocusPush ? R.string.exit_focus_push : R.string.focus_push_mode ));

		vg_content.findViewById(R.id.ll_saoyisao).setOnClickListener(this);
		vg_content.findViewById(R.id.create_session).setOnClickListener(this);
		vg_content.findViewById(R.id.ll_invite).setOnClickListener(this);
		vg_content.findViewById(R.id.ll_send2computer).setOnClickListener(this);
		vg_content.findViewById(R.id.ll_non_disturb).setOnClickListener(this);

			// The invite row is shown in every case and relabelled for adding external friends.
			View ll_invite = vg_content.findViewById(R.id.ll_invite);
			ll_invite.setVisibility(View.VISIBLE);
			TextView tv_invite = vg_content.findViewById(R.id.tv_invite);
			tv_invite
					.setText(R.string.titlebar_popupwinodw_item_add_ext_friend_person_space);
			View ll_send2computer = vg_content
					.findViewById(R.id.ll_send2computer);
			ll_send2computer.setVisibility(View.VISIBLE);

	}

	public void setListener(MenuActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Maps each row id to one listener callback; the non-disturb case falls into default,
		// which only breaks.
		switch (v.getId()) {
		case R.id.create_session:
			if (listener != null) {
				listener.onCreateSessionClick();
			}
			break;
		case R.id.ll_invite:
			if (listener != null) {
				listener.onInviteClick();
			}
			break;
		case R.id.ll_saoyisao:
			if (listener != null) {
				listener.onScanQrClick();
			}
			break;
		case R.id.ll_send2computer:
			if (listener != null) {
				listener.onSendToComputerClick();
			}
			break;
		case R.id.ll_non_disturb:
			if( listener != null ){
				listener.onNonDisturbClick();
			}
		default:
			break;
		}
		// Runs for every click, including ids with no case, so the menu always closes after a tap.
		dismiss();
	}

	public interface MenuActionListener {
		void onCreateSessionClick();

		void onScanQrClick();

		void onInviteClick();

		void onSendToComputerClick();

		void onNonDisturbClick();
	}
}
