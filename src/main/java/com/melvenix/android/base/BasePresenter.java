package com.melvenix.android.base;

/**
 * A screen's presenter; start() loads what the screen shows first.
 */
public interface BasePresenter {
    void start();
}
