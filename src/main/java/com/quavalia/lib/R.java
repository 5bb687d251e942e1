package com.quavalia.lib;

public final class R {

    public static final class anim {
        public static final int slide_left_in = 2130968585;
        public static final int slide_left_out = 2130968586;
        public static final int slide_right_in = 2130968589;
        public static final int slide_right_out = 2130968590;
    }

    public static final class attr {
        public static final int dividerColor = 2130771996;
        public static final int dividerPadding = 2130771999;
        public static final int gravity = 2130771987;
        public static final int indicatorColor = 2130771994;
        public static final int indicatorHeight = 2130771997;
        public static final int marker_progress = 2130771990;
        public static final int progress = 2130771989;
        public static final int progress_background_color = 2130771992;
        public static final int progress_color = 2130771991;
        public static final int scrollOffset = 2130772001;
        public static final int shouldExpand = 2130772003;
        public static final int stroke_width = 2130771988;
        public static final int tabBackground = 2130772002;
        public static final int tabPaddingLeftRight = 2130772000;
        public static final int textAllCaps = 2130772004;
        public static final int underlineColor = 2130771995;
        public static final int underlineHeight = 2130771998;
        public static final int circularProgressBarStyle = 2130771993;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131230720;
        public static final int refresh_loading_color = 2131230721;
        public static final int txt_tips_color = 2131230722;
    }

    public static final class dimen {
        public static final int progress_size = 2131099653;
    }

    public static final class drawable {
        public static final int background_tab = 2130837504;
        public static final int refresh_arrow_down = 2130837609;
        public static final int refresh_arrow_up = 2130837610;
        public static final int wheel_bg = 2130837642;
        public static final int wheel_val = 2130837643;
    }

    public static final class id {
        public static final int clip = 2131034128;
        public static final int clip_horizontal = 2131034129;
        public static final int clip_vertical = 2131034130;
        public static final int top = 2131034138;
        public static final int right = 2131034136;
        public static final int center_vertical = 2131034127;
        public static final int fill_horizontal = 2131034133;
        public static final int center_horizontal = 2131034126;
        public static final int fill_vertical = 2131034134;
        public static final int left = 2131034135;
        public static final int center = 2131034125;
        public static final int bottom = 2131034124;
        public static final int start = 2131034137;
        public static final int end = 2131034131;
        public static final int fill = 2131034132;
        public static final int head_contentLayout = 2131034281;
        public static final int bottom_arrowImageView = 2131034282;
        public static final int head_arrowImageView = 2131034286;
        public static final int bottom_progress = 2131034283;
        public static final int head_progressBar = 2131034287;
        public static final int bottom_refresh_hint = 2131034284;
        public static final int head_tipsTextView = 2131034288;
        public static final int layout1 = 2131034285;
    }

    public static final class integer {
        public static final int anim_time = 2131296256;
        public static final int shortAnimTime = 2131296257;
        public static final int mediumAnimTime = 2131296258;
        public static final int longAnimTime = 2131296259;
    }

    public static final class layout {
        public static final int view_refresh_bottom = 2130903103;
        public static final int view_refresh_head = 2130903104;
    }

    public static final class string {
        public static final int load_click_more_text = 2131165205;
        public static final int load_ed_text = 2131165202;
        public static final int load_error_text = 2131165203;
        public static final int load_ing_text = 2131165201;
        public static final int load_release_text = 2131165200;
        public static final int load_up_text = 2131165198;
        public static final int loading = 2131165190;
        public static final int more_text = 2131165199;
        public static final int no_more = 2131165191;
        public static final int refresh_down_text = 2131165193;
        public static final int refresh_ed_text = 2131165196;
        public static final int refresh_error_text = 2131165197;
        public static final int refresh_ing_text = 2131165195;
        public static final int refresh_release_text = 2131165194;
        public static final int the_end = 2131165192;
        public static final int titles_load_error = 2131165204;
    }

    public static final class style {
        public static final int image_arrow = 2131361792;
        public static final int activityAnimation = 2131361793;
        public static final int list_view_style = 2131361794;
    }

    public static final class styleable {
        public static final int[] HoloCircularProgressBar = {attr.gravity, attr.stroke_width, attr.progress, attr.marker_progress, attr.progress_color, attr.progress_background_color};
        public static final int HoloCircularProgressBar_gravity = 0;
        public static final int HoloCircularProgressBar_stroke_width = 1;
        public static final int HoloCircularProgressBar_progress = 2;
        public static final int HoloCircularProgressBar_marker_progress = 3;
        public static final int HoloCircularProgressBar_progress_color = 4;
        public static final int HoloCircularProgressBar_progress_background_color = 5;
        public static final int[] PagerSlidingTabStrip = {attr.indicatorColor, attr.underlineColor, attr.dividerColor, attr.indicatorHeight, attr.underlineHeight, attr.dividerPadding, attr.tabPaddingLeftRight, attr.scrollOffset, attr.tabBackground, attr.shouldExpand, attr.textAllCaps};
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_scrollOffset = 7;
        public static final int PagerSlidingTabStrip_tabBackground = 8;
        public static final int PagerSlidingTabStrip_shouldExpand = 9;
        public static final int PagerSlidingTabStrip_textAllCaps = 10;
        public static final int[] Theme = {attr.circularProgressBarStyle};
        public static final int Theme_circularProgressBarStyle = 0;
    }
}
