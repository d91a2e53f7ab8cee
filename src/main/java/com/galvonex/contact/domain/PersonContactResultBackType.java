package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What the person selection screen hands back: the chosen persons, their ids, and whether the caller runs its own business on them.
 */
public class PersonContactResultBackType implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needOperateBusinessBack;
    private boolean needPersonListBack;
    private boolean needSelectPersonId;

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
