package com.commonsware.cwac.camera;

public final class R {
  public static final class xml {
    public static final int cwac_camera_profile_htc_htc_mecha = 2131165184;
    public static final int cwac_camera_profile_htc_m7 = 2131165185;
    public static final int cwac_camera_profile_motorola_xt910_rtanz = 2131165186;
    public static final int cwac_camera_profile_samsung_corsicadd = 2131165187;
    public static final int cwac_camera_profile_samsung_d2att = 2131165188;
    public static final int cwac_camera_profile_samsung_d2spr = 2131165189;
    public static final int cwac_camera_profile_samsung_d2tmo = 2131165190;
    public static final int cwac_camera_profile_samsung_d2uc = 2131165191;
    public static final int cwac_camera_profile_samsung_d2vzw = 2131165192;
    public static final int cwac_camera_profile_samsung_gd1wifiue = 2131165193;
    public static final int cwac_camera_profile_samsung_ja3gxx = 2131165194;
    public static final int cwac_camera_profile_samsung_jflteuc = 2131165195;
    public static final int cwac_camera_profile_samsung_kyleproxx = 2131165196;
    public static final int cwac_camera_profile_samsung_m0xx = 2131165197;
    public static final int cwac_camera_profile_samsung_m3xx = 2131165198;
    public static final int cwac_camera_profile_samsung_yakju = 2131165199;
  }

  public static final class styleable {
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 2;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
    public static final int CoordinatorLayout_Layout_layout_behavior = 1;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 3;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 6;
    public static final int FontFamilyFont_fontStyle = 5;
    public static final int FontFamilyFont_fontWeight = 7;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    public static final int[] CoordinatorLayout = {2130772471, 2130772472};
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130772473, 2130772474, 2130772475, 2130772476,
        2130772477, 2130772478};
    public static final int[] FontFamily = {2130772537, 2130772538, 2130772539, 2130772540, 2130772541, 2130772542};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130772543,
        2130772544, 2130772545, 2130772546, 2130772547};
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131493373;
    public static final int TextAppearance_Compat_Notification_Info = 2131493374;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131493222;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131493379;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493226;
    public static final int TextAppearance_Compat_Notification_Media = 2131493223;
    public static final int TextAppearance_Compat_Notification_Time = 2131493375;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131493224;
    public static final int TextAppearance_Compat_Notification_Title = 2131493376;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131493225;
    public static final int Widget_Compat_NotificationActionContainer = 2131493377;
    public static final int Widget_Compat_NotificationActionText = 2131493378;
    public static final int Widget_Support_CoordinatorLayout = 2131493372;
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131296358;
  }

  public static final class layout {
    public static final int notification_action = 2130903117;
    public static final int notification_action_tombstone = 2130903118;
    public static final int notification_media_action = 2130903119;
    public static final int notification_media_cancel_action = 2130903120;
    public static final int notification_template_big_media = 2130903121;
    public static final int notification_template_big_media_custom = 2130903122;
    public static final int notification_template_big_media_narrow = 2130903123;
    public static final int notification_template_big_media_narrow_custom = 2130903124;
    public static final int notification_template_custom_big = 2130903125;
    public static final int notification_template_icon_group = 2130903126;
    public static final int notification_template_lines_media = 2130903127;
    public static final int notification_template_media = 2130903128;
    public static final int notification_template_media_custom = 2130903129;
    public static final int notification_template_part_chronometer = 2130903130;
    public static final int notification_template_part_time = 2130903131;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361799;
    public static final int status_bar_notification_info_maxnum = 2131361811;
  }

  public static final class id {
    public static final int action0 = 2131624235;
    public static final int action_container = 2131624232;
    public static final int action_divider = 2131624239;
    public static final int action_image = 2131624233;
    public static final int action_text = 2131624234;
    public static final int actions = 2131624248;
    public static final int async = 2131624058;
    public static final int blocking = 2131624059;
    public static final int bottom = 2131624014;
    public static final int cancel_action = 2131624236;
    public static final int chronometer = 2131624244;
    public static final int end = 2131624001;
    public static final int end_padder = 2131624250;
    public static final int forever = 2131624060;
    public static final int icon = 2131624080;
    public static final int icon_group = 2131624249;
    public static final int info = 2131624245;
    public static final int italic = 2131624061;
    public static final int left = 2131624029;
    public static final int line1 = 2131623964;
    public static final int line3 = 2131623965;
    public static final int media_actions = 2131624238;
    public static final int none = 2131623976;
    public static final int normal = 2131623984;
    public static final int notification_background = 2131624247;
    public static final int notification_main_column = 2131624241;
    public static final int notification_main_column_container = 2131624240;
    public static final int right = 2131624030;
    public static final int right_icon = 2131624246;
    public static final int right_side = 2131624242;
    public static final int start = 2131624031;
    public static final int status_bar_latest_event_content = 2131624237;
    public static final int tag_transition_group = 2131623966;
    public static final int text = 2131623969;
    public static final int text2 = 2131623970;
    public static final int time = 2131624243;
    public static final int title = 2131623971;
    public static final int top = 2131624015;
  }

  public static final class drawable {
    public static final int notification_action_background = 2130838622;
    public static final int notification_bg = 2130838623;
    public static final int notification_bg_low = 2130838624;
    public static final int notification_bg_low_normal = 2130838625;
    public static final int notification_bg_low_pressed = 2130838626;
    public static final int notification_bg_normal = 2130838627;
    public static final int notification_bg_normal_pressed = 2130838628;
    public static final int notification_icon_background = 2130838629;
    public static final int notification_template_icon_bg = 2130839042;
    public static final int notification_template_icon_low_bg = 2130839043;
    public static final int notification_tile_bg = 2130838630;
    public static final int notify_panel_notification_icon_bg = 2130838632;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131558609;
    public static final int compat_button_inset_vertical_material = 2131558610;
    public static final int compat_button_padding_horizontal_material = 2131558611;
    public static final int compat_button_padding_vertical_material = 2131558612;
    public static final int compat_control_corner_material = 2131558613;
    public static final int notification_action_icon_size = 2131558616;
    public static final int notification_action_text_size = 2131558617;
    public static final int notification_big_circle_margin = 2131558618;
    public static final int notification_content_margin_start = 2131558606;
    public static final int notification_large_icon_height = 2131558619;
    public static final int notification_large_icon_width = 2131558620;
    public static final int notification_main_column_padding_top = 2131558607;
    public static final int notification_media_narrow_margin = 2131558608;
    public static final int notification_right_icon_size = 2131558621;
    public static final int notification_right_side_padding_top = 2131558605;
    public static final int notification_small_icon_background_padding = 2131558622;
    public static final int notification_small_icon_size_as_large = 2131558623;
    public static final int notification_subtext_size = 2131558624;
    public static final int notification_top_pad = 2131558625;
    public static final int notification_top_pad_large_text = 2131558626;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131427424;
    public static final int notification_icon_bg_color = 2131427425;
    public static final int notification_material_background_media_default_color = 2131427400;
    public static final int primary_text_default_material_dark = 2131427384;
    public static final int ripple_material_light = 2131427389;
    public static final int secondary_text_default_material_dark = 2131427390;
    public static final int secondary_text_default_material_light = 2131427391;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131689472;
  }

  public static final class attr {
    public static final int coordinatorLayoutStyle = 2130772470;
    public static final int font = 2130772544;
    public static final int fontProviderAuthority = 2130772537;
    public static final int fontProviderCerts = 2130772540;
    public static final int fontProviderFetchStrategy = 2130772541;
    public static final int fontProviderFetchTimeout = 2130772542;
    public static final int fontProviderPackage = 2130772538;
    public static final int fontProviderQuery = 2130772539;
    public static final int fontStyle = 2130772543;
    public static final int fontWeight = 2130772545;
    public static final int keylines = 2130772471;
    public static final int layout_anchor = 2130772474;
    public static final int layout_anchorGravity = 2130772476;
    public static final int layout_behavior = 2130772473;
    public static final int layout_dodgeInsetEdges = 2130772478;
    public static final int layout_insetEdge = 2130772477;
    public static final int layout_keyline = 2130772475;
    public static final int statusBarBackground = 2130772472;
  }
}
