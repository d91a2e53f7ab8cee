/*
 * Binds multi-item image-text messages: a MultiImageTextHolder is created for the base frame and
 * each full bind passes both the entity and the ChatItemModel. Like ImageTextMsgAdapter it takes a
 * NewsMsgListener and inflates one content layout whatever the view type.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.MultiImageTextHolder;
import com.galvonex.im.chat.adapter.listener.news.NewsMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;

public class MultiImageTextMsgAdapter extends BaseMessageAdapter<MultiImageTextMsgEntitiy,MultiImageTextHolder> {
	
	/**
	 * Handed unchanged to every MultiImageTextHolder created.
	 */
	private NewsMsgListener multiImageTextListener;
	
	public MultiImageTextMsgAdapter(Activity act, NewsMsgListener listener) {
		activity = act;
		multiImageTextListener = listener;
	}
	
	
	@Override
	protected void bindData(@NonNull MultiImageTextHolder holder, @NonNull MultiImageTextMsgEntitiy content, ChatItemModel item,int pos) {
		holder.bind(content,item);
	}
	
	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		// viewType is ignored; only the outer frame differs per side.
		int res = R.layout.message_multi_image_text_item;
		View view = inflater.inflate(res, parent, false);
		return new MultiImageTextHolder(activity, view,multiImageTextListener);
	}
	
}
