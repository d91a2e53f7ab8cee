/*
 * Binds text-link messages into LinkMsgViewHolder with a single middle text-link layout for all
 * view types, forwarding only the entity on a full bind. The LinkMsgListener given at construction
 * is shared by every holder.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.LinkMsgViewHolder;
import com.galvonex.im.chat.adapter.listener.link.LinkMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

public class TextLinkMsgAdapter extends BaseMessageAdapter<TextLinkMsgEntity,LinkMsgViewHolder> {

	private LinkMsgListener textLinkListener;

	public TextLinkMsgAdapter(Activity act, LinkMsgListener listener) {
		activity = act;
		this.textLinkListener = listener;
	}
	
	@Override
	protected void bindData(@NonNull LinkMsgViewHolder holder, @NonNull TextLinkMsgEntity content, ChatItemModel item,int pos) {
		holder.bindData(content);
	}
	
	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		// viewType is ignored here; the base adapter still picks the frame from it, so a nonzero
		// type places this layout in a side frame.
		View view = inflater.inflate(R.layout.message_middle_textlink_item, parent, false);
		return new LinkMsgViewHolder(activity, view,textLinkListener);
	}
	
}
