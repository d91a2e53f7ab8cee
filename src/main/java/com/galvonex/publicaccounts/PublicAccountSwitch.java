/*
 * A plain holder for the push on/off flag; enabled is public and can still be changed after
 * construction.
 */
package com.galvonex.publicaccounts;

/**
 * 消息推送开关，启用为true，关闭为false
 */
public class PublicAccountSwitch {

    //消息推送开关
    public boolean enabled;

    public PublicAccountSwitch(boolean enabled) {
        this.enabled = enabled;
    }
}
