/*
 * Static helpers that make a view open the group robot help page. A tap builds a web route whose
 * extras hold a title string and the help URL, made from the configured host plus a fixed path. It
 * then navigates using the application context.
 */
package com.galvonex.robot.help;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.config.AppConfig;
import com.galvonex.framework.router.Router;

public class RobotHelp {

    /**
     * 绑定帮助超链接
     */
    public static void bindHelpLink(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelp();
            }
        });
    }

    private static String helpUrl() {
        return AppConfig.getHost() + "/imbu/help/groupRobot.html";
    }

    private static void openHelp() {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", helpUrl());
        bundle.putString("titleName", CollectionUtils2.getString(R.string.group_robot_done_config));
        Router.build(AppConfig.getApplication(), "cloudhub://web/new")
                .withExtras(bundle).navigate();
    }
}
