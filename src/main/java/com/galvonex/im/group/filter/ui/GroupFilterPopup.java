/*
 * Shows group classifies as a four-column grid in a popup and reports the user's choice through
 * OnFilterListener. In normal mode, a tap marks the entry as selected, dismisses the popup and
 * calls onItemSelected. The header button toggles an edit mode in which deletable entries show a
 * delete icon. There, a confirmed tap removes the classify from GroupClassifyCache and from the
 * list, then calls onItemDeleted. The outer popup and FilterAdapter share classifyList, selectedId
 * and style, and bind reads them each time a row is drawn, so any change to them must be followed
 * by a notify call.
 */
package com.galvonex.im.group.filter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.ui.popup.BasePopupWindow;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterPopup extends BasePopupWindow {

    private Activity activity;

    private View rootView;
    private TextView mButton;
    /**
     * A value of 1 swaps the root background, and 0 or 1 picks the item backgrounds. Other values
     * keep the layout's own backgrounds, apart from the selected highlight.
     */
    private int style = 0;
    /**
     * Held by reference: setClassifyList and deletions change this same list object, including the
     * one passed to the constructor.
     */
    private List<GroupClassifyEntity> classifyList;
    /**
     * Id of the highlighted classify. bind compares it with each entry's id, and a tap in normal
     * mode overwrites it.
     */
    private String selectedId;

    /**
     * Three states: a non-null value forces the edit button shown or hidden, and null lets
     * updateButtonVisibility decide from the list.
     */
    private Boolean showEditButton;
    private OnFilterListener listener;
    private FilterAdapter adapter;

    public GroupFilterPopup(Activity activity, int style, List<GroupClassifyEntity> classifyList, Boolean showEditButton, String selectedId, OnFilterListener listener) {
        super(activity);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        this.style = style;
        this.classifyList = classifyList;
        this.activity = activity;
        this.showEditButton = showEditButton;
        this.selectedId = selectedId;
        init(activity);
    }


    /**
     * When showEditButton is null, the button is shown unless the list has at most four entries
     * and one of them has id "3"; in that case edit mode is also left. Example: three entries, one
     * with id "3", hide the button, while the same entries plus two more show it. A null list
     * leaves the button as it was.
     */
    private void updateButtonVisibility() {
        if (classifyList != null) {
            boolean isShowRightButton = true;
            if (showEditButton != null) {
                isShowRightButton = showEditButton;
            } else if (classifyList.size() <= 4) {
                for (GroupClassifyEntity classify : classifyList) {
                    if (TextUtils.equals(classify.id, "3")) {
                        isShowRightButton = false;
                        // The adapter is still null when init calls this method, hence the check.
                        if (adapter != null) adapter.exitEditMode();
                        break;
                    }
                }
            }
            if (isShowRightButton) mButton.setVisibility(View.VISIBLE);
            else mButton.setVisibility(View.GONE);
        }
    }


    private void init(Context context) {

        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.group_filter_layout, null);
        setContentView(view);

        rootView = view.findViewById(R.id.root);

        if (style == 1) {
            rootView.setBackgroundResource(R.drawable.group_filter_root_corner_bg_2);
        }
        mButton = (TextView) view.findViewById(R.id.button);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Runs before the adapter is built, so here it only sets the button's visibility. mButton
        // must already be assigned at this point.
        updateButtonVisibility();
        adapter = new FilterAdapter();

        // The label and colour follow the mode returned by toggleEditMode, which has already
        // rebound every row.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.toggleEditMode()) {
                    mButton.setText(R.string.done);
                    mButton.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                } else {
                    mButton.setText(R.string.edit);
                    mButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // With no item animator, notifyItemChanged redraws a row at once instead of cross-fading
        // it.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View getRootLayout() {
        return rootView;
    }

    /**
     * Returns the grid and button to normal mode and forwards dismiss() to the listener. Any
     * exception is printed and swallowed so it does not escape.
     */
    @Override
    protected void resetState() {
        try {
            adapter.exitEditMode();
            adapter.notifyDataSetChanged();
            mButton.setText(R.string.edit);
            mButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));

            if (listener != null) {
                listener.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Refills the existing list in place rather than replacing the reference, so the adapter sees
     * the new entries on its next bind. A null argument leaves the list empty.
     */
    public void setClassifyList(List<GroupClassifyEntity> classifies) {
        if (classifyList != null) {
            classifyList.clear();
        } else {
            classifyList = new ArrayList<>();
        }
        if (classifies != null) {
            classifyList.addAll(classifies);
        }

        // 列表变化后, 更新"编辑"按钮的显示状态
        updateButtonVisibility();

        // The adapter is notified whether or not the popup is showing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinding every row lets bind move the highlight to the new id.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onItemSelected runs after a normal-mode tap has dismissed the popup. onItemDeleted runs
     * after a confirmed delete has updated the cache and the list. dismiss is called from
     * resetState.
     */
    public interface OnFilterListener {
        void onItemSelected(GroupClassifyEntity classify);

        void onItemDeleted(GroupClassifyEntity classify);

        void dismiss();
    }

    class FilterAdapter extends RecyclerView.Adapter {

        /**
         * Read by every bind: when true, deletable entries show delete icons and the last entry is
         * hidden.
         */
        private boolean editMode;
        /**
         * Adapter position of the highlighted row, -1 until a selected entry is bound or tapped.
         * It is used to redraw the old row when the selection moves.
         */
        private int selectedPosition = -1;

        public FilterAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FilterViewHolder) holder, position);
        }

        public void bindItem(FilterViewHolder holder, int position) {
            holder.bind(classifyList.get(position), position);
        }

        /**
         * Flips the mode and rebinds all rows so icons and colours match. The returned new mode
         * drives the button label.
         */
        public boolean toggleEditMode() {
            editMode = !editMode;
            notifyDataSetChanged();
            return editMode;
        }

        /**
         * Only changes the flag; callers must notify the adapter themselves, as resetState does.
         */
        public void exitEditMode() {
            editMode = false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return classifyList != null ? classifyList.size() : 0;
        }

        public FilterViewHolder createItemHolder(ViewGroup parent, int viewType) {
            FilterViewHolder holder = new FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.group_filter_item, parent, false));
            return holder;
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            private TextView mTextView;
            private ImageView deleteButton;
            private View itemLayout;

            public FilterViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.group_filter_name);
                deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
                itemLayout = itemView.findViewById(R.id.group_filter_layout);
            }

            /**
             * Recycled holders keep their earlier state, so every visual property is first reset
             * to its default and then changed for the current mode. A null entry returns before
             * the reset and keeps whatever the holder showed before.
             */
            public void bind(final GroupClassifyEntity classify, final int position) {
                if (classify == null) return;
                deleteButton.setVisibility(View.GONE);
                itemLayout.setVisibility(View.VISIBLE);
                if (style == 0) {
                    itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                } else if (style == 1) {
                    itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                }
                mTextView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                deleteButton.setImageResource(R.drawable.group_filter_delete);
                itemLayout.setPressed(false);
                // Edit mode: entries with isCanDelete false are drawn pressed in the item text
                // colour, deletable ones show the delete icon, and the last entry is hidden.
                if (editMode) {
                    if (!classify.isCanDelete) {
                        itemLayout.setPressed(true);
                        mTextView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                        mTextView.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                    }
                    if (position == getItemCount() - 1) {
                        itemLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Normal mode: the entry whose id equals selectedId gets the selected
                    // background and the theme text colour.
                    boolean selected = TextUtils.equals(selectedId, classify.id);
                    if (selected) {
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_selected_bg);
                    } else if (style == 0) {
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                    } else if (style == 1) {
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                    }
                    mTextView.setTextColor(selected ? activity.getResources().getColorStateList(R.color.theme_fc18) : activity.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                    if (selected) {
                        selectedPosition = position;
                    }
                    // A last entry with id "3" gets a transparent background and the add icon
                    // instead of the delete icon. It stays clickable and is reported through
                    // onItemSelected like any other entry.
                    if (position == getItemCount() - 1) {
                        if ("3".equals(classify.id)) {
                            itemLayout.setBackgroundDrawable(new ColorDrawable(0));
                            mTextView.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                            deleteButton.setVisibility(View.VISIBLE);
                            deleteButton.setImageResource(R.drawable.group_filter_item_add_btn);
                        }
                    }
                }
                // The click handler reads the entity back from this tag; the position is stored
                // under its own key.
                itemLayout.setTag(classify);
                itemLayout.setTag(R.id.group_filter_pos, position);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final GroupClassifyEntity clicked = (GroupClassifyEntity) v.getTag();
                        if (editMode) {
                            // Taps on non-deletable entries in edit mode do nothing.
                            if (clicked.isCanDelete) {
                                if (classifyList != null) {
                                    DialogUtils.createTwoButtonDialog(
                                            activity,
                                            activity.getString(R.string.tips),
                                            String.format(activity.getString(R.string.make_sure_delete_filter), clicked.name),
                                            activity.getString(R.string.cancel),
                                            null,
                                            activity.getString(R.string.sure),
                                            new MyDialogBase.DialogButtonListener() {
                                                @Override
                                                public void onButtonClick(View btnView) {
                                                    // Cache first, then the list, then the listener, so
                                                    // the listener sees the classify already gone from
                                                    // the database and from classifyList.
                                                    GroupClassifyCache.getInstance().deleteClassify(clicked.id);
                                                    classifyList.remove(position);
                                                    adapter.notifyItemRemoved(position);
                                                    // Rebinding from the removed index to the end
                                                    // refreshes the positions captured by the click
                                                    // handlers of later rows, and the next removal uses
                                                    // those positions.
                                                    adapter.notifyItemRangeChanged(position, classifyList.size());
                                                    if (listener != null) {
                                                        listener.onItemDeleted(clicked);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        } else {
                            // The previously selected row is redrawn first so its highlight
                            // clears. selectedId is set before the new row rebinds, so that row
                            // draws as selected.
                            notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                            selectedId = clicked.id;
                            notifyItemChanged(position);
                            // The popup closes before the listener runs.
                            dismiss();
                            if (listener != null) {
                                listener.onItemSelected(clicked);
                            }
                        }
                    }
                });
                // A null or empty name shows as a blank label.
                mTextView.setText(TextUtils.isEmpty(classify.name) ? "" : classify.name);
            }
        }
    }
}
