package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a person (extra_user_id, titled extra_user_name) shared in a group (extra_groupid), from
 * the group's files on the server.
 */
public class MyAllFilesActivity extends Activity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_user_name"));
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        load(getIntent().getStringExtra("extra_groupid"), getIntent().getStringExtra("extra_user_id"));
    }

    private void load(final String groupId, final String userId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<List<String>>(UrlUtils.buildUrl("xuntong/ecLite/convers/groupFiles.action"),
                new Response.Listener<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> names) {
                        if (!isFinishing()) {
                            adapter.addAll(names);
                        }
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", groupId).toString();
            }

            @Override
            protected List<String> parse(String data) throws ParseException {
                try {
                    List<String> names = new ArrayList<>();
                    JSONArray files = new JSONArray(data);
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        String owner = file.optString("ownerId", file.optString("userId"));
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(owner) || userId.equals(owner)) {
                            names.add(file.optString("fileName", file.optString("name")));
                        }
                    }
                    return names;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
