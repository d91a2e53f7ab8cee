package com.zennoria.meeting.app;

/**
 * The new video meeting's resource ids, grouped by kind.
 */
public final class AppResources {

    public static final class ColorResources {
        public static final int fc13 = com.zennoria.meeting.app.R.color.fc13;
        public static final int fc7 = com.zennoria.meeting.app.R.color.fc7;
        public static final int meeting_normal_divider = com.zennoria.meeting.app.R.color.meeting_normal_divider;
        public static final int transparent = com.zennoria.meeting.app.R.color.transparent;
    }

    public static final class DimenResources {
        public static final int meeting_dp_0 = com.zennoria.meeting.app.R.dimen.meeting_dp_0;
        public static final int meeting_dp_11 = com.zennoria.meeting.app.R.dimen.meeting_dp_11;
        public static final int meeting_dp_54 = com.zennoria.meeting.app.R.dimen.meeting_dp_54;
        public static final int meeting_dp_59 = com.zennoria.meeting.app.R.dimen.meeting_dp_59;
        public static final int meeting_dp_6 = com.zennoria.meeting.app.R.dimen.meeting_dp_6;
        public static final int meeting_dp_divider = com.zennoria.meeting.app.R.dimen.meeting_dp_divider;
        public static final int meeting_share_file_preview = com.zennoria.meeting.app.R.dimen.meeting_share_file_preview;
    }

    public static final class DrawableResources {
        public static final int meeting_file_downloading = com.zennoria.meeting.app.R.drawable.meeting_file_downloading;
        public static final int meeting_file_fail = com.zennoria.meeting.app.R.drawable.meeting_file_fail;
        public static final int meeting_item_transfer_checked = com.zennoria.meeting.app.R.drawable.meeting_item_transfer_checked;
        public static final int meeting_item_transfer_unchecked = com.zennoria.meeting.app.R.drawable.meeting_item_transfer_unchecked;
        public static final int meeting_suspended_camera_off = com.zennoria.meeting.app.R.drawable.meeting_suspended_camera_off;
        public static final int meeting_suspended_camera_on = com.zennoria.meeting.app.R.drawable.meeting_suspended_camera_on;
        public static final int meeting_suspended_mike_off = com.zennoria.meeting.app.R.drawable.meeting_suspended_mike_off;
        public static final int meeting_suspended_mike_on = com.zennoria.meeting.app.R.drawable.meeting_suspended_mike_on;
        public static final int notif_large_icon = com.zennoria.meeting.app.R.drawable.notif_large_icon;
        public static final int notify_small_icon = com.zennoria.meeting.app.R.drawable.notify_small_icon;
        public static final int vector_drawable_meeting_video_message_tip = com.zennoria.meeting.app.R.drawable.vector_drawable_meeting_video_message_tip;
    }

    public static final class IdResources {
        public static final int meeting_act_camera_tv = com.zennoria.meeting.app.R.id.meeting_act_camera_tv;
        public static final int meeting_act_hangup_iv = com.zennoria.meeting.app.R.id.meeting_act_hangup_iv;
        public static final int meeting_act_members_tv = com.zennoria.meeting.app.R.id.meeting_act_members_tv;
        public static final int meeting_act_share_tv = com.zennoria.meeting.app.R.id.meeting_act_share_tv;
        public static final int meeting_act_share_container = com.zennoria.meeting.app.R.id.meeting_act_share_container;
        public static final int meeting_act_mike_tv = com.zennoria.meeting.app.R.id.meeting_act_mike_tv;
        public static final int meeting_act_minimize_iv = com.zennoria.meeting.app.R.id.meeting_act_minimize_iv;
        public static final int meeting_act_time_tv = com.zennoria.meeting.app.R.id.meeting_act_time_tv;
        public static final int meeting_act_title_tv = com.zennoria.meeting.app.R.id.meeting_act_title_tv;
        public static final int meeting_act_video_container = com.zennoria.meeting.app.R.id.meeting_act_video_container;
        public static final int meeting_dialog_transfer_host_cancel = com.zennoria.meeting.app.R.id.meeting_dialog_transfer_host_cancel;
        public static final int meeting_dialog_transfer_host_ok = com.zennoria.meeting.app.R.id.meeting_dialog_transfer_host_ok;
        public static final int meeting_dialog_transfer_rv = com.zennoria.meeting.app.R.id.meeting_dialog_transfer_rv;
        public static final int meeting_file_index_tv = com.zennoria.meeting.app.R.id.meeting_file_index_tv;
        public static final int meeting_file_preview = com.zennoria.meeting.app.R.id.meeting_file_preview;
        public static final int meeting_file_preview_arrow = com.zennoria.meeting.app.R.id.meeting_file_preview_arrow;
        public static final int meeting_file_preview_index = com.zennoria.meeting.app.R.id.meeting_file_preview_index;
        public static final int meeting_file_preview_ly_arrow = com.zennoria.meeting.app.R.id.meeting_file_preview_ly_arrow;
        public static final int meeting_file_preview_rv = com.zennoria.meeting.app.R.id.meeting_file_preview_rv;
        public static final int meeting_float_ball_iv_camera = com.zennoria.meeting.app.R.id.meeting_float_ball_iv_camera;
        public static final int meeting_float_ball_iv_mike = com.zennoria.meeting.app.R.id.meeting_float_ball_iv_mike;
        public static final int meeting_float_ball_tv_time = com.zennoria.meeting.app.R.id.meeting_float_ball_tv_time;
        public static final int meeting_fra_share_file_vp = com.zennoria.meeting.app.R.id.meeting_fra_share_file_vp;
        public static final int meeting_fra_share_file_vs_index = com.zennoria.meeting.app.R.id.meeting_fra_share_file_vs_index;
        public static final int meeting_fra_share_file_vs_preview = com.zennoria.meeting.app.R.id.meeting_fra_share_file_vs_preview;
        public static final int meeting_fra_share_screen_debug = com.zennoria.meeting.app.R.id.meeting_fra_share_screen_debug;
        public static final int meeting_fra_share_screen_vvc = com.zennoria.meeting.app.R.id.meeting_fra_share_screen_vvc;
        public static final int meeting_item_file_container = com.zennoria.meeting.app.R.id.meeting_item_file_container;
        public static final int meeting_item_file_iv_preview = com.zennoria.meeting.app.R.id.meeting_item_file_iv_preview;
        public static final int meeting_item_file_tv_index = com.zennoria.meeting.app.R.id.meeting_item_file_tv_index;
        public static final int meeting_item_transfer_host_avatar = com.zennoria.meeting.app.R.id.meeting_item_transfer_host_avatar;
        public static final int meeting_item_transfer_host_check = com.zennoria.meeting.app.R.id.meeting_item_transfer_host_check;
        public static final int meeting_item_transfer_host_name = com.zennoria.meeting.app.R.id.meeting_item_transfer_host_name;
        public static final int meeting_window_file_action_delete = com.zennoria.meeting.app.R.id.meeting_window_file_action_delete;
        public static final int meeting_window_file_action_share = com.zennoria.meeting.app.R.id.meeting_window_file_action_share;
        public static final int meeting_window_file_converting_cancel = com.zennoria.meeting.app.R.id.meeting_window_file_converting_cancel;
    }

    public static final class LayoutResources {
        public static final int meeting_activity = com.zennoria.meeting.app.R.layout.meeting_activity;
        public static final int meeting_dialog_transfer_host = com.zennoria.meeting.app.R.layout.meeting_dialog_transfer_host;
        public static final int meeting_float_ball = com.zennoria.meeting.app.R.layout.meeting_float_ball;
        public static final int meeting_fra_share_file = com.zennoria.meeting.app.R.layout.meeting_fra_share_file;
        public static final int meeting_fra_share_screen = com.zennoria.meeting.app.R.layout.meeting_fra_share_screen;
        public static final int meeting_item_file = com.zennoria.meeting.app.R.layout.meeting_item_file;
        public static final int meeting_item_transfer_host = com.zennoria.meeting.app.R.layout.meeting_item_transfer_host;
        public static final int meeting_window_file_action = com.zennoria.meeting.app.R.layout.meeting_window_file_action;
        public static final int meeting_window_file_converting = com.zennoria.meeting.app.R.layout.meeting_window_file_converting;
    }

    public static final class StringResources {
        public static final int meeting_create = com.zennoria.meeting.app.R.string.meeting_create;
        public static final int meeting_device_error = com.zennoria.meeting.app.R.string.meeting_device_error;
        public static final int meeting_dialog_tip_file_deleted = com.zennoria.meeting.app.R.string.meeting_dialog_tip_file_deleted;
        public static final int meeting_dialog_tip_file_quit_by_host = com.zennoria.meeting.app.R.string.meeting_dialog_tip_file_quit_by_host;
        public static final int meeting_format_audio = com.zennoria.meeting.app.R.string.meeting_format_audio;
        public static final int meeting_format_create = com.zennoria.meeting.app.R.string.meeting_format_create;
        public static final int meeting_format_join = com.zennoria.meeting.app.R.string.meeting_format_join;
        public static final int meeting_format_live = com.zennoria.meeting.app.R.string.meeting_format_live;
        public static final int meeting_format_no_support_with = com.zennoria.meeting.app.R.string.meeting_format_no_support_with;
        public static final int meeting_format_video = com.zennoria.meeting.app.R.string.meeting_format_video;
        public static final int meeting_join = com.zennoria.meeting.app.R.string.meeting_join;
        public static final int meeting_notification_text = com.zennoria.meeting.app.R.string.meeting_notification_text;
        public static final int meeting_notification_title = com.zennoria.meeting.app.R.string.meeting_notification_title;
        public static final int meeting_permission_background_open = com.zennoria.meeting.app.R.string.meeting_permission_background_open;
        public static final int meeting_request_format_loading = com.zennoria.meeting.app.R.string.meeting_request_format_loading;
        public static final int meeting_share_file_format_title = com.zennoria.meeting.app.R.string.meeting_share_file_format_title;
        public static final int meeting_share_format_page_index = com.zennoria.meeting.app.R.string.meeting_share_format_page_index;
        public static final int meeting_share_screen_format_title = com.zennoria.meeting.app.R.string.meeting_share_screen_format_title;
        public static final int meeting_share_select_file_title = com.zennoria.meeting.app.R.string.meeting_share_select_file_title;
        public static final int meeting_toast_cancel_file = com.zennoria.meeting.app.R.string.meeting_toast_cancel_file;
        public static final int meeting_toast_delete_file = com.zennoria.meeting.app.R.string.meeting_toast_delete_file;
        public static final int meeting_toast_file_convert_success = com.zennoria.meeting.app.R.string.meeting_toast_file_convert_success;
        public static final int meeting_toast_mute_all = com.zennoria.meeting.app.R.string.meeting_toast_mute_all;
        public static final int meeting_toast_someone_share_file = com.zennoria.meeting.app.R.string.meeting_toast_someone_share_file;
        public static final int meeting_toast_someone_share_screen = com.zennoria.meeting.app.R.string.meeting_toast_someone_share_screen;
        public static final int meeting_toast_user_be_host = com.zennoria.meeting.app.R.string.meeting_toast_user_be_host;
        public static final int meeting_toast_user_be_kicked = com.zennoria.meeting.app.R.string.meeting_toast_user_be_kicked;
        public static final int meeting_video_new = com.zennoria.meeting.app.R.string.meeting_video_new;
    }

    public static final class dimen {
        public static final int meeting_share_anim_padding = com.zennoria.meeting.app.R.dimen.meeting_share_anim_padding;
    }

    public static final class drawable {
        public static final int meeting_linked_mike_off = com.zennoria.meeting.app.R.drawable.meeting_linked_mike_off;
        public static final int meeting_linked_mike_on = com.zennoria.meeting.app.R.drawable.meeting_linked_mike_on;
        public static final int meeting_rect_avatar = com.zennoria.meeting.app.R.drawable.meeting_rect_avatar;
    }

    public static final class id {
        public static final int meeting_item_share_linked_avatar = com.zennoria.meeting.app.R.id.meeting_item_share_linked_avatar;
        public static final int meeting_item_share_linked_mike_status = com.zennoria.meeting.app.R.id.meeting_item_share_linked_mike_status;
        public static final int meeting_item_share_linked_mike_volume = com.zennoria.meeting.app.R.id.meeting_item_share_linked_mike_volume;
        public static final int meeting_item_share_linked_name = com.zennoria.meeting.app.R.id.meeting_item_share_linked_name;
        public static final int meeting_item_share_linked_vvc = com.zennoria.meeting.app.R.id.meeting_item_share_linked_vvc;
        public static final int meeting_ly_share_container_vs_lr = com.zennoria.meeting.app.R.id.meeting_ly_share_container_vs_lr;
        public static final int meeting_ly_share_container_vs_lt = com.zennoria.meeting.app.R.id.meeting_ly_share_container_vs_lt;
        public static final int meeting_ly_share_container_vs_pb = com.zennoria.meeting.app.R.id.meeting_ly_share_container_vs_pb;
        public static final int meeting_ly_share_container_vs_pt = com.zennoria.meeting.app.R.id.meeting_ly_share_container_vs_pt;
        public static final int meeting_share_land_right = com.zennoria.meeting.app.R.id.meeting_share_land_right;
        public static final int meeting_share_land_right_camera = com.zennoria.meeting.app.R.id.meeting_share_land_right_camera;
        public static final int meeting_share_land_right_mike = com.zennoria.meeting.app.R.id.meeting_share_land_right_mike;
        public static final int meeting_share_land_right_rpv_mike = com.zennoria.meeting.app.R.id.meeting_share_land_right_rpv_mike;
        public static final int meeting_share_land_right_speaker = com.zennoria.meeting.app.R.id.meeting_share_land_right_speaker;
        public static final int meeting_share_land_right_vg_mike = com.zennoria.meeting.app.R.id.meeting_share_land_right_vg_mike;
        public static final int meeting_share_land_top = com.zennoria.meeting.app.R.id.meeting_share_land_top;
        public static final int meeting_share_land_top_portrait = com.zennoria.meeting.app.R.id.meeting_share_land_top_portrait;
        public static final int meeting_share_land_top_stop = com.zennoria.meeting.app.R.id.meeting_share_land_top_stop;
        public static final int meeting_share_land_top_title = com.zennoria.meeting.app.R.id.meeting_share_land_top_title;
        public static final int meeting_share_portrait_bottom = com.zennoria.meeting.app.R.id.meeting_share_portrait_bottom;
        public static final int meeting_share_portrait_top = com.zennoria.meeting.app.R.id.meeting_share_portrait_top;
        public static final int meeting_vs_share_portrait_bottom_control = com.zennoria.meeting.app.R.id.meeting_vs_share_portrait_bottom_control;
        public static final int meeting_vs_share_portrait_bottom_rv = com.zennoria.meeting.app.R.id.meeting_vs_share_portrait_bottom_rv;
        public static final int meeting_vs_share_portrait_top_control = com.zennoria.meeting.app.R.id.meeting_vs_share_portrait_top_control;
        public static final int meeting_vs_share_portrait_top_stop = com.zennoria.meeting.app.R.id.meeting_vs_share_portrait_top_stop;
    }

    public static final class layout {
        public static final int meeting_item_share_linked = com.zennoria.meeting.app.R.layout.meeting_item_share_linked;
    }
}
