/*
 * Shows a management page whose banner image and list items each open a web page or web app
 * through WebLauncher, and some taps are logged with FileTrackUtils first. The activity is its own
 * click listener and dispatches on the view id. The footer text gets a clickable span that opens
 * the phone dialer. onCreate sets mActivity before initViews, because the footer span and the
 * click handler pass it to these helpers.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.UrlConstants;
import com.galvonex.web.ui.WebLauncher;

public class ManagerAreaActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private CommonListItem dataItem;// 公司资料设置
    private CommonListItem authItem;// 公司认证
    private CommonListItem serviceItem;// 预约回访服务
    private CommonListItem vipItem;// VIP服务
    private ImageView areaImage;// 进入管理后台
    /**
     * Refers to this same activity and is set in onCreate; it stays null until then.
     */
    private Activity mActivity;
    private TextView footerTips;//底部提示文案

    private void initViews() {
        areaImage = (ImageView) findViewById(R.id.im_manage_area);
        dataItem = (CommonListItem) findViewById(R.id.item_company_data);
        authItem = (CommonListItem) findViewById(R.id.item_company_auth);
        serviceItem = (CommonListItem) findViewById(R.id.item_company_service);
        vipItem = (CommonListItem) findViewById(R.id.item_company_vip);
        footerTips = (TextView) findViewById(R.id.me_footer_tips);

        // Runs after footerTips is found and, through onCreate's order, after mActivity is set,
        // since the span setup uses both.
        initFooterTips();

        // The VIP item is hidden, though it still gets a listener below.
        vipItem.setVisibility(View.GONE);

        areaImage.setOnClickListener(this);
        dataItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
    }

    private void prepareData() {
    }

    private void initFooterTips(){
        // The span covers the R.string.call text inside the company_call text, and tapping it runs
        // the listener below.
        SpannableString tmpHtml = new SpannableString(CollectionUtils2.getResString(R.string.company_call));
        ActionLogger.setClickableText(mActivity, footerTips, tmpHtml, CollectionUtils2.getResString(R.string.call), new ClickableTextSpan.SpanClickListener() {
            @Override
            public void onClick(String spanText) {
                String tele = "4001234567";
                // The DIAL action only fills the number into the dialer and does not place the
                // call.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + tele));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, R.color.fc5);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(CollectionUtils2.getResString(R.string.ext_243));
    }

    @Override
    public void onClick(View v) {
        // Each id maps to a fixed app id or URL; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.im_manage_area:// 进入管理后台
                FileTrackUtils.trackEvent("banner_area_administrator_open");
                WebLauncher.startUrlWithTitle(mActivity, UrlConstants.URL_MANAGER_AREA, getString(R.string.ext_243));
                break;
            case R.id.item_company_data:// 公司资料
                WebLauncher.startApp(mActivity, "10168");
                break;
            case R.id.item_company_auth:// 公司认证
                FileTrackUtils.trackEvent("EnterpriseAuthentication_open");
                // The company-auth app gets the open token as a query parameter, read from
                // OpenTokenManager at the moment of the tap.
                WebLauncher.startAppWithUrl(mActivity, "10203", "?openToken=" + OpenTokenManager.getInstance().getOpenToken());
                break;
            case R.id.item_company_service:// 预约回访服务
                FileTrackUtils.trackEvent("appointment_services_open ");
                WebLauncher.startAppWithTitle(mActivity, "10282", getResources().getString(R.string.me_setting_visiting_service));
                break;
            case R.id.item_company_vip:// VIP服务
                WebLauncher.startApp(mActivity, "10151");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        // Set before initViews, which needs it for the footer span and the click handler.
        mActivity = this;
        initActionBar(this);
        prepareData();
        initViews();
    }
}
