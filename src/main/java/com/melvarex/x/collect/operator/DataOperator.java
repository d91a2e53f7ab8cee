package com.melvarex.x.collect.operator;

import com.melvarex.collect.CollectContext;

import java.util.List;

/**
 * 处理一个采集任务分发的数据（例如存库或上传）。同一任务中按 getKey 区分。
 */
public interface DataOperator<T, M> {

    String getKey();

    /**
     * 新一轮采集开始前，按需删除旧数据
     */
    void removeOldDataIfNeeded(CollectContext context);

    void operate(List<T> data, M meta);
}
