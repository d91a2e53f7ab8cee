package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到配置及其版本
 */
public class DASignConfigNetBean implements Serializable {
    private String cfgVersion;
    private DASignConfigDataBean signConfig;

    public String getCfgVersion() {
        return cfgVersion;
    }

    public DASignConfigDataBean getSignConfig() {
        return signConfig;
    }
}
