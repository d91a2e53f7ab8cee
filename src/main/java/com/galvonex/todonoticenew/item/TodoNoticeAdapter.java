package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.todo.res.R;
import com.galvonex.todonoticenew.data.TodoItem;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The rows of a todo list: title (bold while unread), content, date and the item's buttons; in
 * batch mode each row that can be approved gets a check box.
 */
public class TodoNoticeAdapter extends BaseAdapter {

    private final Context context;
    private final String appId;
    private final int todoType;
    private final LinkedHashMap<String, TodoItem> items = new LinkedHashMap<>();
    private final List<TodoItem> rows = new ArrayList<>();
    private TodoNoticeItemListener itemListener;
    private boolean batchMode;

    public TodoNoticeAdapter(Context context, String appId, int todoType) {
        this.context = context;
        this.appId = appId;
        this.todoType = todoType;
    }

    public void setItemListener(TodoNoticeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        if (!batchMode) {
            for (TodoItem item : rows) {
                item.checked = false;
            }
        }
        notifyDataSetChanged();
    }

    /** Adds the page's items after the present ones; an id already shown is replaced in place. */
    public void updateData(LinkedHashMap<String, TodoItem> page) {
        items.putAll(page);
        refreshRows();
    }

    public void clearData() {
        items.clear();
        refreshRows();
    }

    public void removeItem(String id) {
        items.remove(id);
        refreshRows();
    }

    public void removeApprovedItem(String id) {
        removeItem(id);
    }

    private void refreshRows() {
        rows.clear();
        rows.addAll(items.values());
        notifyDataSetChanged();
    }

    public List<TodoItem> getCheckedItems() {
        List<TodoItem> checked = new ArrayList<>();
        for (TodoItem item : rows) {
            if (item.checked) {
                checked.add(item);
            }
        }
        return checked;
    }

    public int getCheckedCount() {
        return getCheckedItems().size();
    }

    /** The number of rows that can be checked for batch approval. */
    public int getSelectedCount() {
        int count = 0;
        for (TodoItem item : rows) {
            if (item.hasPassUrl()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /** The item at index, or null outside the list. */
    @Override
    public Object getItem(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TodoItem item = rows.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        if (batchMode && item.hasPassUrl()) {
            CheckBox check = new CheckBox(context);
            check.setChecked(item.checked);
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
        }
        TextView title = new TextView(context);
        title.setText(item.itemTitle);
        title.setTypeface(null, item.read == 0 ? Typeface.BOLD : Typeface.NORMAL);
        row.addView(title);
        TextView content = new TextView(context);
        content.setText(item.content);
        row.addView(content);
        TextView date = new TextView(context);
        date.setText(item.formatCreateDate());
        row.addView(date);
        if (!batchMode) {
            LinearLayout buttons = new LinearLayout(context);
            if (todoType == 1 && item.approval && item.hasPassUrl()) {
                buttons.addView(actionButton(position, -1, context.getString(R.string.todo_notice_approve)));
            }
            if (todoType == 3) {
                buttons.addView(actionButton(position, -2, context.getString(R.string.todo_notice_done)));
            }
            if (item.btnParams != null && item.btnParams.btnParamList != null) {
                List<TodoNoticeDataBtnParams.BtnParam> params = item.btnParams.btnParamList;
                for (int i = 0; i < params.size(); i++) {
                    buttons.addView(actionButton(position, i, params.get(i).btnText));
                }
            }
            row.addView(buttons);
        }
        return row;
    }

    private View actionButton(final int position, final int action, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(0, 0, 24, 0);
        button.setFocusable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, action, appId);
                }
            }
        });
        return button;
    }
}
