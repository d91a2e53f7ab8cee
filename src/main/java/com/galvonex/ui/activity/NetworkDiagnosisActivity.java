/*
 * Lets the user type an address and, on each tap of the trace button, builds a new
 * networkDiagnoser with this screen, the typed text and the result view, then starts it. The
 * object's callback stores its message in shareText and sets up a share button in the title bar.
 * The share button sends shareText as plain text to ForwardingSelectActivity.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

public class NetworkDiagnosisActivity extends SwipeBackActivity {

    EditText urlInput;
    TextView resultView;
    /**
     * Last message from the callback; it stays null until the first callback, and the share button
     * ignores an empty value.
     */
    String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_network_diagnosis);
        initActionBar(this);
        getTitleBar().setTopTitle(R.string.diagnosis_network);

        urlInput = (EditText) findViewById(R.id.et_url);
        resultView = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.bt_trace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing with "" turns the Editable into a String, which is empty when nothing
                // was typed.
                com.netease.b.b networkDiagnoser = new com.netease.b.b(NetworkDiagnosisActivity.this, "" + urlInput.getText(), resultView, new com.netease.b.b.a_2() {
                    @Override
                    public void oZ(String msg) {
                        shareText = msg;
                        // The share button gets its text and listener only here, so it has neither
                        // before the first callback, and later callbacks replace the listener.
                        getTitleBar().setRightBtnText(R.string.diagnosis_share);
                        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(shareText)) {
                                    return;
                                }
                                Intent intent = new Intent(NetworkDiagnosisActivity.this, ForwardingSelectActivity.class);
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                // Multi-forwarding is turned off for this share.
                                intent.putExtra("is_show_multi_forwarding", false);
                                startActivity(intent);
                            }
                        });
                    }
                });
                networkDiagnoser.amr();
            }
        });
    }
}
