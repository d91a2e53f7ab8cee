/*
 * Shows a list of action items in a popup window and reports which one the user taps. The
 * constructor inflates the layout, finds the list, an extra text view and a mask view, and binds
 * an adapter to the mActionItems list. setItems or setItemsWithChecks later refill that same list
 * in place, store the listener and refresh the adapter. The adapter and the click handler both
 * read mActionItems, so the list object is cleared and refilled rather than replaced.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.ActionItemAdapter;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.ActionLogger;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ActionPopupWindow extends PopupWindow {

    /**
     * Shared by the adapter and the item click handler; the setItems methods refill it in place.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private Context mContext;
    private ListView mListView;
    private LinearLayout maskView;
    private ActionListener actionListener = null;
    private TextView extraTextView;
    private ActionItemAdapter actionAdapter;

    public interface ActionListener {
        void onActionSelected(ActionItem actionItem, int position);
    }

    public ActionPopupWindow(Context context, int width, int height, int anim) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A non-null background lets a PopupWindow dismiss on outside touches on older platform
        // versions; a transparent colour keeps it invisible.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_groupfile, null);
        this.setContentView(contentView);
        this.setAnimationStyle(anim);
        // Must run before the adapter is bound, since mListView is only looked up here.
        getListView();

        extraTextView = (TextView) getContentView().findViewById(R.id.popup_extra);

        // maskView is still null during construction, so this block runs once and makes taps on
        // the mask dismiss the popup.
        if (maskView == null) {
            maskView = (LinearLayout) getContentView().findViewById(R.id.pop_menu_mask);
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        actionAdapter = new ActionItemAdapter(mContext, mActionItems);
        mListView.setAdapter(actionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing is called until a setItems method stores a listener; position indexes
                // mActionItems, which backs the adapter's rows.
                if (actionListener != null) {
                    actionListener.onActionSelected(mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * Returns the item whose mTitle has the most characters, keeping the earlier one on ties, or
     * null for a null or empty list; for "Copy", "Forward" and "Delete" it returns "Forward".
     */
    private ActionItem findLongestItem(List<ActionItem> items) {
        ActionItem rev = null;
        if (items != null && !items.isEmpty()) {
            for (ActionItem item : items) {
                if (rev == null || item.mTitle.length() > rev.mTitle.length()) {
                    rev = item;
                }
            }
        }
        return rev;
    }

    public static ActionPopupWindow createDefault(Context context) {
        return new ActionPopupWindow(context,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                R.style.titlebar_popupwindow_anim
        );
    }

    /**
     * resId-res
     */
    public void setItems(Context context, LinkedHashMap<Integer, Integer> itemMap, ActionListener listener) {
        // Keys become the items' titles and values their icons or null; LinkedHashMap keeps
        // insertion order as row order.
        mActionItems.clear();
        for (int key : itemMap.keySet()) {
            ActionItem item;
            if (itemMap.get(key) == null) {
                item = new ActionItem(context, key);
            } else {
                item = new ActionItem(context, key, (itemMap.get(key)));
            }
            mActionItems.add(item);
        }
        actionListener = listener;
        actionAdapter.notifyDataSetChanged();

        // The longest item's title goes onto extraTextView, and its drawable is found by looking
        // its mTitleRes up in itemMap.
        ActionItem spaceItem = findLongestItem(mActionItems);
        extraTextView.setText(spaceItem.mTitleRes);
        if (itemMap.get(spaceItem.mTitleRes) == null) {
            ActionLogger.clearDrawables(extraTextView);
        } else {
            ActionLogger.setRightDrawable(extraTextView, itemMap.get(spaceItem.mTitleRes));
        }
    }

    /**
     * resId-res
     */
    public void setItemsWithChecks(Context context, LinkedHashMap<Integer, Integer> itemMap, LinkedHashMap<Integer, Boolean> checkMap, ActionListener listener) {

        mActionItems.clear();
        // Walks both key sets side by side and stops when either runs out, so the shorter map
        // limits the item count; each item's check state is looked up by its own key, not by
        // position in checkMap.
        Iterator<Integer> itemKeys = itemMap.keySet().iterator();
        Iterator<Integer> checkKeys = checkMap.keySet().iterator();
        while (itemKeys.hasNext() && checkKeys.hasNext()) {
            int itemRes = itemKeys.next();
            checkKeys.next();
            ActionItem item;
            if (itemMap.get(itemRes) == null) {
                item = new ActionItem(context, itemRes);
            } else {
                item = new ActionItem(context, itemRes, (itemMap.get(itemRes)));
            }
            // A missing or false entry leaves mChecked as the ActionItem constructor set it.
            if (checkMap.get(itemRes) != null && checkMap.get(itemRes)) {
                item.mChecked = true;
            }
            mActionItems.add(item);
        }
        actionListener = listener;
        actionAdapter.notifyDataSetChanged();

        ActionItem spaceItem = findLongestItem(mActionItems);
        extraTextView.setText(spaceItem.mTitleRes);
        if (itemMap.get(spaceItem.mTitleRes) == null) {
            ActionLogger.clearDrawables(extraTextView);
        } else {
            extraTextView.setCompoundDrawables(null, null,
                    context.getResources().getDrawable(itemMap.get(spaceItem.mTitleRes)), null);
        }
    }

    public ListView getListView() {
        // Looks the list up in the content view once and caches it.
        if (mListView == null)
            mListView = (ListView) getContentView().findViewById(R.id.popwindow_list);
        return mListView;
    }

    public void showBelowAnchor(View anchor) {
        showAsDropDown(anchor);
    }

}
