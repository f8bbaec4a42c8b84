package com.zendania.android.tsh;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0025;
        public static final int activity_vertical_margin = 0x7f0a0026;
        public static final int button_text_size = 0x7f0a0027;
        public static final int call_btn_margin = 0x7f0a0028;
        public static final int call_btn_text_size = 0x7f0a0029;
        public static final int content_text_size = 0x7f0a003a;
        public static final int default_margin = 0x7f0a003b;
        public static final int default_margin_large = 0x7f0a003d;
        public static final int default_padding_small = 0x7f0a0042;
        public static final int default_text_size = 0x7f0a0043;
        public static final int era_image_padding = 0x7f0a004b;
        public static final int era_label_small_text_size = 0x7f0a004c;
        public static final int era_label_text_size = 0x7f0a004d;
        public static final int favourites_btn_text_size = 0x7f0a0051;
        public static final int favourites_margin = 0x7f0a0052;
        public static final int header_text_size = 0x7f0a0057;
        public static final int header_text_size_large = 0x7f0a0058;
        public static final int instructions_margin = 0x7f0a0060;
        public static final int label_margin_left = 0x7f0a0061;
        public static final int layout_margin_bottom = 0x7f0a0062;
        public static final int layout_margin_top = 0x7f0a0063;
        public static final int main_screen_divider_width = 0x7f0a006a;
        public static final int navigation_header_text_size = 0x7f0a006d;
        public static final int navigation_item_height = 0x7f0a006e;
        public static final int navigation_item_text_size = 0x7f0a006f;
        public static final int navigation_text_offset = 0x7f0a0070;
        public static final int navigation_text_padding = 0x7f0a0071;
        public static final int navigationmenu_offset = 0x7f0a0072;
        public static final int navigationmenu_shadow_width = 0x7f0a0073;
        public static final int small_text_size = 0x7f0a007a;
        public static final int text_layout_margin_bottom = 0x7f0a007b;
        public static final int text_layout_margin_top = 0x7f0a007c;
        public static final int transparant_panel_height = 0x7f0a007e;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f02013c;
    }

    public static final class id {
        public static final int action_settings = 0x7f0b0221;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030019;
    }

    public static final class menu {
        public static final int main = 0x7f0e000a;
    }

    public static final class string {
        public static final int action_settings = 0x7f06001b;
        public static final int app_name = 0x7f060027;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
    }
}
