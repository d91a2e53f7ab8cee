package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a group's announcement: the one passed as "announcement_detail", else the announcements (NOTICE
 * dynamics) the server lists for the group of the AnnouncementParams extra.
 */
public class AnnouncementDetailActivity extends Activity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        textView = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        scrollView.addView(textView);
        setContentView(scrollView);

        AnnouncementEntity entity = (AnnouncementEntity) getIntent().getSerializableExtra("announcement_detail");
        AnnouncementParams params = (AnnouncementParams) getIntent().getSerializableExtra(AnnouncementParams.class.getName());
        if (entity != null) {
            textView.setText(entity.getTitle() + "\n\n" + entity.getContent());
        } else if (params != null) {
            load(params.getGroupId());
        }
    }

    private void load(final String groupId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(UrlUtils.buildUrl("xuntong/ecLite/convers/groupDynamics.action"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String text) {
                        if (!isFinishing()) {
                            textView.setText(text);
                        }
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", groupId).toString();
            }

            @Override
            protected String parse(String data) throws ParseException {
                try {
                    StringBuilder text = new StringBuilder();
                    JSONArray dynamics = new JSONObject(data).optJSONArray("dynamics");
                    for (int i = 0; dynamics != null && i < dynamics.length(); i++) {
                        JSONObject dynamic = dynamics.getJSONObject(i);
                        if ("NOTICE".equals(dynamic.optString("dynamicType"))) {
                            text.append(dynamic.optString("title")).append("\n").append(dynamic.optString("content")).append("\n\n");
                        }
                    }
                    return text.toString();
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
