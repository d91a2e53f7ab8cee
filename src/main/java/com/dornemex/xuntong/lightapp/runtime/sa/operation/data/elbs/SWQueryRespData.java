package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.melvarex.x.collect.entities.CollectQueryData;

import java.util.List;

/**
 * 已采集 POI 的查询结果
 */
public class SWQueryRespData {
    public List<CollectQueryData> queryData;
}
