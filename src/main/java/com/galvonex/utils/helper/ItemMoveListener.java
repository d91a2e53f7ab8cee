package com.galvonex.utils.helper;

/**
 * 自定义RecyclerViewAdapter，用于在拖动过程中发生交换
 */
public interface ItemMoveListener {

    /**
     * 移动item之后的回调方法
     * @param fromPosition         初始位置
     * @param targetPosition        目标位置
     */
    void onItemMove(int fromPosition, int targetPosition);
}
