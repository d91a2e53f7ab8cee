/*
 * Lets the host app supply the theme style, dimensions and permission texts. Each getter must
 * return a resource id of the annotated kind.
 */
package com.galvonex.meeting.audio.provider;

import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

public interface ThemeResources {

    @StyleRes
    int getStyleRes();

    @DimenRes
    int getMarginRes();

    @DimenRes
    int getPaddingRes();

    @StringRes
    int getPermissionTitleRes();

    @StringRes
    int getPermissionMessageRes();
}
