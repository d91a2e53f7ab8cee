package com.melvarex.x.collect;

import android.support.annotation.Keep;

import com.melvarex.x.collect.entities.LocationData;

/**
 * Description : 单次定位回调
 *
 */
@Keep
public interface LocationListener {

  /**
   * 定位成功回调
   *
   * @param requestCode 请求码
   * @param message 辅助信息
   * @param data 定位数据
   */
  @Keep
  void onLocationSuccess(int requestCode, String message, LocationData data);

  /**
   * 经纬度定位失败
   *
   * @param requestCode 请求码
   * @param errorCode 错误信息
   */
  @Keep
  void onError(int requestCode, String errorCode);
}
