package com.galvonex.meeting.audio;

/**
 * The voice meeting's resource ids, grouped by kind.
 */
public final class AudioResources {

    public static final class Drawables {
        public static final int ppt_download = com.galvonex.meeting.audio.R.drawable.ppt_download;
        public static final int ppt_reload = com.galvonex.meeting.audio.R.drawable.ppt_reload;
    }

    public static final class Ids {
        public static final int picture_index = com.galvonex.meeting.audio.R.id.picture_index;
        public static final int picture_rv = com.galvonex.meeting.audio.R.id.picture_rv;
        public static final int picture_vp = com.galvonex.meeting.audio.R.id.picture_vp;
        public static final int ppt_back = com.galvonex.meeting.audio.R.id.ppt_back;
        public static final int ppt_control = com.galvonex.meeting.audio.R.id.ppt_control;
        public static final int ppt_end = com.galvonex.meeting.audio.R.id.ppt_end;
        public static final int ppt_guide = com.galvonex.meeting.audio.R.id.ppt_guide;
        public static final int ppt_rotate = com.galvonex.meeting.audio.R.id.ppt_rotate;
        public static final int rl_bottom = com.galvonex.meeting.audio.R.id.rl_bottom;
        public static final int rl_top = com.galvonex.meeting.audio.R.id.rl_top;
    }

    public static final class VoiceMeetingStrings {
        public static final int btn_dialog_cancel = com.galvonex.meeting.audio.R.string.btn_dialog_cancel;
        public static final int btn_dialog_ok = com.galvonex.meeting.audio.R.string.btn_dialog_ok;
        public static final int ext_312 = com.galvonex.meeting.audio.R.string.ext_312;
        public static final int ext_56 = com.galvonex.meeting.audio.R.string.ext_56;
        public static final int ext_57 = com.galvonex.meeting.audio.R.string.ext_57;
        public static final int ppt_cancel = com.galvonex.meeting.audio.R.string.ppt_cancel;
        public static final int ppt_close = com.galvonex.meeting.audio.R.string.ppt_close;
        public static final int ppt_close_tips = com.galvonex.meeting.audio.R.string.ppt_close_tips;
        public static final int ppt_end = com.galvonex.meeting.audio.R.string.ppt_end;
        public static final int ppt_end_share_file = com.galvonex.meeting.audio.R.string.ppt_end_share_file;
        public static final int ppt_screen_rotate = com.galvonex.meeting.audio.R.string.ppt_screen_rotate;
    }

    public static final class color {
        public static final int transparent = com.galvonex.meeting.audio.R.color.transparent;
    }

    public static final class drawable {
        public static final int ppt_download = com.galvonex.meeting.audio.R.drawable.ppt_download;
        public static final int ppt_reload = com.galvonex.meeting.audio.R.drawable.ppt_reload;
        public static final int ppt_small_download = com.galvonex.meeting.audio.R.drawable.ppt_small_download;
        public static final int ppt_small_reload = com.galvonex.meeting.audio.R.drawable.ppt_small_reload;
        public static final int shape_ppt_pic_bg = com.galvonex.meeting.audio.R.drawable.shape_ppt_pic_bg;
    }

    public static final class id {
        public static final int iv_ppt_pic = com.galvonex.meeting.audio.R.id.iv_ppt_pic;
        public static final int ll_ppt_pic_bg = com.galvonex.meeting.audio.R.id.ll_ppt_pic_bg;
        public static final int mydialog_btn_left = com.galvonex.meeting.audio.R.id.mydialog_btn_left;
        public static final int mydialog_btn_right = com.galvonex.meeting.audio.R.id.mydialog_btn_right;
        public static final int mydialog_content = com.galvonex.meeting.audio.R.id.mydialog_content;
        public static final int mydialog_title = com.galvonex.meeting.audio.R.id.mydialog_title;
        public static final int tv_ppt_index = com.galvonex.meeting.audio.R.id.tv_ppt_index;
    }

    public static final class layout {
        public static final int meeting_ppt_pic_item = com.galvonex.meeting.audio.R.layout.meeting_ppt_pic_item;
        public static final int meetting_share_ppt_layout = com.galvonex.meeting.audio.R.layout.meetting_share_ppt_layout;
        public static final int mydialog_btn_normal = com.galvonex.meeting.audio.R.layout.mydialog_btn_normal;
    }

    public static final class string {
        public static final int ext_56 = com.galvonex.meeting.audio.R.string.ext_56;
        public static final int ppt_ok = com.galvonex.meeting.audio.R.string.ppt_ok;
        public static final int ppt_share_stop = com.galvonex.meeting.audio.R.string.ppt_share_stop;
    }
}
