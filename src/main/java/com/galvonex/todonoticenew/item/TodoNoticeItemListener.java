package com.galvonex.todonoticenew.item;

/**
 * Told when a button of a todo row is tapped: -1 approve, -2 done, otherwise the index of the
 * item's button.
 */
public interface TodoNoticeItemListener {
    void onItemAction(int position, int action, String extra);
}
