package com.galvonex.utils.helper;

/**
 * 为RecyclerView的Item定义触摸状态监听
 */
public interface ItemTouchStateListener {
    /**
     * 选中
     */
    void onItemSelected();

    /**
     * 清除
     */
    void onItemCleared();
}
