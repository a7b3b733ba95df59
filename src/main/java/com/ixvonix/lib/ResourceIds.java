/*
 * Integer resource identifiers grouped by kind into nested classes, used where code looks a
 * resource up by number, as DescriptionAnimator does with Id.description_layout. Most nested
 * classes hold plain constants. Styleable holds attribute-id arrays together with index constants
 * that give each attribute's position in its array, for picking values out of the result of
 * styling with that array. PagerIndicator, SliderLayout and Themes are built from Attr fields,
 * while FontFamilyFont and FontFamily repeat the same numbers as literals.
 */
package com.ixvonix.lib;

/**
 * 布局R自定义
 */
public final class ResourceIds {

    /**
     * Dimension ids; each value is only an identifier to pass to a resource lookup, not a size in
     * pixels or dp.
     */
    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 2131361931;
        public static final int compat_button_inset_vertical_material = 2131361932;
        public static final int compat_button_padding_horizontal_material = 2131361933;
        public static final int compat_button_padding_vertical_material = 2131361934;
        public static final int compat_control_corner_material = 2131361935;
        public static final int notification_action_icon_size = 2131362101;
        public static final int notification_action_text_size = 2131362102;
        public static final int notification_big_circle_margin = 2131362103;
        public static final int notification_content_margin_start = 2131361855;
        public static final int notification_large_icon_height = 2131362104;
        public static final int notification_large_icon_width = 2131362105;
        public static final int notification_main_column_padding_top = 2131361856;
        public static final int notification_media_narrow_margin = 2131361857;
        public static final int notification_right_icon_size = 2131362106;
        public static final int notification_right_side_padding_top = 2131361853;
        public static final int notification_small_icon_background_padding = 2131362107;
        public static final int notification_small_icon_size_as_large = 2131362108;
        public static final int notification_subtext_size = 2131362109;
        public static final int notification_top_pad = 2131362110;
        public static final int notification_top_pad_large_text = 2131362111;
    }

    /**
     * View ids for findViewById and layout references; description_layout is the id
     * DescriptionAnimator looks up in the slider layout to hide, show and slide it.
     */
    public static final class Id {
        public static final int Accordion = 2131820759;
        public static final int Background2Foreground = 2131820760;
        public static final int CubeIn = 2131820761;
        public static final int Default = 2131820762;
        public static final int DepthPage = 2131820763;
        public static final int Fade = 2131820764;
        public static final int FlipHorizontal = 2131820765;
        public static final int FlipPage = 2131820766;
        public static final int Foreground2Background = 2131820767;
        public static final int RotateDown = 2131820768;
        public static final int RotateUp = 2131820769;
        public static final int Stack = 2131820770;
        public static final int Tablet = 2131820771;
        public static final int ZoomIn = 2131820772;
        public static final int ZoomOut = 2131820773;
        public static final int ZoomOutSlide = 2131820774;
        public static final int action0 = 2131821166;
        public static final int action_container = 2131821163;
        public static final int action_divider = 2131821170;
        public static final int action_image = 2131821164;
        public static final int action_text = 2131821165;
        public static final int actions = 2131821179;
        public static final int async = 2131820628;
        public static final int blocking = 2131820629;
        public static final int cancel_action = 2131821167;
        public static final int chronometer = 2131821175;
        public static final int daimajia_indicator_wrapper = 2131821046;
        public static final int daimajia_slider_image = 2131821227;
        public static final int daimajia_slider_viewpager = 2131821241;
        public static final int default_bottom_left_indicator = 2131821244;
        public static final int default_bottom_right_indicator = 2131821243;
        public static final int default_center_bottom_indicator = 2131821242;
        public static final int default_center_top_indicator = 2131821245;
        public static final int default_center_top_left_indicator = 2131821247;
        public static final int default_center_top_right_indicator = 2131821246;
        public static final int description = 2131821230;
        /**
         * Changing this value changes which child DescriptionAnimator finds; if no view carries
         * it, every callback there does nothing.
         */
        public static final int description_layout = 2131821229;
        public static final int end_padder = 2131821181;
        public static final int forever = 2131820630;
        public static final int icon = 2131820814;
        public static final int icon_group = 2131821180;
        public static final int info = 2131821176;
        /**
         * visible and invisible are resource ids, not the View.VISIBLE or View.INVISIBLE flags
         * that setVisibility takes.
         */
        public static final int invisible = 2131820580;
        public static final int italic = 2131820631;
        public static final int line1 = 2131820552;
        public static final int line3 = 2131820553;
        public static final int loading_bar = 2131821228;
        public static final int media_actions = 2131821169;
        public static final int normal = 2131820595;
        public static final int notification_background = 2131821177;
        public static final int notification_main_column = 2131821172;
        public static final int notification_main_column_container = 2131821171;
        public static final int oval = 2131820753;
        public static final int rect = 2131820754;
        public static final int right_icon = 2131821178;
        public static final int right_side = 2131821173;
        public static final int status_bar_latest_event_content = 2131821168;
        public static final int text = 2131820561;
        public static final int text2 = 2131820562;
        public static final int time = 2131821174;
        public static final int title = 2131820565;
        public static final int visible = 2131820752;
    }

    /**
     * Color ids; like the other groups they identify a resource and hold no color value
     * themselves.
     */
    public static final class Color {
        public static final int notification_action_color_filter = 2131755008;
        public static final int notification_icon_bg_color = 2131755259;
        public static final int notification_material_background_media_default_color = 2131755260;
        public static final int primary_text_default_material_dark = 2131755273;
        public static final int ripple_material_light = 2131755280;
        public static final int secondary_text_default_material_dark = 2131755286;
        public static final int secondary_text_default_material_light = 2131755287;
    }

    /**
     * Drawable ids; each value is a lookup key, not image data.
     */
    public static final class Drawable {
        public static final int indicator_corner_bg = 2130838983;
        public static final int notification_action_background = 2130839114;
        public static final int notification_bg = 2130839115;
        public static final int notification_bg_low = 2130839116;
        public static final int notification_bg_low_normal = 2130839117;
        public static final int notification_bg_low_pressed = 2130839118;
        public static final int notification_bg_normal = 2130839119;
        public static final int notification_bg_normal_pressed = 2130839120;
        public static final int notification_icon_background = 2130839122;
        public static final int notification_template_icon_bg = 2130839262;
        public static final int notification_template_icon_low_bg = 2130839263;
        public static final int notification_tile_bg = 2130839123;
        public static final int notify_panel_notification_icon_bg = 2130839124;
    }

    /**
     * A nested class named String would hide java.lang.String for code in this file, which the
     * name StringRes avoids.
     */
    public static final class StringRes {
        public static final int status_bar_notification_info_overflow = 2131296302;
    }

    /**
     * Layout ids passed to inflation; each names a layout resource, not a view.
     */
    public static final class Layout {
        public static final int indicator_layout = 2130968684;
        public static final int notification_action = 2130968757;
        public static final int notification_action_tombstone = 2130968758;
        public static final int notification_media_action = 2130968759;
        public static final int notification_media_cancel_action = 2130968760;
        public static final int notification_template_big_media = 2130968761;
        public static final int notification_template_big_media_custom = 2130968762;
        public static final int notification_template_big_media_narrow = 2130968763;
        public static final int notification_template_big_media_narrow_custom = 2130968764;
        public static final int notification_template_custom_big = 2130968765;
        public static final int notification_template_icon_group = 2130968766;
        public static final int notification_template_lines_media = 2130968767;
        public static final int notification_template_media = 2130968768;
        public static final int notification_template_media_custom = 2130968769;
        public static final int notification_template_part_chronometer = 2130968770;
        public static final int notification_template_part_time = 2130968771;
        public static final int render_type_default = 2130968794;
        public static final int render_type_text = 2130968795;
        public static final int slider_layout = 2130968802;
    }

    /**
     * Attribute ids. PagerIndicator, SliderLayout and Themes in Styleable copy these fields, so
     * changing one here changes the matching array entry. FontFamilyFont and FontFamily keep their
     * own literals.
     */
    public static final class Attr {
        public static final int PagerIndicatorStyle = 2130772795;
        public static final int SliderStyle = 2130772794;
        public static final int auto_cycle = 2130772729;
        public static final int font = 2130772344;
        public static final int fontProviderAuthority = 2130772337;
        public static final int fontProviderCerts = 2130772340;
        public static final int fontProviderFetchStrategy = 2130772341;
        public static final int fontProviderFetchTimeout = 2130772342;
        public static final int fontProviderPackage = 2130772338;
        public static final int fontProviderQuery = 2130772339;
        public static final int fontStyle = 2130772343;
        public static final int fontWeight = 2130772345;
        public static final int indicator_visibility = 2130772728;
        public static final int padding_bottom = 2130772611;
        public static final int padding_left = 2130772608;
        public static final int padding_right = 2130772609;
        public static final int padding_top = 2130772610;
        public static final int pager_animation = 2130772730;
        public static final int pager_animation_span = 2130772731;
        public static final int selected_color = 2130772600;
        public static final int selected_drawable = 2130772602;
        public static final int selected_height = 2130772605;
        public static final int selected_padding_bottom = 2130772615;
        public static final int selected_padding_left = 2130772612;
        public static final int selected_padding_right = 2130772613;
        public static final int selected_padding_top = 2130772614;
        public static final int selected_width = 2130772604;
        public static final int shape = 2130772599;
        public static final int unselected_color = 2130772601;
        public static final int unselected_drawable = 2130772603;
        public static final int unselected_height = 2130772607;
        public static final int unselected_padding_bottom = 2130772619;
        public static final int unselected_padding_left = 2130772616;
        public static final int unselected_padding_right = 2130772617;
        public static final int unselected_padding_top = 2130772618;
        public static final int unselected_width = 2130772606;
        public static final int visibility = 2130772598;
    }

    /**
     * Style ids; each refers to a style resource and holds no attribute values itself.
     */
    public static final class Style {
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131427511;
        public static final int AndroidImageSlider_Corner_Oval_Orange = 2131427512;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131427513;
        public static final int TextAppearance_Compat_Notification = 2131427479;
        public static final int TextAppearance_Compat_Notification_Info = 2131427480;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427481;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427712;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427713;
        public static final int TextAppearance_Compat_Notification_Media = 2131427482;
        public static final int TextAppearance_Compat_Notification_Time = 2131427483;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427484;
        public static final int TextAppearance_Compat_Notification_Title = 2131427485;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427486;
        public static final int Widget_Compat_NotificationActionContainer = 2131427487;
        public static final int Widget_Compat_NotificationActionText = 2131427488;
    }

    /**
     * Boolean resource id; read it through a resource lookup, because the constant itself is not
     * the boolean.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2131558402;
    }

    /**
     * Integer resource ids, named IntegerRes so they do not hide java.lang.Integer here; the
     * stored integers come from a resource lookup, not from these constants.
     */
    public static final class IntegerRes {
        public static final int cancel_button_image_alpha = 2131492878;
        public static final int status_bar_notification_info_maxnum = 2131492919;
    }

    /**
     * Each array lists attribute ids in ascending order, and each Name_attr constant is that
     * attribute's index in the Name array; reordering an array means renumbering its constants.
     */
    public static final class Styleable {
        /**
         * Holds the values of Attr.fontStyle, Attr.font and Attr.fontWeight in that order, so
         * FontFamilyFont_fontStyle is 0, FontFamilyFont_font is 1 and FontFamilyFont_fontWeight is
         * 2.
         */
        public static final int[] FontFamilyFont = { 2130772343, 2130772344, 2130772345 };
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Same literal values as Attr.fontProviderAuthority, Package, Query, Certs, FetchStrategy
         * and FetchTimeout, in that order, which is why Authority is 0, Package 1, Query 2, Certs
         * 3, FetchStrategy 4 and FetchTimeout 5.
         */
        public static final int[] FontFamily = { 2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * Twenty-two entries: visibility and shape, then selected and unselected color, selected
         * and unselected drawable, selected width and height, and unselected width and height.
         * After those come the plain paddings, the selected paddings and the unselected paddings,
         * each left, right, top, bottom. For example, padding_top sits at index 12 and
         * unselected_padding_bottom at 21.
         */
        public static final int[] PagerIndicator = new int[] {
                Attr.visibility, Attr.shape, Attr.selected_color, Attr.unselected_color, Attr.selected_drawable, Attr.unselected_drawable, Attr.selected_width, Attr.selected_height, Attr.unselected_width, Attr.unselected_height, Attr.padding_left, Attr.padding_right, Attr.padding_top, Attr.padding_bottom, Attr.selected_padding_left, Attr.selected_padding_right, Attr.selected_padding_top, Attr.selected_padding_bottom, Attr.unselected_padding_left, Attr.unselected_padding_right, Attr.unselected_padding_top, Attr.unselected_padding_bottom};
        /**
         * Constants are listed alphabetically, not by index; the index is the position in the
         * array above, e.g. padding_bottom is the 14th entry, index 13.
         */
        public static final int PagerIndicator_padding_bottom = 13;
        public static final int PagerIndicator_padding_left = 10;
        public static final int PagerIndicator_padding_right = 11;
        public static final int PagerIndicator_padding_top = 12;
        public static final int PagerIndicator_selected_color = 2;
        public static final int PagerIndicator_selected_drawable = 4;
        public static final int PagerIndicator_selected_height = 7;
        public static final int PagerIndicator_selected_padding_bottom = 17;
        public static final int PagerIndicator_selected_padding_left = 14;
        public static final int PagerIndicator_selected_padding_right = 15;
        public static final int PagerIndicator_selected_padding_top = 16;
        public static final int PagerIndicator_selected_width = 6;
        public static final int PagerIndicator_shape = 1;
        public static final int PagerIndicator_unselected_color = 3;
        public static final int PagerIndicator_unselected_drawable = 5;
        public static final int PagerIndicator_unselected_height = 9;
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        public static final int PagerIndicator_unselected_padding_left = 18;
        public static final int PagerIndicator_unselected_padding_right = 19;
        public static final int PagerIndicator_unselected_padding_top = 20;
        public static final int PagerIndicator_unselected_width = 8;
        public static final int PagerIndicator_visibility = 0;

        /**
         * indicator_visibility, auto_cycle, pager_animation and pager_animation_span sit at
         * indices 0 to 3, matching the constants that follow.
         */
        public static final int[] SliderLayout = new int[]{Attr.indicator_visibility, Attr.auto_cycle, Attr.pager_animation, Attr.pager_animation_span};
        public static final int SliderLayout_auto_cycle = 1;
        public static final int SliderLayout_indicator_visibility = 0;
        public static final int SliderLayout_pager_animation = 2;
        public static final int SliderLayout_pager_animation_span = 3;
        /**
         * SliderStyle comes first, so Themes_SliderStyle is 0 and Themes_PagerIndicatorStyle is 1.
         */
        public static final int[] Themes = new int[]{Attr.SliderStyle, Attr.PagerIndicatorStyle};
        public static final int Themes_PagerIndicatorStyle = 1;
        public static final int Themes_SliderStyle = 0;
    }
}
