/*
 * Screen that hosts a light app page. launch packs WebParams into the intent, and onCreate reads
 * them back, wires the layout's web view, progress bar, title area and refresh view into a
 * LightAppController and loads the params. Lifecycle, result and back events are forwarded to that
 * controller. finish resets the title bar before the slide-out animation, and initViews is an
 * empty hook that runs after the params are loaded.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

public class WebActivity extends SwipeBackActivity {
    private LightAppController webHelper;

    /**
     * 打开轻应用
     */
    public static void launch(Context context, WebParams.WebParamsBuilder paramsBuilder) {
        Intent intent = new Intent(context, WebActivity.class);
        WebParams params = paramsBuilder.build();
        intent.putExtra("WebParams", params);

        // Only an Activity started with a code other than NO_RESULT_CODE opens the page for a
        // result. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK and starts the page normally
        // even if a code was set.
        if (context instanceof Activity) {
            if (params.getStartReqCode() != WebParams.NO_RESULT_CODE) {
                ((Activity) context).startActivityForResult(intent, params.getStartReqCode());
                return;
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void initViews() {
    }

    @Override
    public void finish() {
        webHelper.resetTitleBar();

        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    protected WebControl getWebControl() {
        return webHelper.getWebControl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity handles the back press itself only when the controller does not consume it.
        if (!webHelper.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        initActionBar(this);
        initStatusBar(this);

        SampleWebView webView = (SampleWebView) findViewById(R.id.act_web_swv);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.act_web_progress);
        RelativeLayout rlIntoWebActivity = (RelativeLayout) this.findViewById(R.id.act_web_root);
        ViewGroup titleLayout = (ViewGroup) this.findViewById(R.id.act_web_content);
        View loadView = this.findViewById(R.id.act_web_refresh);
        // Going through the intent builder also accepts the older webviewUrl and titleName extras
        // when no WebParams extra is present.
        WebParams params = new WebParams.WebParamsBuilder(this.getIntent()).build();

        this.webHelper = new LightAppController(this, webView, true, params.getForceX5());
        this.webHelper.setProgressBar(progressBar);
        this.webHelper.initTitleBar(rlIntoWebActivity, titleLayout, titleBar);
        this.webHelper.setCustomView(loadView);
        this.webHelper.loadParams(params);
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before super.onDestroy, while the activity is still alive.
        webHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webHelper.resume();
    }
}
