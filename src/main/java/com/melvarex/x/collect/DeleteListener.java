package com.melvarex.x.collect;

import android.support.annotation.Keep;

import com.melvarex.x.collect.entities.DeleteResponseData;

/**
 * Description : 数据删除请求回调
 *
 */
@Keep
public interface DeleteListener {
  /**
   * 删除成功
   *
   * @param requestCode 请求码
   * @param message 响应信息
   * @param data 返回数据
   */
  @Keep
  void onDeleteSuccess(int requestCode, String message, DeleteResponseData data);

  /**
   * 删除过程中出现错误
   *
   * @param requestCode 请求码
   * @param message 响应信息
   */
  @Keep
  void onDeleteError(int requestCode, String message);
}
