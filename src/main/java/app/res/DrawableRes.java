/*
 * Declares the integer identifiers that the rest of the program uses to refer to drawable
 * resources, one public constant per name. No code runs here: each field is a compile-time
 * constant with no state and no required call order, so callers read the values directly. Entries
 * are listed in name order, and their values rise in the same order, from 2131230727 at the top to
 * 2131231126 at the bottom.
 */
package app.res;

/**
 * Every field is a static final int set from a literal, so the Java compiler copies each value
 * into any class that reads it. Changing a value here therefore does not reach already-compiled
 * callers until they are rebuilt too. The same property lets any of these fields serve as a case
 * label in a switch over a resource identifier.
 */
public final class DrawableRes {
    /**
     * All values are positive and stay below Integer.MAX_VALUE (2147483647), the largest being
     * 2131231126. A caller that keeps 0 or -1 to mean no drawable can never mistake that marker
     * for an entry here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * Neighbouring names often differ by exactly one, as abc_btn_check_material at 2131230730 and
     * this entry at 2131230731. That spacing is not a rule of the file, so code should name the
     * constant it wants rather than add an offset to another one.
     */
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    /**
     * Names that differ only in a size suffix still get separate values, here 2131230760,
     * 2131230761 and 2131230762. Choosing a size means choosing a different constant.
     */
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * Consecutive fields are not always consecutive numbers: this value, 2131230812, is followed
     * by 2131230823 on the next entry, a step of eleven. A lookup that walks a numeric range and
     * expects every number to match a field here would meet values with no name in this class.
     */
    public static final int abc_vector_test = 2131230812;

    public static final int avd_hide_password = 2131230823;
    public static final int avd_show_password = 2131230824;
    /**
     * The btn_ entries start at 2131230856, which is 32 above avd_show_password at 2131230824,
     * keeping the rule that a later name always has a larger value.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230856;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230857;
    public static final int btn_checkbox_unchecked_mtrl = 2131230858;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230859;
    public static final int btn_radio_off_mtrl = 2131230860;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230861;
    public static final int btn_radio_on_mtrl = 2131230862;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230863;
    /**
     * The common_ group runs without gaps from 2131230874 to 2131230892, nineteen values for
     * nineteen names. Within this block only, a value minus 2131230874 gives the entry's position.
     */
    public static final int common_full_open_on_phone = 2131230874;
    public static final int common_google_signin_btn_icon_dark = 2131230875;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230876;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230877;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230878;
    public static final int common_google_signin_btn_icon_disabled = 2131230879;
    public static final int common_google_signin_btn_icon_light = 2131230880;
    public static final int common_google_signin_btn_icon_light_focused = 2131230881;
    public static final int common_google_signin_btn_icon_light_normal = 2131230882;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230883;
    public static final int common_google_signin_btn_text_dark = 2131230884;
    public static final int common_google_signin_btn_text_dark_focused = 2131230885;
    public static final int common_google_signin_btn_text_dark_normal = 2131230886;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230887;
    public static final int common_google_signin_btn_text_disabled = 2131230888;
    public static final int common_google_signin_btn_text_light = 2131230889;
    public static final int common_google_signin_btn_text_light_focused = 2131230890;
    public static final int common_google_signin_btn_text_light_normal = 2131230891;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230892;
    /**
     * The design_ entries take six consecutive values, 2131230903 through 2131230908, after a jump
     * of eleven from 2131230892.
     */
    public static final int design_bottom_navigation_item_background = 2131230903;
    public static final int design_fab_background = 2131230904;
    public static final int design_ic_visibility = 2131230905;
    public static final int design_ic_visibility_off = 2131230906;
    public static final int design_password_eye = 2131230907;
    public static final int design_snackbar_background = 2131230908;
    public static final int googleg_disabled_color_18 = 2131230921;
    public static final int googleg_standard_color_18 = 2131230922;
    /**
     * From here to input_bg, values keep ascending but skip numbers: ic_launcher_tr is 2131230943
     * while ic_mtrl_checked_circle is 2131230945, a step of two.
     */
    public static final int ic_launcher_tr = 2131230943;
    public static final int ic_mtrl_checked_circle = 2131230945;
    public static final int ic_mtrl_chip_checked_black = 2131230946;
    public static final int ic_mtrl_chip_checked_circle = 2131230947;
    public static final int ic_mtrl_chip_close_circle = 2131230948;
    /**
     * icon_ sorts after ic_mtrl_ because the underscore character comes before the letter o. The
     * values agree, with 2131230959 following 2131230948.
     */
    public static final int icon_queue = 2131230959;
    public static final int icon_rfid_read = 2131230960;
    public static final int icon_rfid_reading = 2131230961;
    public static final int input_bg = 2131230964;
    public static final int loading_bg = 2131230993;

    public static final int loading_round_dot = 2131230996;
    /**
     * From here down to notify_panel_notification_icon_bg the values run without a gap, 2131231010
     * to 2131231038 for 29 names. mtrl_ continues directly at 2131231017 because material sorts
     * before mtrl. The only longer unbroken stretch is the abc_ block, which covers 86 names from
     * 2131230727 to 2131230812.
     */
    public static final int material_ic_calendar_black_24dp = 2131231010;
    public static final int material_ic_clear_black_24dp = 2131231011;
    public static final int material_ic_edit_black_24dp = 2131231012;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231013;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231014;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231015;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231016;
    public static final int mtrl_dialog_background = 2131231017;
    public static final int mtrl_dropdown_arrow = 2131231018;
    public static final int mtrl_ic_arrow_drop_down = 2131231019;
    public static final int mtrl_ic_arrow_drop_up = 2131231020;
    public static final int mtrl_ic_cancel = 2131231021;
    public static final int mtrl_ic_error = 2131231022;
    public static final int mtrl_popupmenu_background = 2131231023;
    public static final int mtrl_popupmenu_background_dark = 2131231024;
    public static final int mtrl_tabs_default_indicator = 2131231025;
    public static final int navigation_empty_icon = 2131231026;
    /**
     * notification sorts before notify because i comes before y as the sixth letter. The values
     * match that order, with 2131231037 coming before 2131231038.
     */
    public static final int notification_action_background = 2131231027;
    public static final int notification_bg = 2131231028;
    public static final int notification_bg_low = 2131231029;
    public static final int notification_bg_low_normal = 2131231030;
    public static final int notification_bg_low_pressed = 2131231031;
    public static final int notification_bg_normal = 2131231032;
    public static final int notification_bg_normal_pressed = 2131231033;
    public static final int notification_icon_background = 2131231034;
    public static final int notification_template_icon_bg = 2131231035;
    public static final int notification_template_icon_low_bg = 2131231036;
    public static final int notification_tile_bg = 2131231037;
    public static final int notify_panel_notification_icon_bg = 2131231038;

    /**
     * This value, 2131231080, stands 42 above the previous entry, so no neighbour can be reached
     * from it by a fixed step.
     */
    public static final int reddot_msg = 2131231080;

    /**
     * This value, 2131231115, is 35 above reddot_msg and keeps the ascending order across the
     * blank lines.
     */
    public static final int test_custom_background = 2131231115;

    /**
     * The tooltip pair takes 2131231121 and 2131231122, six above test_custom_background.
     */
    public static final int tooltip_frame_dark = 2131231121;
    public static final int tooltip_frame_light = 2131231122;
    /**
     * This is the last and largest value, 2131231126, four above tooltip_frame_light. A new name
     * that sorts after this one keeps the file's ascending order only if its value is larger than
     * this.
     */
    public static final int wechatpay = 2131231126;
}
