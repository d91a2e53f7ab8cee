package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.news.NewsMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;

/**
 * A news message with several articles: the first with its picture, the others as rows below.
 */
public class MultiImageTextHolder extends BaseMsgViewHolder {

    private Activity activity;
    private ImageView coverView;
    private TextView coverTitle;
    private LinearLayout listLayout;
    private NewsMsgListener listener;

    public MultiImageTextHolder(Activity activity, View view, NewsMsgListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        coverView = (ImageView) view.findViewById(R.id.multi_news_cover);
        coverTitle = (TextView) view.findViewById(R.id.multi_news_title);
        listLayout = (LinearLayout) view.findViewById(R.id.multi_news_list);
    }

    public void bind(final MultiImageTextMsgEntitiy entity, ChatItemModel model) {
        listLayout.removeAllViews();
        if (entity.attaches.isEmpty()) {
            coverTitle.setText(entity.content);
            return;
        }
        ImageTextMsgEntity.Attach first = entity.attaches.get(0);
        coverTitle.setText(first.title);
        ImageLoader.loadImage(activity, R.drawable.common_img_place_news, first.imageUrl, coverView);
        bindClick(coverView, entity, 0);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 1; i < entity.attaches.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.message_multi_image_text_row, listLayout, false);
            row.setText(entity.attaches.get(i).title);
            bindClick(row, entity, i);
            listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void bindClick(View view, final MultiImageTextMsgEntitiy entity, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ImageTextMsgEntity.Attach attach = entity.attaches.get(index);
                    listener.onNewsClick(attach.url, attach.appid, entity, index);
                }
            }
        });
    }
}
