/*
 * Shows the confirmation screen after a group robot is created. It reads the robot name, webhook
 * and group id from the launching intent, highlights the robot name inside a formatted sentence,
 * and passes the webhook to a WebHookView. It also offers a button back to the group chat and a
 * help link. Callers should launch it through start so the extras are stored under the keys that
 * initContent reads.
 */
package com.galvonex.robot.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.text.spans.SpannableHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.robot.help.RobotHelp;
import com.galvonex.robot.widget.WebHookView;

public class RobotDoneActivity extends SwipeBackActivity {

    /**
     * Stores the values under "GROUP_ID", "NAME" and "WEBHOOK"; these keys must match the
     * getStringExtra calls in initContent.
     */
    public static void start(Context context, String botName, String botWebHook, String groupId) {
        Intent intent = new Intent(context, RobotDoneActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("NAME", botName);
        intent.putExtra("WEBHOOK", botWebHook);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_done_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_done);
        initActionBar(this);
        initContent();
    }

    private void initContent() {
        final TextView robotNameView = (TextView) findViewById(R.id.act_group_robot_done_name);
        String name = getIntent().getStringExtra("NAME");
        // A missing name falls back to empty, so the format call and lastIndexOf below still get a
        // string.
        if (name == null)
            name = "";

        String fullName = getString(R.string.group_robot_done_format_name, name);
        // style only the trailing robot name inside the formatted text
        int index = fullName.lastIndexOf(name);
        // lastIndexOf picks the final match, so a name that also occurs earlier in the format text
        // still styles the trailing copy; with an empty name the index equals the text length and
        // the styled range is empty.
        SpannableHelper.with(robotNameView, fullName).textAppearance(R.style.RobotDoneNameStyle, index, fullName.length())
                .apply();

        WebHookView whv = (WebHookView) findViewById(R.id.act_group_robot_done_whv);
        whv.setWebHook(getIntent().getStringExtra("WEBHOOK"));

        findViewById(R.id.act_group_robot_done_back_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id is read from the intent at click time; this screen is not finished
                // when the chat opens.
                ChatActivity.launch(RobotDoneActivity.this, getIntent().getStringExtra("GROUP_ID"));
            }
        });

        RobotHelp.bindHelpLink(findViewById(R.id.act_group_robot_done_config));
    }
}
