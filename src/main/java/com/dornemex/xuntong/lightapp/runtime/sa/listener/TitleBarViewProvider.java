package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.TitleBar;

/**
 * The single views of the light app's title bar, for calls that change one button.
 */
public interface TitleBarViewProvider {

    TitleBar getTitleBar();

    View getLeftAvatar();

    TextView getTopLeftBtn();

    TextView getTopRightBtn();

    ImageView getRightBtnIconTwo();
}
