package com.melvarex.collect;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次采集的上下文：就绪模式，以及按任务名存放的参数（例如某任务的采集器构造器，或任务名下的子参数）
 */
public class CollectContext {

    public enum ReadyMode {
        /**
         * 所有任务都就绪才开始
         */
        NEED_ALL_READY,
        /**
         * 至少一个任务就绪即开始
         */
        AT_LEAST_ONE_READY
    }

    private final ReadyMode readyMode;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Map<String, Object>> subValues = new HashMap<>();

    public CollectContext(ReadyMode readyMode) {
        this.readyMode = readyMode;
    }

    public ReadyMode getReadyMode() {
        return readyMode;
    }

    public CollectContext put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public CollectContext put(String key, String subKey, Object value) {
        Map<String, Object> map = subValues.get(key);
        if (map == null) {
            map = new HashMap<>();
            subValues.put(key, map);
        }
        map.put(subKey, value);
        return this;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getValue(String key, String subKey) {
        Map<String, Object> map = subValues.get(key);
        return map == null ? null : map.get(subKey);
    }
}
