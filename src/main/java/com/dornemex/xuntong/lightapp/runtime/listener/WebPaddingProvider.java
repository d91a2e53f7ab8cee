package com.dornemex.xuntong.lightapp.runtime.listener;

/**
 * Gives the page its top padding in dp.
 */
public interface WebPaddingProvider {
    int getPaddingTop();
}
