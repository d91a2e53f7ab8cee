package com.dornemex.xuntong.lightapp.runtime.sa.listener;

/**
 * Sets the title bar style a page asks for: mode 0 transparent, any other opaque.
 */
public interface NavStyleListener {

    void setStyle(int mode);
}
