package com.galvonex.mediapicker;

/**
 * The picker's resource ids, grouped by kind, as the picker screens and holders read them.
 */
public final class PickerConstants {

    public static final class StringIds {
        public static final int mp_all_images = R.string.mp_all_images;
        public static final int mp_all_videos = R.string.mp_all_videos;
        public static final int mp_confirm = R.string.mp_confirm;
        public static final int mp_image_and_video = R.string.mp_image_and_video;
        public static final int mp_max_select_count_limit = R.string.mp_max_select_count_limit;
        public static final int mp_ok = R.string.mp_ok;
        public static final int mp_send = R.string.mp_send;
        public static final int mp_share_video_over_limit = R.string.mp_share_video_over_limit;
    }

    public static final class DrawableIds {
        public static final int bg_gallery_item_uncheck_mp = R.drawable.bg_gallery_item_uncheck_mp;
        public static final int bg_theme_galley_checked_mp = R.drawable.bg_theme_galley_checked_mp;
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
        public static final int dm_img_forpic_default_mp = R.drawable.dm_img_forpic_default_mp;
        public static final int image_default_pic = R.drawable.image_default_pic;
        public static final int selector_nav_back_dark_v8_mp = R.drawable.selector_nav_back_dark_v8_mp;
    }

    public static final class ViewIds {
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int bottom_original_pic = R.id.bottom_original_pic;
        public static final int bottom_original_text = R.id.bottom_original_text;
        public static final int gallery = R.id.gallery;
        public static final int ivCheck = R.id.ivCheck;
        public static final int ivPic = R.id.ivPic;
        public static final int rlSelect = R.id.rlSelect;
        public static final int rootLayout = R.id.rootLayout;
        public static final int tag_media_item_data = R.id.tag_media_item_data;
        public static final int titlebar = R.id.titlebar;
        public static final int tvCheck = R.id.tvCheck;
        public static final int tvDuration = R.id.tvDuration;
        public static final int tv_edit = R.id.tv_edit;
        public static final int tv_send_image = R.id.tv_send_image;
    }

    public static final class ColorIds {
        public static final int fc1_50 = R.color.fc1_50;
        public static final int fc6 = R.color.fc6;
    }

    public static final class AnimIds {
        public static final int down_out = R.anim.down_out;
    }
}
