/*
 * Shows a grid of icon-and-title action items in a full-width popup beside a long-pressed view,
 * such as a chat message bubble. showPopup sizes the grid from the item count and marks the
 * enclosing bubble's first child selected while the popup is open. It places the popup above or
 * below the recorded touch point. Tapping an item runs its click listener and then dismisses the
 * popup.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.PopupWindowCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.group.setting.ui.SimpleGridView;

import java.util.List;

public class PopupWindowGrid {

    private Context mContext;

    public PopupWindowGrid(Context context) {
        this.mContext = context;
    }

    /**
     * Adds two 16 dp paddings, 42 dp per row, 24 dp between rows, a 30 dp text row and a 2 dp
     * divider, then converts to pixels: 2 rows give 32 + 84 + 24 + 30 + 2 = 172 dp, or 344 px at
     * density 2.
     */
    private int calcGridHeight(int totalRow) {
        int rowHeight = 42;
        int rowSpace = 24;
        int gridHPadding = 16;
        int rowTextHeight = 30;
        int splitLineHeight = 2;
        return dpToPx(mContext, gridHPadding * 2 + rowHeight * totalRow + (totalRow - 1) * rowSpace + rowTextHeight + splitLineHeight);
    }

    /**
     * Climbs the parent chain recursively and returns the first ChatMsgBubbleView ancestor, or
     * null once a parent is missing or is not a View.
     */
    private ViewGroup findBubbleParent(View v) {
        if (v.getParent() instanceof ChatMsgBubbleView) {
            return (ViewGroup) v.getParent();
        } else {
            if (v.getParent() != null && v.getParent() instanceof View) {
                return findBubbleParent((View) v.getParent());
            }
        }
        return null;
    }

    private static int dpToPx(Context context, int dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5 px.
        return (int) (dp * density + 0.5F);
    }

    public PopupWindow showPopup(final View anchorView, final List<ShareOtherDialog.ShareItem> items) {
        final int maxItem = 6;
        ViewGroup bubble = findBubbleParent(anchorView);
        final View bubbleContainer;
        if (bubble != null && bubble.getChildCount() > 0) {
            View bubbleChild = bubble.getChildAt(0);
            bubbleChild.setSelected(true);
            bubbleContainer = bubbleChild;
        } else {
            bubbleContainer = null;
        }
        final int count = items.size();
        // At most six columns, with rows rounded up, so 8 items give 6 columns and 2 rows; an
        // empty list makes colCount 0 and the division throws ArithmeticException.
        final int colCount = Math.min(maxItem, count);
        int rowCount = count / colCount;
        if (count % colCount != 0) {
            rowCount++;
        }
        int gridHeight = calcGridHeight(rowCount);
        View contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_chat_msg_long_click, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, gridHeight);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        SimpleGridView gridView = (SimpleGridView) contentView.findViewById(R.id.grid);
        DisplayMetrics metrics = anchorView.getContext().getResources().getDisplayMetrics();
        int screenDpWidth = (int) (metrics.widthPixels / metrics.density);
        ViewGroup.LayoutParams gridViewParam = gridView.getLayoutParams();
        // 54 dp per column, capped at the screen width less 32 dp: 6 columns on a 360 dp screen
        // give min(324, 328) = 324 dp.
        gridViewParam.width = dpToPx(anchorView.getContext(), Math.min(colCount * 54, screenDpWidth - 32));
        gridView.setLayoutParams(gridViewParam);
        gridView.setNumColumns(colCount);
        gridView.setLineSpacePx(dpToPx(mContext, 24));
        gridView.setAdapter(new SimpleGridView.GridItemAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public View getView(int position, ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg_long_click, parent, false);
                final ShareOtherDialog.ShareItem item = items.get(position);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each item needs a click listener, since it is called without a null
                        // check.
                        item.clickListener.onClick(v);
                        popupWindow.dismiss();
                    }
                });
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                textView.setText(mContext.getString(item.titleRes));
                ((ImageView) itemView.findViewById(R.id.image)).setImageResource(item.iconRes);
                return itemView;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the selection made on the bubble child when the popup opened.
                if (bubbleContainer != null) {
                    bubbleContainer.setSelected(false);
                }
            }
        });
        // The touch point comes from the anchor's tag; without it the popup drops down below the
        // anchor instead.
        Point rawDown = (Point) anchorView.getTag(R.id.tag_action_down_raw_xy);
        int padding = dpToPx(anchorView.getContext(), 16);
        if (rawDown != null) {
            // Opening above the touch point is preferred; with rawDown.y 300, a 344 px grid and 32
            // px padding, y is -76, so it opens below at 332.
            int y = rawDown.y - gridHeight - padding;
            if (y >= 0) { //向上弹出
                popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, y);
            } else {
                y = rawDown.y + padding;
                popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, y);
            }
        } else {
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, 0, 0, Gravity.START);
        }
        return popupWindow;
    }

}
