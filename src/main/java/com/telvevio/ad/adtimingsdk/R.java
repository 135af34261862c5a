package com.telvevio.ad.adtimingsdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130837504;
        public static final int adSizes = 2130837505;
        public static final int adUnitId = 2130837506;
        public static final int alpha = 2130837507;
        public static final int font = 2130837509;
        public static final int fontProviderAuthority = 2130837510;
        public static final int fontProviderCerts = 2130837511;
        public static final int fontProviderFetchStrategy = 2130837512;
        public static final int fontProviderFetchTimeout = 2130837513;
        public static final int fontProviderPackage = 2130837514;
        public static final int fontProviderQuery = 2130837515;
        public static final int fontStyle = 2130837516;
        public static final int fontWeight = 2130837518;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130903052;
        public static final int notification_icon_bg_color = 2130903053;
        public static final int ripple_material_light = 2130903054;
        public static final int secondary_text_default_material_light = 2130903055;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130968580;
        public static final int compat_button_inset_vertical_material = 2130968581;
        public static final int compat_button_padding_horizontal_material = 2130968582;
        public static final int compat_button_padding_vertical_material = 2130968583;
        public static final int compat_control_corner_material = 2130968584;
        public static final int notification_action_icon_size = 2130968587;
        public static final int notification_action_text_size = 2130968588;
        public static final int notification_big_circle_margin = 2130968589;
        public static final int notification_content_margin_start = 2130968590;
        public static final int notification_large_icon_height = 2130968591;
        public static final int notification_large_icon_width = 2130968592;
        public static final int notification_main_column_padding_top = 2130968593;
        public static final int notification_media_narrow_margin = 2130968594;
        public static final int notification_right_icon_size = 2130968595;
        public static final int notification_right_side_padding_top = 2130968596;
        public static final int notification_small_icon_background_padding = 2130968597;
        public static final int notification_small_icon_size_as_large = 2130968598;
        public static final int notification_subtext_size = 2130968599;
        public static final int notification_top_pad = 2130968600;
        public static final int notification_top_pad_large_text = 2130968601;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131034142;
        public static final int notification_bg = 2131034143;
        public static final int notification_bg_low = 2131034144;
        public static final int notification_bg_low_normal = 2131034145;
        public static final int notification_bg_low_pressed = 2131034146;
        public static final int notification_bg_normal = 2131034147;
        public static final int notification_bg_normal_pressed = 2131034148;
        public static final int notification_icon_background = 2131034149;
        public static final int notification_template_icon_bg = 2131034150;
        public static final int notification_template_icon_low_bg = 2131034151;
        public static final int notification_tile_bg = 2131034152;
        public static final int notify_panel_notification_icon_bg = 2131034153;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131099681;
        public static final int action_divider = 2131099682;
        public static final int action_image = 2131099683;
        public static final int action_text = 2131099684;
        public static final int actions = 2131099685;
        public static final int async = 2131099690;
        public static final int blocking = 2131099692;
        public static final int center = 2131099706;
        public static final int chronometer = 2131099709;
        public static final int forever = 2131099725;
        public static final int icon = 2131099728;
        public static final int icon_group = 2131099729;
        public static final int info = 2131099730;
        public static final int italic = 2131099733;
        public static final int line1 = 2131099742;
        public static final int line3 = 2131099743;
        public static final int native_ad_container = 2131099752;
        public static final int none = 2131099756;
        public static final int normal = 2131099757;
        public static final int notification_background = 2131099758;
        public static final int notification_main_column = 2131099759;
        public static final int notification_main_column_container = 2131099760;
        public static final int right_icon = 2131099769;
        public static final int right_side = 2131099770;
        public static final int tag_transition_group = 2131099781;
        public static final int text = 2131099784;
        public static final int text2 = 2131099785;
        public static final int time = 2131099786;
        public static final int title = 2131099788;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
        public static final int status_bar_notification_info_maxnum = 2131165185;

        private integer() {
        }
    }

    public static final class layout {
        public static final int adtiming_ad_banner = 2131230723;
        public static final int notification_action = 2131230736;
        public static final int notification_action_tombstone = 2131230737;
        public static final int notification_template_custom_big = 2131230738;
        public static final int notification_template_icon_group = 2131230739;
        public static final int notification_template_part_chronometer = 2131230740;
        public static final int notification_template_part_time = 2131230741;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361800;
        public static final int common_google_play_services_unknown_issue = 2131361804;
        public static final int s1 = 2131361835;
        public static final int s2 = 2131361836;
        public static final int s3 = 2131361837;
        public static final int s4 = 2131361838;
        public static final int s5 = 2131361839;
        public static final int s6 = 2131361840;
        public static final int s7 = 2131361841;
        public static final int status_bar_notification_info_overflow = 2131361844;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427329;
        public static final int TextAppearance_Compat_Notification_Info = 2131427330;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427331;
        public static final int TextAppearance_Compat_Notification_Time = 2131427332;
        public static final int TextAppearance_Compat_Notification_Title = 2131427333;
        public static final int Theme_IAPTheme = 2131427334;
        public static final int Widget_Compat_NotificationActionContainer = 2131427337;
        public static final int Widget_Compat_NotificationActionText = 2131427338;

        private style() {
        }
    }

    public static final class xml {
        public static final int vungle_backup_rule = 2131558401;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = new int[]{2130837504, 2130837505, 2130837506};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130837507};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837509, 2130837516, 2130837517, 2130837518, 2130837531};

        private styleable() {
        }
    }
}
