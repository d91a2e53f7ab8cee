package com.galvonex.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.assistant.business.AssistantHost;
import com.galvonex.assistant.net.item.CardItemModel;
import com.galvonex.assistant.net.model.ButtonClick;
import com.renhe.yzj.R;

/**
 * Under a card answer: "useful" and "not useful", sent to the assistant as a favor event on the
 * answer.
 */
public class BottomFavorBar extends LinearLayout {

    private final TextView usefulView;
    private final TextView uselessView;

    public BottomFavorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        usefulView = new TextView(context);
        usefulView.setText(R.string.assistant_favor_useful);
        uselessView = new TextView(context);
        uselessView.setText(R.string.assistant_favor_useless);
        addView(usefulView);
        addView(uselessView);
    }

    public void bindData(final CardItemModel item, final AssistantHost host) {
        usefulView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                host.performClick(ButtonClick.getSimpleButtonClick(item.voiceModel.getId(), "favor", "1"));
            }
        });
        uselessView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                host.performClick(ButtonClick.getSimpleButtonClick(item.voiceModel.getId(), "favor", "0"));
            }
        });
    }
}
