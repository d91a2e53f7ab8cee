package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user set the organisation name shown in the navigation. The name is saved on the
 * server (POST name); the result carries "result_change_name_errorcode" (14300 when saved, else
 * the server's code) and "result_change_name_newname".
 */
public class SetNavorgNameActivity extends Activity {

    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        nameView.setSingleLine(true);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(nameView.getText().toString().trim());
            }
        });
        root.addView(nameView);
        root.addView(save);
        setContentView(root);
    }

    private void save(final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        NetworkManager.getInstance().enqueue(new Request<String>(Request.POST,
                UrlUtils.buildUrl("/openaccess/rest/org/setNavOrgName"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                finishWith(14300, name);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (exception instanceof ServerException) {
                    finishWith(((ServerException) exception).getErrorCode(), null);
                } else {
                    Toast.makeText(SetNavorgNameActivity.this, String.valueOf(exception.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                return params;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }

    private void finishWith(int errorCode, String newName) {
        Intent data = new Intent();
        data.putExtra("result_change_name_errorcode", errorCode);
        data.putExtra("result_change_name_newname", newName);
        setResult(RESULT_OK, data);
        finish();
    }
}
