package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Sent to the page when the soft keyboard shows or hides: its height, whether it is visible
 * (1/0), and the screen and web view sizes.
 */
public class KeyboardEventData implements IProguardKeeper {

    public int height;
    public int visible;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
