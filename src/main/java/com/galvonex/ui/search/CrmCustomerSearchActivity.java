package com.galvonex.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.domain.CrmItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the CRM customer contacts by name (crm/contact/search, key); a result opens its light app.
 */
public class CrmCustomerSearchActivity extends SwipeBackActivity {

    private final List<CrmItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        layout.addView(input);
        layout.addView(listView);
        setContentView(layout);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(input.getText().toString().trim());
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrmItem item = items.get(position);
                WebLauncher.startAppWithUrl(CrmCustomerSearchActivity.this, item.appId, item.urlParam);
            }
        });
    }

    private void search(final String key) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<List<CrmItem>>(UrlUtils.buildUrl("crm/contact/search"),
                new Response.Listener<List<CrmItem>>() {
                    @Override
                    protected void onSuccess(List<CrmItem> result) {
                        items.clear();
                        items.addAll(result);
                        adapter.clear();
                        for (CrmItem item : result) {
                            adapter.add(item.name);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.showToast(CrmCustomerSearchActivity.this, exception.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("key", key).toString();
            }

            @Override
            protected List<CrmItem> parse(String data) throws ParseException {
                try {
                    JSONArray array = new JSONObject(data).optJSONArray("list");
                    List<CrmItem> found = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        found.add(new CrmItem(array.getJSONObject(i)));
                    }
                    return found;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
