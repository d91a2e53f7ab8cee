package com.melvarex.x.collect;

import android.support.annotation.Keep;

import com.melvarex.x.collect.entities.QueryResponseData;

/**
 * Description : 查询信息回调
 *
 */
@Keep
public interface QueryListener {

  /**
   * 查询成功
   *
   * @param requestCode 请求码
   * @param message 回调信息
   * @param data 回调数据
   */
  @Keep
  void onQuerySuccess(int requestCode, String message, QueryResponseData data);

  /**
   * 查询失败
   *
   * @param requestCode 请求码
   * @param message 响应信息
   */
  @Keep
  void onQueryError(int requestCode, String message);
}
