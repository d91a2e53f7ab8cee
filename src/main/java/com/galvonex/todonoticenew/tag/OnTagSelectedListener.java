/*
 * Callback that reports which tag the user picked, by its list position and name.
 */
package com.galvonex.todonoticenew.tag;

/**
 * 标签的选择监听
 *
 */
public interface OnTagSelectedListener {

    void onTagSelected(int position, String tag);
}
