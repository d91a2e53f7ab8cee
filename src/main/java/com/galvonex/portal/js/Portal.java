/*
 * Portal entry with id, title, header flag, type and buName. It gets a random UUID id and a title
 * taken from that id unless those fields are filled otherwise. PERSON_TYPE portals display a
 * localized string instead of their title.
 */
package com.galvonex.portal.js;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.request.IProguardKeeper;

import java.util.UUID;

public class Portal implements IProguard, IProguardKeeper {
    /**
     * Type value that marks the personal portal, which PortalPopupWindow shows in its own row.
     */
    public static final String PERSON_TYPE = "self-portal";

    private String id = UUID.randomUUID().toString();
    /**
     * Defaults to the first eight characters of the id; for a UUID such as 3f2a9c1e-…, that is
     * "3f2a9c1e".
     */
    private String title = id.substring(0, 8);
    private boolean showHeader;
    private String type;
    private String buName;

    public Portal(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getBuName() {
        return buName;
    }

    public String getId() {
        return id;
    }

    public String getShowTitle() {
        if (TextUtils.equals(type, PERSON_TYPE)) {
            return CollectionUtils2.getString(R.string.portal_personal);
        }
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * buName is left out of the text.
     */
    @Override
    public String toString() {
        return "Portal{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", showHeader=" + showHeader +
                ", type='" + type + '\'' +
                '}';
    }
}
