package com.melvenix.android.base;

/**
 * A screen driven by a presenter of type T.
 */
public interface BaseView<T extends BasePresenter> {
}
