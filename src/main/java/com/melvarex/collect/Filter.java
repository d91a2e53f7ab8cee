package com.melvarex.collect;

import java.util.List;

/**
 * 判断一个任务的结果是否可用；不可用的结果不分发
 */
public interface Filter<T, M> {
    boolean accept(List<T> data, M meta);
}
