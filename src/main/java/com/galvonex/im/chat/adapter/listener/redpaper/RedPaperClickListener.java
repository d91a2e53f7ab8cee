package com.galvonex.im.chat.adapter.listener.redpaper;

/**
 * A click on a red packet row: the clicked view and the message bound to it.
 */
public interface RedPaperClickListener<V, E> {

    void onClick(V view, E entity);
}
