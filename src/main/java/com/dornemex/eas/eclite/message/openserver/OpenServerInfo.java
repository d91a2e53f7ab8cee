package com.dornemex.eas.eclite.message.openserver;

import java.io.Serializable;

/**
 * 公众号的服务设置：fConfig 是否提供服务入口；fUseService 为 2 时入口打开 eventData（网址或轻应用 id）
 */
public class OpenServerInfo implements Serializable {
    public boolean fConfig;
    public int fUseService;
    public String eventData;
}
