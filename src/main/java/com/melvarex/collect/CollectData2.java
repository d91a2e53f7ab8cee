package com.melvarex.collect;

import java.util.List;

/**
 * 一个采集任务的结果：采集到的数据与附带的元数据（例如状态码）
 */
public class CollectData2<T, M> {
    public List<T> data;
    public M meta;
}
