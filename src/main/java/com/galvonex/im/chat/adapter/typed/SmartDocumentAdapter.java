/*
 * Binds SmartDocumentEntity messages into SmartDocumentHolder, reusing the file message layouts
 * instead of its own. A full bind passes the entity alone, and one SmartDocumentClick.Callback is
 * shared by every holder.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.SmartDocumentHolder;
import com.galvonex.im.chat.adapter.click.SmartDocumentClick;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

public class SmartDocumentAdapter extends BaseMessageAdapter<SmartDocumentEntity,SmartDocumentHolder> {

	private SmartDocumentClick.Callback smartDocumentListener;

	public SmartDocumentAdapter(Activity act, SmartDocumentClick.Callback listener) {
		activity = act;
		this.smartDocumentListener = listener;
	}
	
	@Override
	protected void bindData(@NonNull SmartDocumentHolder holder, @NonNull SmartDocumentEntity content, ChatItemModel item,int pos) {
		holder.bind(content);
	}
	
	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		int res;
		// Same side rule as FileMsgAdapter: 0 or above gives the right file layout, negatives the
		// left.
		if (viewType > -1) {
			res = R.layout.message_right_file_item;
		}else{
			res = R.layout.message_left_file_item;
		}
		View view = inflater.inflate(res, parent, false);
		// No Activity is passed to this holder.
		return new SmartDocumentHolder(view,smartDocumentListener);
	}
	
	
}
