package com.melvenix.android.ui.view.emotion;

/** TODO core */
public interface EmotionItemClickListener {
}
