package com.melvenix.android.ui.view;

/**
 * Told when the emoji page or the + page of the input panel opens or closes, so the input bar's
 * buttons can show their state.
 */
public interface PanelStateListener {

    void onEmojiStateChanged(boolean selected);

    void onMoreStateChanged(boolean selected);
}
