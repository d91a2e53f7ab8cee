/*
 * Holds the server addresses as mutable static fields, each derived from UrlUtils.getHost when the
 * class loads. switchEnvironment reads the addresses of a numbered environment from manifest
 * meta-data (or uses a fixed host for environment 8) and records the number through HybridSupport.
 * It then pushes the open endpoint into EndpointConfig and UrlUtils. If the environment actually
 * changed, it exits the process, optionally after a confirmation dialog. getPhotoUrl reads the
 * recorded number to choose its base address.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.util.NumberUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.EnvUtils;
import com.dornemex.emp.net.config.EndpointConfig;
import com.renhe.yzj.R;
import com.galvonex.config2.EnvConfig;
import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 服务器配置信息
 */
public final class ServerConfig {
	public static String extSuffix = "_ext";
	// Every server address starts from the app's server address setting (UrlUtils).
	public static String staticHost = android.net.Uri.parse(UrlUtils.getHost()).getAuthority();
	public static String staticBaseUrl = UrlUtils.getHost();
	public static String openBaseUrl = UrlUtils.getHost();

	public static String websocketUrl = UrlUtils.getHost().replaceFirst("^http", "ws") + "/xuntong/websocket";


	public static String host = UrlUtils.getHost();
	public static String ip = android.net.Uri.parse(UrlUtils.getHost()).getAuthority();
	public static final String envSetting = EnvConfig.getEnvSetting();

	public static boolean enableFlag = false;
	
	/**
	 * Returns the team's message withdraw limit in minutes (TeamConfig's withdrawDuration); any
	 * non-numeric value falls back to 30.
	 */
	public static int getPollInterval() {
		// A numeric string such as "5" gives 5; any non-numeric value gives 30.
		String pollIntervalStr = TeamConfig.getWithdrawDuration();
		if (NumberUtils.isNumeric(pollIntervalStr)) {
			return Integer.parseInt(pollIntervalStr);
		}
		return 30;
	}

	
	/**
	 * Cleanup and IM cancellation come first, because killing the app's own process ends any
	 * further work.
	 */
	public static void exitApp(Context context) {
		com.melvenix.android.util.AppUtils.prepareExit(context, null);
		BaseYunIM.getInstance().cancelAll();
		Process.killProcess(Process.myPid());
		System.exit(10);
	}

	public static String getPhotoUrl(String userId) {
		String url;
		if (0 == HybridSupport.getEnvType()) {
			url = staticBaseUrl + "/space/c/photo/load?userId=";
		} else {
			url = ServerConfig.ip + "/space/c/photo/load?userId=";
			if (!url.startsWith("http://")) {
				url = "http://" + url;
			}
		}
		
		if (userId != null) {
			url += userId;
		}
		return url;

	}

	public static void switchEnvironment(Context context, int destenv) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If the package lookup failed, no field is changed.
		if (appInfo == null) {
			return;
		}

		boolean needCloseConnection = false;

		// The comparison runs before the switch below overwrites the stored type, so only a real
		// change leads to an exit.
		if (HybridSupport.getEnvType() != destenv) {
			EnvUtils.onEnvironmentChanged();
			needCloseConnection = true;
		}

		// Each case sets host and ip and records the type. Cases 1, 2 and 4 and the default also
		// set openBaseUrl and websocketUrl, and only case 1 and the default set staticHost. Any
		// value not listed, including 0, uses the production keys and type 0.
		switch (destenv) {
		case 1:
			host = appInfo.metaData.getString("dev_open_endpoint");
			openBaseUrl = host;
			EndpointConfig.getInstance().setOpenEndpoint(appInfo.metaData.getString("dev_open_endpoint"));
			ip = appInfo.metaData.getString("dev_melvenix_ip_address");
			ServerConfig.staticHost = ip;
			websocketUrl = appInfo.metaData.getString("websocket_dev");
			HybridSupport.setEnvType(1);
			break;
		case 2:
			host = appInfo.metaData.getString("kdtest_open_endpoint");
			openBaseUrl = host;
			EndpointConfig.getInstance().setOpenEndpoint(appInfo.metaData.getString("kdtest_open_endpoint"));
			ip = appInfo.metaData.getString("kdtest_melvenix_ip_address");
			websocketUrl = appInfo.metaData.getString("websocket_kdtest");
			HybridSupport.setEnvType(2);
			break;
		case 4:
			host = appInfo.metaData.getString("devtest_open_endpoint");
			openBaseUrl = host;
			EndpointConfig.getInstance().setOpenEndpoint(appInfo.metaData.getString("devtest_open_endpoint"));
			ip = appInfo.metaData.getString("devtest_melvenix_ip_address");
			websocketUrl = appInfo.metaData.getString("websocket_devtest");
			HybridSupport.setEnvType(4);
			break;
		case 8:
			host = "https://newapptest.workspace.example";
			EndpointConfig.getInstance().setOpenEndpoint("https://newapptest.workspace.example");
			ip = "newapptest.workspace.example";
			HybridSupport.setEnvType(8);
			break;
		default:
			host = appInfo.metaData.getString("open_endpoint");
			openBaseUrl = host;
			EndpointConfig.getInstance().setOpenEndpoint(appInfo.metaData.getString("open_endpoint"));
			ip = appInfo.metaData.getString("melvenix_ip_address");
			ServerConfig.staticHost = "static.workspace.example";
			websocketUrl = appInfo.metaData.getString("websocket_normal");
			HybridSupport.setEnvType(0);
			break;
		}

		// UrlUtils is pointed at the endpoint the chosen case set, so later getHost calls return
		// the new environment's address.
		com.melvenix.android.util.UrlUtils.setHost(EndpointConfig.getInstance().getOpenEndpoint());

		if (needCloseConnection) {
			// With the prompt enabled, the dialog's confirm button turns the prompt off for later
			// switches and then exits. Otherwise the app exits at once.
			if (HybridSupport.isRestartPromptEnabled()) {
				DialogUtils.createContextTwoButtonDialog(context,
						context.getString(R.string.tip),
						context.getString(R.string.please_restart_app),
						null,
						null,
						context.getString(R.string.sure),
						new MyDialogBase.OnButtonClickListener() {
							@Override
							public void onClick(View view) {
								HybridSupport.setRestartPromptEnabled(false);
								ServerConfig.exitApp(context);
							}
						}, false, false);
			} else {
				ServerConfig.exitApp(context);
			}
		}
	}
	
	public static void switchEnvironmentByPath(Context context, String path) {
		if (path == null) {
			return;
		}
		
		int destEnv;
		// Only three prefixes switch: dev/ gives 1, test/ gives 4 and kdtest/ gives 2. Any other
		// path does nothing, so this method never selects production or environment 8.
		if (path.startsWith("dev/")) {
			destEnv = 1;
		} else if (path.startsWith("test/")) {
			destEnv = 4;
		} else if (path.startsWith("kdtest/")) {
			destEnv = 2;
		} else {
			return;
		}
		
		ServerConfig.switchEnvironment(context, destEnv);
	}
}
