/*
 * Holds phone number constants as interface fields. Two of them are read from string resources
 * through CollectionUtils2.getString when the interface is first initialised. The other three are
 * fixed arrays of hotline numbers, listed from first level to third.
 */
package com.melvenix.android.config;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;

/**
 * 所有电话号码统一存放在此类当中
 *
 */
public interface PhoneNumbers {

    /**
     * 离线消息免费语音模板电话
     */
    public final static String freeCallNumber = CollectionUtils2.getString(R.string.yzj_free_call);

    /**
     * 免费咨询电话，多个用逗号隔开
     */
    public final static String supportNumber = CollectionUtils2.getString(R.string.config_1);

    /**
     * 一级热线
     */
    public final static String[] primaryHotlines = {
            "01000000001",
            "01000000002",
            "01000000003",
            "01000000004",
            "01000000005",
            "01000000006",
            "01000000007",
    };


    /**
     * Second-level hotlines. Like the other arrays this is a public array, so the final modifier
     * fixes only the reference and any caller can still change its elements.
     */
    public final static String[] secondaryHotlines = {
            "01000000101",
            "01000000102",
            "01000000103",
    };

    /**
     * 三级热线
     */
    public final static String[] tertiaryHotlines = {
            "01000000201",
            "01000000202",
            "01000000203",
            "01000000204",
            "01000000205",
            "01000000206",
            "01000000207",
            "01000000208",
            "01000000209",
            "01000000210",
            "01000000211",
            "01000000212",
            "01000000213",
            "01000000214",
            "01000000215",
            "01000000216",
            "01000000217",
            "01000000218",
            "01000000219",
            "01000000220"
    };
}
