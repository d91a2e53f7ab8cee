package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.entity.EmotionData;

/**
 * A tap on an emotion of the emotion panel: the page, its position on the page and the emotion.
 */
public interface EmotionItemClickListener {

    void onClick(View view, int itemPos, int position, EmotionData data);
}
