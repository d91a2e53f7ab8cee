package com.melvarex.x.collect;

import android.support.annotation.Keep;

import com.melvarex.x.collect.entities.CollectResponseData;

/**
 * Description : 采集数据上传回调
 *
 */
@Keep
public interface CollectListener {

  /**
   * 上传成功回调
   *
   * @param msgType 消息类型
   */
  @Keep
  void onCollectSuccess(int msgType, String message,
      CollectResponseData data);

  /**
   * 上传失败的错误
   *
   * @param msgType 消息类型
   */
  @Keep
  void onCollectError(int msgType, String message);
}
