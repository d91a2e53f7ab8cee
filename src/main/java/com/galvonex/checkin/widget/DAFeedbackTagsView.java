package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉页的快捷标签，单选：点一个标签选中它并取消其他标签
 */
public class DAFeedbackTagsView extends LinearLayout {
    private final List<TextView> tagViews = new ArrayList<>();
    private TagChangeListener listener;

    public DAFeedbackTagsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DAFeedbackTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        tagViews.clear();
        if (tags == null) {
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (final String tag : tags) {
            final TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(padding, padding / 2, padding, padding / 2);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !tagView.isSelected();
                    for (TextView other : tagViews) {
                        other.setSelected(false);
                    }
                    tagView.setSelected(checked);
                    if (listener != null) {
                        listener.onTagChanged(DAFeedbackTagsView.this, tag, checked);
                    }
                }
            });
            tagViews.add(tagView);
            addView(tagView);
        }
    }

    public void setOnTagChangeListener(TagChangeListener listener) {
        this.listener = listener;
    }

    public interface TagChangeListener {
        void onTagChanged(DAFeedbackTagsView view, String tag, boolean checked);
    }
}
