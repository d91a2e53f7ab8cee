package com.melvarex.location.collect.core;

/**
 * SDK 的常量：清单 meta-data 名、加密算法、本地数据库文件名
 */
public class CollectConstants {
    public static final String APP_KEY_META_NAME = "APP_KEY";
    public static final String APP_ID_META_NAME = "APP_ID";
    /**
     * 密钥所在的 meta-data 名
     */
    public static final String encodedString1 = APP_KEY_META_NAME;
    public static final String encodedString3 = "AES";
    public static final String encodedString4 = "AES/CBC/PKCS5Padding";
    /**
     * 采集数据库
     */
    public static final String encodedString5 = "sw_collect.db";
    /**
     * 日志数据库
     */
    public static final String encodedString6 = "sw_log.db";
    public static final String encodedString7 = "sw_location.db";
}
