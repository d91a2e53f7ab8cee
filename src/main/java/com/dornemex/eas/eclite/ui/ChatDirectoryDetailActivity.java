package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a group, or of one folder of it (extra_folder_id); a tap opens the file's preview.
 */
public class ChatDirectoryDetailActivity extends SwipeBackActivity {

    protected final List<KdFileInfo> files = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    public static void start(Activity activity, String folderId, boolean isAdmin, String folderName, String groupId, int requestCode) {
        Intent intent = new Intent(activity, ChatDirectoryDetailActivity.class);
        intent.putExtra("extra_folder_id", folderId);
        intent.putExtra("extra_group_isadmin", isAdmin);
        intent.putExtra("extra_folder_name", folderName);
        intent.putExtra("extra_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_folder_name"));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(files.get(position));
            }
        });
        setContentView(list);
        loadFiles(getIntent().getStringExtra("extra_groupid"), getIntent().getStringExtra("extra_folder_id"));
    }

    protected void onFileClick(KdFileInfo file) {
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        startActivity(intent);
    }

    private void loadFiles(final String groupId, final String folderId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<JSONArray>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/groupFiles.action"), new Response.Callback<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray list) {
                files.clear();
                adapter.clear();
                for (int i = 0; i < list.length(); i++) {
                    KdFileInfo file = new KdFileInfo(list.optJSONObject(i));
                    files.add(file);
                    adapter.add(file.getFileName());
                }
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", groupId).put("folderId", folderId).toString();
            }

            @Override
            protected JSONArray parse(String data) {
                try {
                    return data == null ? new JSONArray() : new JSONArray(data);
                } catch (JSONException e) {
                    return new JSONArray();
                }
            }
        });
    }
}
