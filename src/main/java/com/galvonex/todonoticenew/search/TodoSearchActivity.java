package com.galvonex.todonoticenew.search;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.todonoticenew.data.TodoNoticePage;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;

/**
 * Searches the todos of one type ("intent_key_todo_type", "intent_key_query_todo_type"); the
 * search box shows "hintText".
 */
public class TodoSearchActivity extends FragmentActivity {

    private TodoNoticeViewModel viewModel;
    private TodoNoticeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        int queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", 0);
        viewModel = new TodoNoticeViewModel(todoType, queryTodoType);
        adapter = new TodoNoticeAdapter(this, "", todoType);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText searchEdit = new EditText(this);
        searchEdit.setHint(getIntent().getStringExtra("hintText"));
        searchEdit.setSingleLine();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    adapter.clearData();
                    viewModel.search(keyword);
                }
                return true;
            }
        });
        content.addView(searchEdit);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        content.addView(listView);
        setContentView(content);

        viewModel.getListData().observe(this, new Observer<TodoNoticePage>() {
            @Override
            public void onChanged(@Nullable TodoNoticePage page) {
                if (page != null && page.todoMap != null) {
                    adapter.updateData(page.todoMap);
                }
            }
        });
    }
}
