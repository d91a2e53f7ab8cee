/*
 * Configures drag-to-reorder for a RecyclerView through ItemTouchHelper. Only dragging is allowed:
 * swipe and long-press start are both off, so a drag must be started by calling
 * ItemTouchHelper.startDrag. The allowed directions depend on the layout manager. When a dragged
 * item passes another of the same view type, the adapter is told through ItemMoveListener if it
 * implements it, and the view holder hears pick-up and release through ItemTouchStateListener.
 */
package com.galvonex.utils.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖拽的辅助类
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Runs when the interaction ends. The holder is notified before super restores the default
     * view state.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemCleared();
        }
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 获取动作标识
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // StaggeredGridLayoutManager is not a GridLayoutManager subclass, so both are tested.
        // Grids drag in four directions, and any other manager, such as a linear list, drags only
        // up and down.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            //表格布局管理器和瀑布流布局管理器
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            //其他的布局管理器
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        }
        // Swipe flags are 0, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 当item被拖动/选中的时候状态改变的时候回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as selection, and with swipe off that means dragging. The
        // return to idle is reported through clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchStateListener) {
                ((ItemTouchStateListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //禁用长按拖动
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 当两个Item位置互换的时候回调
     *
     * @return True if the viewHolder has been moved to the adapter position of
     * target.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap, so dragging over another type is refused.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ItemMoveListener listener = (ItemMoveListener) recyclerView.getAdapter();
            // Positions are adapter positions taken before the swap, and the adapter has to move
            // its own data and notify. The method returns true for any same-type pair, whether or
            // not the adapter implements ItemMoveListener.
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * 当Item滑动的时候触发
     *
     * @param viewHolder VH
     * @param i          滑动方向
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

}
