/*
 * Produces the initialisation vector for CipherAlgorithm from the manifest meta-data string stored
 * under CollectConstants.encodedString1. Every match of a one-character pattern is removed, and
 * the characters from index 16 onward are kept and encoded as UTF-8. ContextProvider cuts the
 * first 16 characters of the same value as the key.
 */
package com.melvarex.x.collect.core.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvarex.location.collect.core.CollectConstants;
import com.melvarex.x.log.SWLog;

public class ConfigProvider implements CipherMode {

  private Context context;

  public ConfigProvider(Context context) {
    this.context = context;
  }

  public ConfigProvider() {
  }

  /**
   * 获取向量
   *
   * @return byte[]
   */
  @Override
  public byte[] getVector() {
    Context context = this.context;
    // The no-argument constructor leaves context null, and that yields an empty vector rather than
    // an exception.
    if (context == null) {
      return new byte[0];
    }

    Bundle metaData = null;
    try {
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      metaData = appInfo.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      SWLog.tag("e").w(e, "getVector fail 1");
    }

    // Missing meta-data ends in a RuntimeException, including the case where the package lookup
    // failed and was only logged.
    if (metaData == null) {
      throw new RuntimeException("Have you set APP_KEY and APP_ID correctly? Please check your it in AndroidManifest.xml file");
    }

    String apiKey = metaData.getString(CollectConstants.encodedString1);
    if (TextUtils.isEmpty(apiKey)) {
      throw new RuntimeException("APP_KEY is null,please check your client key in AndroidManifest.xml file");
    }

    try {
      return apiKey.replaceAll(new String(new byte[]{(byte) 45}), new String(new byte[0])).substring(16).getBytes("UTF-8");
    } catch (Exception e) {
      SWLog.tag("e").w(e, "getVector fail 2");
    }

    return new byte[0];

  }
}
