/*
 * Binds image chat messages: an ImageMsgHolder built here sits inside the base adapter's frame,
 * and each full bind passes both the entity and the ChatItemModel to the holder's bind, so
 * per-item list state reaches the image view. One image listener is shared by all holders.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.ImageMsgHolder;
import com.galvonex.im.chat.adapter.click.ImageClickHelper.ImageClickListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.ImageMsgEntity;

public class ImageMsgAdapter extends BaseMessageAdapter<ImageMsgEntity,ImageMsgHolder> {

	private ImageClickListener imageListener;
	
	public ImageMsgAdapter(Activity act,ImageClickListener listener){
		activity = act;
		imageListener = listener;
	}
	
	@Override
	protected void bindData(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity content, ChatItemModel item,int pos) {
		holder.bind(content, item);
	}
	
	@Override
	protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent, int viewType) {
		int res;
		// View types from 0 upward get the right image layout, negative ones the left.
		if (viewType > -1) {
			res = R.layout.message_right_image_item;
		}else{
			res = R.layout.message_left_image_item;
		}
		View view = inflater.inflate(res, parent, false);
		// Each holder receives the Activity that the constructor set, together with the shared
		// listener.
		return new ImageMsgHolder(activity, view,imageListener);
	}

}
