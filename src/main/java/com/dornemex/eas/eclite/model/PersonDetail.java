package com.dornemex.eas.eclite.model;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.controller.HeaderController;
import com.galvonex.config.ExtConstants;
import com.galvonex.im.forward.ForwardTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * A person (colleague, external contact or public account) as kept in the person store.
 * hasOpened is a bit set: negative means unknown; bit 0 opened (activated) the app, bit 2 shows the
 * square photo.
 */
public class PersonDetail implements HeaderController.Header, ForwardTarget {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String wbUserId;
    public String oid;
    public String photoUrl;
    public String photoId;
    public String defaultPhone;
    public String department;
    public String jobTitle;
    public String company_name;
    public String identity_postion;
    public String pinyin;
    public String[] pinyins;
    public String sortLetter;
    public String stort;
    public String note;
    public String i18nNames;
    public String menuStr;
    public List<XtMenu> menu = new ArrayList<>();
    public String workStatus;
    public String workStatusJson;
    public String lastUseTime;
    /**
     * When the person activated the app, "yyyy-MM-dd HH:mm:ss".
     */
    public String activeTime;
    public int gender;
    public int status;
    public int hasOpened;
    public int subscribe;
    public int reply;
    public int manager;
    public int canUnsubscribe;
    public boolean isFake;
    public boolean isContactFriend;
    public boolean isShowInSelectViewBottm;
    public transient Bitmap logoBitmap;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean hasOpened() {
        return hasOpened >= 0 && (hasOpened & 1) == 1;
    }

    public boolean isAcitived() {
        return hasOpened();
    }

    public boolean isExtPerson() {
        return id != null && id.endsWith(ExtConstants.extSuffix);
    }

    public boolean isExtFriend() {
        return isExtPerson() && isContactFriend;
    }

    /**
     * Public accounts have ids starting with "XT-".
     */
    public boolean isPublicAccount() {
        return id != null && id.startsWith("XT-");
    }

    public boolean isPubAccSubscribed() {
        return isPublicAccount() && subscribe == 1;
    }

    /**
     * A public account whose messages may not be forwarded or saved (reply bit 1).
     */
    public boolean isPubSafeMode() {
        return isPublicAccount() && (reply >> 1 & 1) == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonDetail)) {
            return false;
        }
        return id != null && id.equals(((PersonDetail) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
