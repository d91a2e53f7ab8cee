package com.dornemex.xuntong.lightapp.runtime.sa;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CameraCaptureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DismissPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EmptyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KefuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LightAppCallbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NavStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUriOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PreviewImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveViewImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetOrgNameOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VerifyIdentityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WxPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appinfo.AppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeFoldOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CommonAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebNavigationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.layout.PaddingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.page.PageLoadedOperation;
import com.galvonex.portal.js.operation.ChangePortalOperation;
import com.galvonex.portal.js.operation.HidePortalHeaderOperation;
import com.galvonex.portal.js.operation.SetPortalListOperation;
import com.galvonex.portal.js.operation.ShowPortalHeaderOperation;
import com.galvonex.web.operation.FullScreenOperation;

import java.util.Map;

/**
 * The bridge methods of light app pages built into the app (listed in the manifest meta-data
 * as a JsBridgeModule). The typed operations get their service from the page host's register.
 */
public class LightAppBridgeModule implements IJsBridgeModule {

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation2>> map) {
        map.put("chooseImage", ChooseImageOperation.class);
        map.put("cameraCapture", CameraCaptureOperation.class);
        map.put("previewImage", PreviewImageOperation.class);
        map.put("saveImage", SaveImageOperation.class);
        map.put("saveViewImage", SaveViewImageOperation.class);
        map.put("uploadFile", UploadFileOperation.class);
        map.put("recordAudio", RecordAudioOperation.class);
        map.put("clipboard", ClipboardOperation.class);
        map.put("close", CloseActivityOperation.class);
        map.put("reload", ReloadWebViewOperation.class);
        map.put("titleBar", TitleBarOperation.class);
        map.put("dismissPopUp", DismissPopUpOperation.class);
        map.put("openUri", OpenUriOperation.class);
        map.put("orientation", OrientationOperation.class);
        map.put("fullScreen", FullScreenOperation.class);
        map.put("verifyIdentity", VerifyIdentityOperation.class);
        map.put("wxPay", WxPayOperation.class);
        map.put("setOrgName", SetOrgNameOperation.class);
        map.put("navStyle", NavStyleOperation.class);
        map.put("kefu", KefuOperation.class);
        map.put("lightAppCallback", LightAppCallbackOperation.class);
        map.put("empty", EmptyOperation.class);
        map.put("setPortalList", SetPortalListOperation.class);
        map.put("changePortal", ChangePortalOperation.class);
        map.put("showPortalHeader", ShowPortalHeaderOperation.class);
        map.put("hidePortalHeader", HidePortalHeaderOperation.class);
        map.put("pageLoaded", PageLoadedOperation.class);
        map.put("padding", PaddingOperation.class);
        map.put("cloudOfficeFold", CloudOfficeFoldOperation.class);
        map.put("cloudOfficeHeader", CloudOfficeHeaderOperation.class);
        map.put("commonApp", CommonAppOperation.class);
        map.put("topTextShare", TopTextShareOperation.class);
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {
        map.put("setAppData", AppDataSetOperation.class);
        map.put("getAppData", AppDataGetOperation.class);
        map.put("removeAppData", AppDataRemoveOperation.class);
        map.put("clearAppData", AppDataClearOperation.class);
        map.put("setAppConfig", AppConfigSetOperation.class);
        map.put("getAppConfig", AppConfigGetOperation.class);
        map.put("removeAppConfig", AppConfigRemoveOperation.class);
        map.put("clearAppConfig", AppConfigClearOperation.class);
        map.put("queryAppConfig", AppConfigQueryOperation.class);
        map.put("getAppInfo", AppInfoOperation.class);
        map.put("webNavigation", WebNavigationOperation.class);
        map.put("newDataReport", NewDataReportOperation.class);
    }
}
