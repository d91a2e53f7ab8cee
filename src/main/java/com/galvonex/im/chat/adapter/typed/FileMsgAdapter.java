/*
 * Binds file chat messages by creating a FileViewHolder for the base frame and forwarding each
 * full bind to its bindData with the entity alone; the ChatItemModel and position are not used.
 * The file click listener passed in is shared by every holder created.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.FileViewHolder;
import com.galvonex.im.chat.adapter.click.FileClickHelper.FileClickListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgAdapter extends BaseMessageAdapter<FileMsgEntity,FileViewHolder> {

	private FileClickListener fileListener;

	public FileMsgAdapter(Activity act, FileClickListener listener) {
		activity = act;
		this.fileListener = listener;
	}
	
	@Override
	protected void bindData(@NonNull FileViewHolder holder, @NonNull FileMsgEntity content, ChatItemModel item,int pos) {
		holder.bindData(content);
	}
	
	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		int res;
		// 0 and above select the right file layout, negatives the left one; for example -1 gives
		// left and 1 gives right.
		if (viewType > -1) {
			res = R.layout.message_right_file_item;
		}else{
			res = R.layout.message_left_file_item;
		}
		View view = inflater.inflate(res, parent, false);
		// This holder is built without the Activity.
		return new FileViewHolder(view,fileListener);
	}

}
