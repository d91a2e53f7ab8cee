package com.melvarex.x.collect;

import android.support.annotation.Keep;

import com.melvarex.x.collect.entities.LocationData;

/**
 * Description : 循环定位
 *
 */
@Keep
public interface CycleLocationListener {

  /**
   * Called with the data from a successful cyclic locate.
   */
  @Keep
  void onCycleLocationSuccess(int requireCode, String message, LocationData data);

  /**
   * 获取定位数据失败
   *
   * @param errorCode 错误信息
   */
  @Keep
  void onCycleError(int requireCode, String errorCode);
}
