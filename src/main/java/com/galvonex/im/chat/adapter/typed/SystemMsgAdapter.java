/*
 * Binds system messages into SystemMsgHolder, always with the middle system layout. A full bind
 * gives the holder the entity, a position and the ChatItemModel, and one SystemMsgListener is
 * shared by all holders.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.system.SystemMsgHolder;
import com.galvonex.im.chat.adapter.listener.system.SystemMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.SystemMsgEntity;

public class SystemMsgAdapter extends BaseMessageAdapter<SystemMsgEntity,SystemMsgHolder> {

	private SystemMsgListener systemListener;

	public SystemMsgAdapter(Activity act, SystemMsgListener listener) {
		activity = act;
		this.systemListener = listener;
	}

	@Override
	protected void bindData(@NonNull SystemMsgHolder holder, @NonNull SystemMsgEntity content, ChatItemModel item,int pos) {
		// The position passed is getItemPosition of the content holder, not the pos argument,
		// which bindMessage computed as one less than the frame holder's position.
		holder.bind(content, getItemPosition(holder), item);
	}

	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent, int viewType) {
		
		// Used for every view type; any side placement comes only from the base frame.
		int res = R.layout.message_middle_system_item;
		View view = inflater.inflate(res, parent, false);
		return new SystemMsgHolder(activity,view, systemListener);
	}

}
