package com.zendania.android;

/**
 * Library resource ids, aliasing the app's com.zendania.cm.R.
 */
public final class R {

    public static final class attr {
        public static final int navigation_item_background = com.zendania.cm.R.attr.navigation_item_background;
    }

    public static final class drawable {
        public static final int action_bar_logo_bg = com.zendania.cm.R.drawable.action_bar_logo_bg;
        public static final int ic_drawer = com.zendania.cm.R.drawable.ic_drawer;
        public static final int ic_launcher = com.zendania.cm.R.drawable.ic_launcher;
        public static final int navigation_item_background_disabled = com.zendania.cm.R.drawable.navigation_item_background_disabled;
        public static final int notification_image_bground = com.zendania.cm.R.drawable.notification_image_bground;
    }

    public static final class id {
        public static final int menu_item_icon = com.zendania.cm.R.id.menu_item_icon;
        public static final int menu_item_label = com.zendania.cm.R.id.menu_item_label;
        public static final int menu_section_title = com.zendania.cm.R.id.menu_section_title;
        public static final int notification_icon = com.zendania.cm.R.id.notification_icon;
    }

    public static final class layout {
        public static final int navigation_menu_header = com.zendania.cm.R.layout.navigation_menu_header;
        public static final int navigation_menu_item = com.zendania.cm.R.layout.navigation_menu_item;
    }

    public static final class string {
        public static final int app_name_acionbar = com.zendania.cm.R.string.app_name_acionbar;
    }
}
