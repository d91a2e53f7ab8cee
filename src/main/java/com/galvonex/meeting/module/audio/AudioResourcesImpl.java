/*
 * Gives the audio module host-app resource ids for its popup style, a margin, a padding, and the
 * title and message of its permission prompt, all fixed at compile time.
 */
package com.galvonex.meeting.module.audio;

import com.renhe.yzj.R;
import com.galvonex.meeting.audio.provider.ThemeResources;

public class AudioResourcesImpl implements ThemeResources {
    @Override
    public int getStyleRes() {
        return R.style.adminlocation_popupwindow_anim;
    }

    @Override
    public int getMarginRes() {
        return R.dimen.list_divider_padding_left_96base;
    }

    @Override
    public int getPaddingRes() {
        return R.dimen.dp0;
    }

    @Override
    public int getPermissionTitleRes() {
        return R.string.common_util_permission_request_title;
    }

    @Override
    public int getPermissionMessageRes() {
        return R.string.meeting_permission_open_format;
    }
}
