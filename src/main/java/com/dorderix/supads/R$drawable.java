/*
 * Defines a table of named int constants, one per drawable name, which other code passes around in
 * place of the names. The class has no methods and no state beyond its public static final fields,
 * so no call order applies. Each value is a compile-time constant, so Java copies it into every
 * class that reads it when that class is compiled, and a class compiled earlier keeps the number
 * it saw then. Fields are listed in alphabetical order of name, not of value, so neighbouring
 * lines can hold numbers that are far apart.
 */
package com.dorderix.supads;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and no instance is needed to read them.
 * Because the fields are constant variables, they can also serve as case labels in a switch.
 */
public final class R$drawable {
    /**
     * The abc_ fields from here to abc_vector_test form one unbroken run that rises by one per
     * line from 0x7f080015. With 84 names, the last value is 0x7f080015 + 83 = 0x7f080068, which
     * is what abc_vector_test holds. No two fields in this run share a value, so adding a name
     * inside it means checking the numbers of its neighbours.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;
    public static final int abc_action_bar_item_background_material = 0x7f080016;
    public static final int abc_btn_borderless_material = 0x7f080017;
    public static final int abc_btn_check_material = 0x7f080018;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080019;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001a;
    public static final int abc_btn_colored_material = 0x7f08001b;
    public static final int abc_btn_default_mtrl_shape = 0x7f08001c;
    public static final int abc_btn_radio_material = 0x7f08001d;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001e;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001f;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080020;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080021;
    public static final int abc_cab_background_internal_bg = 0x7f080022;
    public static final int abc_cab_background_top_material = 0x7f080023;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080024;
    public static final int abc_control_background_material = 0x7f080025;
    public static final int abc_dialog_material_background = 0x7f080026;
    public static final int abc_edit_text_material = 0x7f080027;
    public static final int abc_ic_ab_back_material = 0x7f080028;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080029;
    public static final int abc_ic_clear_material = 0x7f08002a;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002b;
    public static final int abc_ic_go_search_api_material = 0x7f08002c;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002d;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002e;
    public static final int abc_ic_menu_overflow_material = 0x7f08002f;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080030;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080031;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080032;
    public static final int abc_ic_search_api_material = 0x7f080033;
    public static final int abc_ic_star_black_16dp = 0x7f080034;
    public static final int abc_ic_star_black_36dp = 0x7f080035;
    public static final int abc_ic_star_black_48dp = 0x7f080036;
    public static final int abc_ic_star_half_black_16dp = 0x7f080037;
    public static final int abc_ic_star_half_black_36dp = 0x7f080038;
    public static final int abc_ic_star_half_black_48dp = 0x7f080039;
    public static final int abc_ic_voice_search_api_material = 0x7f08003a;
    public static final int abc_item_background_holo_dark = 0x7f08003b;
    public static final int abc_item_background_holo_light = 0x7f08003c;
    public static final int abc_list_divider_material = 0x7f08003d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08003e;
    public static final int abc_list_focused_holo = 0x7f08003f;
    public static final int abc_list_longpressed_holo = 0x7f080040;
    public static final int abc_list_pressed_holo_dark = 0x7f080041;
    public static final int abc_list_pressed_holo_light = 0x7f080042;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080043;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080044;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080045;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080046;
    public static final int abc_list_selector_holo_dark = 0x7f080047;
    public static final int abc_list_selector_holo_light = 0x7f080048;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080049;
    public static final int abc_popup_background_mtrl_mult = 0x7f08004a;
    public static final int abc_ratingbar_indicator_material = 0x7f08004b;
    public static final int abc_ratingbar_material = 0x7f08004c;
    public static final int abc_ratingbar_small_material = 0x7f08004d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080050;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080051;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080052;
    public static final int abc_seekbar_thumb_material = 0x7f080053;
    public static final int abc_seekbar_tick_mark_material = 0x7f080054;
    public static final int abc_seekbar_track_material = 0x7f080055;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080056;
    public static final int abc_spinner_textfield_background_material = 0x7f080057;
    public static final int abc_switch_thumb_material = 0x7f080058;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080059;
    public static final int abc_tab_indicator_material = 0x7f08005a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005b;
    public static final int abc_text_cursor_material = 0x7f08005c;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005d;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005e;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005f;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080060;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080061;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080062;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080063;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080064;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080065;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080066;
    public static final int abc_textfield_search_material = 0x7f080067;
    /**
     * abc_vector_test closes the abc_ run. The next field by name, bg_round_blue, jumps to
     * 0x7f080486, so neighbours in alphabetical order need not be neighbours in value.
     */
    public static final int abc_vector_test = 0x7f080068;
    /**
     * bg_round_blue and bg_round_white hold 0x7f080486 and 0x7f080487. They sit directly after the
     * live_loading_ pair and directly before supads_check_agree_pp_ua_selector at 0x7f080488. By
     * value they belong to the same stretch as the supads_ fields, even though they are listed far
     * from them.
     */
    public static final int bg_round_blue = 0x7f080486;
    public static final int bg_round_white = 0x7f080487;
    /**
     * gdt_ic_express_pause and gdt_ic_express_play hold 0x7f080505 and 0x7f080506, which is one
     * and two below tt_ad_logo at 0x7f080507. They come straight after ttdownloader_icon_yes at
     * 0x7f080504, so they fill the numbers between the ttdownloader_ run and the higher tt_ run.
     */
    public static final int gdt_ic_express_pause = 0x7f080505;
    public static final int gdt_ic_express_play = 0x7f080506;
    /**
     * These two launcher fields differ from every other field in this file in their third byte,
     * 0x06 instead of 0x08. For example, compare 0x7f060059 here with 0x7f080015 for
     * abc_ab_share_pack_mtrl_alpha. Any grouping of these ids by that byte separates the pair from
     * the rest.
     */
    public static final int ic_launcher_background = 0x7f060059;
    public static final int ic_launcher_foreground = 0x7f06005a;
    /**
     * live_loading_anim at 0x7f080484 and live_loading_background at 0x7f080485 are the lowest
     * numbers of the stretch that continues through bg_round_ and into supads_.
     */
    public static final int live_loading_anim = 0x7f080484;
    public static final int live_loading_background = 0x7f080485;
    /**
     * The notification_ and notify_ fields form a run of twelve, from 0x7f0802cb to 0x7f0802d6
     * (0xd6 - 0xcb = 11, plus one). This run is apart from every other group here.
     * notify_panel_notification_icon_bg ends it both by name and by value, since "notify_" sorts
     * after "notification_".
     */
    public static final int notification_action_background = 0x7f0802cb;
    public static final int notification_bg = 0x7f0802cc;
    public static final int notification_bg_low = 0x7f0802cd;
    public static final int notification_bg_low_normal = 0x7f0802ce;
    public static final int notification_bg_low_pressed = 0x7f0802cf;
    public static final int notification_bg_normal = 0x7f0802d0;
    public static final int notification_bg_normal_pressed = 0x7f0802d1;
    public static final int notification_icon_background = 0x7f0802d2;
    public static final int notification_template_icon_bg = 0x7f0802d3;
    public static final int notification_template_icon_low_bg = 0x7f0802d4;
    public static final int notification_tile_bg = 0x7f0802d5;
    public static final int notify_panel_notification_icon_bg = 0x7f0802d6;
    /**
     * The supads_ fields run from 0x7f080488 to 0x7f0804cf, rising by one per line in name order.
     * That covers 72 names (0x4cf - 0x488 = 71, plus one). The four supads_ic_exchange_ fields are
     * the exception and lie outside this range.
     */
    public static final int supads_check_agree_pp_ua_selector = 0x7f080488;
    public static final int supads_comment_header = 0x7f080489;
    public static final int supads_comment_header_bird = 0x7f08048a;
    public static final int supads_comment_header_dots = 0x7f08048b;
    public static final int supads_comment_header_niuniu = 0x7f08048c;
    public static final int supads_comment_header_noya = 0x7f08048d;
    public static final int supads_comment_header_rain = 0x7f08048e;
    public static final int supads_comment_header_show = 0x7f08048f;
    public static final int supads_comment_header_snowy = 0x7f080490;
    public static final int supads_edittext_bottom_line = 0x7f080491;
    public static final int supads_enjoy_vip_open = 0x7f080492;
    public static final int supads_ic_about = 0x7f080493;
    public static final int supads_ic_adscore = 0x7f080494;
    public static final int supads_ic_backward = 0x7f080495;
    public static final int supads_ic_check_circle = 0x7f080496;
    public static final int supads_ic_check_circle_blue_checked = 0x7f080497;
    public static final int supads_ic_check_circle_blue_unchecked = 0x7f080498;
    public static final int supads_ic_check_circle_green = 0x7f080499;
    public static final int supads_ic_close = 0x7f08049a;
    public static final int supads_ic_close_circle = 0x7f08049b;
    public static final int supads_ic_comment = 0x7f08049c;
    public static final int supads_ic_crown = 0x7f08049d;
    public static final int supads_ic_crown_black_16 = 0x7f08049e;
    public static final int supads_ic_crown_gold_16 = 0x7f08049f;
    public static final int supads_ic_del_account = 0x7f0804a0;
    /**
     * The four supads_ic_exchange_ fields break the supads_ run: they hold 0x7f08056f to
     * 0x7f080572, directly after tt_white_slide_up at 0x7f08056e. supads_ic_feedback on the
     * following line returns to 0x7f0804a1, one past supads_ic_del_account at 0x7f0804a0. A new
     * supads_ name sorted among these therefore cannot take its number from the line above.
     */
    public static final int supads_ic_exchange_1 = 0x7f08056f;
    public static final int supads_ic_exchange_2 = 0x7f080570;
    public static final int supads_ic_exchange_3 = 0x7f080571;
    public static final int supads_ic_exchange_4 = 0x7f080572;
    public static final int supads_ic_feedback = 0x7f0804a1;
    public static final int supads_ic_permission = 0x7f0804a2;
    public static final int supads_ic_personalize = 0x7f0804a3;
    public static final int supads_ic_pp = 0x7f0804a4;
    public static final int supads_ic_sdk_collect = 0x7f0804a5;
    public static final int supads_ic_ua = 0x7f0804a6;
    public static final int supads_ic_user = 0x7f0804a7;
    public static final int supads_ic_user_collect = 0x7f0804a8;
    public static final int supads_ic_vertical_block = 0x7f0804a9;
    public static final int supads_ic_wxpay = 0x7f0804aa;
    public static final int supads_image_account_avatar = 0x7f0804ab;
    public static final int supads_image_account_fit_avatar = 0x7f0804ac;
    public static final int supads_image_account_header = 0x7f0804ad;
    public static final int supads_image_account_header2 = 0x7f0804ae;
    public static final int supads_image_vip_right_items = 0x7f0804af;
    public static final int supads_pic_vipicon = 0x7f0804b0;
    public static final int supads_radio_vip_selector = 0x7f0804b1;
    /**
     * The supads_round_button_5star_ suffixes repeat those of supads_comment_header_ in the same
     * order: plain, bird, dots, niuniu, noya, rain, show and snowy. Each header field's value sits
     * 0x29 below its button counterpart, for example 0x7f080489 against 0x7f0804b2.
     */
    public static final int supads_round_button_5star = 0x7f0804b2;
    public static final int supads_round_button_5star_bird = 0x7f0804b3;
    public static final int supads_round_button_5star_dots = 0x7f0804b4;
    public static final int supads_round_button_5star_niuniu = 0x7f0804b5;
    public static final int supads_round_button_5star_noya = 0x7f0804b6;
    public static final int supads_round_button_5star_rain = 0x7f0804b7;
    public static final int supads_round_button_5star_show = 0x7f0804b8;
    public static final int supads_round_button_5star_snowy = 0x7f0804b9;
    public static final int supads_round_button_adscore = 0x7f0804ba;
    public static final int supads_round_button_agree = 0x7f0804bb;
    public static final int supads_round_button_commit = 0x7f0804bc;
    public static final int supads_round_button_disagree = 0x7f0804bd;
    public static final int supads_round_button_pay = 0x7f0804be;
    public static final int supads_round_button_prime = 0x7f0804bf;
    public static final int supads_round_button_white = 0x7f0804c0;
    public static final int supads_round_colors = 0x7f0804c1;
    public static final int supads_round_dialog_adscore = 0x7f0804c2;
    public static final int supads_round_dialog_adscore_item = 0x7f0804c3;
    public static final int supads_round_dialog_comment = 0x7f0804c4;
    public static final int supads_round_dialog_exit = 0x7f0804c5;
    public static final int supads_round_dialog_login = 0x7f0804c6;
    public static final int supads_round_gray5 = 0x7f0804c7;
    public static final int supads_round_gray_10 = 0x7f0804c8;
    public static final int supads_round_logout = 0x7f0804c9;
    public static final int supads_round_orange = 0x7f0804ca;
    public static final int supads_round_transparent = 0x7f0804cb;
    public static final int supads_round_transparent_20 = 0x7f0804cc;
    public static final int supads_round_yellow_10 = 0x7f0804cd;
    public static final int supads_round_yellow_20 = 0x7f0804ce;
    public static final int supads_vip_header = 0x7f0804cf;
    /**
     * tooltip_frame_dark and tooltip_frame_light hold 0x7f0803a8 and 0x7f0803a9, a pair that lies
     * between the notification_ run and the higher runs without touching either.
     */
    public static final int tooltip_frame_dark = 0x7f0803a8;
    public static final int tooltip_frame_light = 0x7f0803a9;
    /**
     * The tt_ fields mix two value ranges. The lower one runs from 0x7f0804d0 (this field) to
     * 0x7f0804f9 (tt_wriggle_union_white). The higher one runs from 0x7f080507 (tt_ad_logo) to
     * 0x7f08056e (tt_white_slide_up). Within each range, values rise in the same order as the
     * names, but alphabetical order weaves the two together.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 0x7f0804d0;
    /**
     * tt_ad_logo follows a lower-range field yet holds 0x7f080507, which is 0x37 = 55 above the
     * 0x7f0804d0 on the line before. This is the first case where a tt_ line switches from the
     * lower range to the higher one.
     */
    public static final int tt_ad_logo = 0x7f080507;
    public static final int tt_ad_logo_backup = 0x7f080508;
    public static final int tt_ad_logo_new = 0x7f080509;
    public static final int tt_ad_logo_small = 0x7f08050a;
    /**
     * tt_ad_skip_btn_bg returns to the lower range at 0x7f0804d1, one past
     * tt_ad_download_progress_bar_horizontal. The four tt_ad_logo fields between them sit in the
     * higher range.
     */
    public static final int tt_ad_skip_btn_bg = 0x7f0804d1;
    public static final int tt_adapter_baidu_logo = 0x7f08050b;
    public static final int tt_adapter_gdt_logo = 0x7f08050c;
    public static final int tt_adapter_ks_logo = 0x7f08050d;
    public static final int tt_adl_action_bg = 0x7f0804d2;
    public static final int tt_adl_action_new_bg = 0x7f0804d3;
    public static final int tt_adl_download_progress_bar_horizontal = 0x7f0804d4;
    public static final int tt_adl_download_progress_bar_horizontal_new = 0x7f0804d5;
    public static final int tt_adl_install_action_bg = 0x7f0804d6;
    public static final int tt_app_detail_back_btn = 0x7f08050e;
    public static final int tt_app_detail_black = 0x7f08050f;
    public static final int tt_app_detail_info = 0x7f080510;
    /**
     * The seven tt_appdownloader_ fields continue the lower range without a gap, from 0x7f0804d7
     * to 0x7f0804dd. They pick up directly after tt_adl_install_action_bg at 0x7f0804d6, although
     * three higher-range tt_app_detail_ fields are listed between them.
     */
    public static final int tt_appdownloader_action_bg = 0x7f0804d7;
    public static final int tt_appdownloader_action_new_bg = 0x7f0804d8;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f0804d9;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f0804da;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f0804db;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f0804dc;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f0804dd;
    public static final int tt_arrow_down = 0x7f080511;
    public static final int tt_arrow_left = 0x7f080512;
    public static final int tt_arrow_right = 0x7f080513;
    public static final int tt_arrow_up = 0x7f080514;
    public static final int tt_back_video = 0x7f080515;
    public static final int tt_blue_hand = 0x7f080516;
    public static final int tt_browser_progress_style = 0x7f0804de;
    public static final int tt_close_btn = 0x7f080517;
    public static final int tt_close_move_details_normal = 0x7f080518;
    public static final int tt_copy_privacy_url_btn = 0x7f080519;
    public static final int tt_coupon_bg = 0x7f08051a;
    public static final int tt_dislike_icon = 0x7f08051b;
    public static final int tt_dislike_icon2 = 0x7f08051c;
    public static final int tt_dislike_icon_inter_night = 0x7f08051d;
    public static final int tt_dislike_icon_night = 0x7f08051e;
    public static final int tt_download_btn_bg = 0x7f08051f;
    public static final int tt_download_dialog_btn_bg = 0x7f080520;
    public static final int tt_ecomm_page_backup_img = 0x7f080521;
    public static final int tt_ecomm_page_btn_bg = 0x7f080522;
    public static final int tt_ecomm_page_line = 0x7f080523;
    public static final int tt_enlarge_video = 0x7f080524;
    public static final int tt_forward_video = 0x7f080525;
    /**
     * tt_ic_back_light, tt_ic_top_again_bg and tt_ic_top_arrow_right hold 0x7f0804df to
     * 0x7f0804e1. They follow tt_browser_progress_style at 0x7f0804de in the lower range, even
     * though nineteen higher-range lines separate them in the list.
     */
    public static final int tt_ic_back_light = 0x7f0804df;
    public static final int tt_ic_top_again_bg = 0x7f0804e0;
    public static final int tt_ic_top_arrow_right = 0x7f0804e1;
    public static final int tt_icon_live_video = 0x7f080526;
    public static final int tt_im_fs_handle = 0x7f080527;
    public static final int tt_im_fs_tip = 0x7f080528;
    public static final int tt_live_ad_loading_btn_status = 0x7f080529;
    public static final int tt_live_ad_status_icon = 0x7f08052a;
    public static final int tt_live_avatar_bg = 0x7f08052b;
    public static final int tt_live_feed_status_icon = 0x7f08052c;
    public static final int tt_live_icon_red = 0x7f08052d;
    public static final int tt_live_loading = 0x7f08052e;
    public static final int tt_live_video_loading_progress = 0x7f0804e2;
    public static final int tt_lu_backup_img = 0x7f08052f;
    public static final int tt_mute = 0x7f080530;
    public static final int tt_new_pause_video = 0x7f080531;
    public static final int tt_new_play_video = 0x7f080532;
    public static final int tt_normalscreen_loading = 0x7f080533;
    public static final int tt_open_app_detail_download_btn_bg = 0x7f080534;
    public static final int tt_open_app_detail_list_item = 0x7f080535;
    public static final int tt_play_movebar_textpage = 0x7f0804e3;
    public static final int tt_playable_btn_bk = 0x7f0804e4;
    public static final int tt_playable_game_icon = 0x7f080536;
    public static final int tt_ratingbar_empty_star2 = 0x7f080537;
    public static final int tt_ratingbar_full_star2 = 0x7f080538;
    public static final int tt_refreshing_video_textpage = 0x7f0804e5;
    public static final int tt_refreshing_video_textpage_normal = 0x7f080539;
    public static final int tt_refreshing_video_textpage_pressed = 0x7f08053a;
    public static final int tt_retain_gift = 0x7f08053b;
    public static final int tt_reward_again_gift = 0x7f08053c;
    /**
     * tt_reward_auth_gold_icon holds the lower-range value 0x7f0804e6. Yet it is listed between
     * tt_reward_again_gift at 0x7f08053c and tt_reward_box_time_bg at 0x7f08053d, which are
     * consecutive higher-range values.
     */
    public static final int tt_reward_auth_gold_icon = 0x7f0804e6;
    public static final int tt_reward_box_time_bg = 0x7f08053d;
    public static final int tt_reward_browse_multi_icon = 0x7f08053e;
    public static final int tt_reward_chest_box = 0x7f08053f;
    public static final int tt_reward_chest_btn_bg = 0x7f0804e7;
    public static final int tt_reward_chest_gift2 = 0x7f080540;
    public static final int tt_reward_chest_gift_open2 = 0x7f080541;
    public static final int tt_reward_chest_tip = 0x7f0804e8;
    public static final int tt_reward_coin = 0x7f080542;
    public static final int tt_reward_dislike_icon = 0x7f080543;
    public static final int tt_reward_full_feedback = 0x7f080544;
    public static final int tt_reward_full_mute = 0x7f080545;
    public static final int tt_reward_full_unmute = 0x7f080546;
    public static final int tt_right_arrow = 0x7f080547;
    public static final int tt_saas_close = 0x7f080548;
    public static final int tt_shadow_fullscreen_top = 0x7f080549;
    public static final int tt_shop_page_red_bag = 0x7f08054a;
    public static final int tt_shop_page_return = 0x7f08054b;
    public static final int tt_shrink_fullscreen = 0x7f08054c;
    public static final int tt_shrink_video = 0x7f08054d;
    public static final int tt_skip_btn = 0x7f08054e;
    /**
     * The seven tt_splash_ fields from tt_splash_ad_backup_bg to tt_splash_card_shake take the
     * lower-range values 0x7f0804e9 to 0x7f0804ef. The tt_splash_ fields after them, from
     * tt_splash_click_bar_go on, switch to the higher range at 0x7f08054f.
     */
    public static final int tt_splash_ad_backup_bg = 0x7f0804e9;
    public static final int tt_splash_ad_backup_btn_bg = 0x7f0804ea;
    public static final int tt_splash_arrow = 0x7f0804eb;
    public static final int tt_splash_card_btn_bg = 0x7f0804ec;
    public static final int tt_splash_card_close = 0x7f0804ed;
    public static final int tt_splash_card_feedback_bg = 0x7f0804ee;
    public static final int tt_splash_card_shake = 0x7f0804ef;
    public static final int tt_splash_click_bar_go = 0x7f08054f;
    public static final int tt_splash_hand = 0x7f080550;
    public static final int tt_splash_hand2 = 0x7f080551;
    public static final int tt_splash_hand3 = 0x7f080552;
    public static final int tt_splash_mute = 0x7f080553;
    public static final int tt_splash_rock = 0x7f080554;
    public static final int tt_splash_shake_hand = 0x7f080555;
    public static final int tt_splash_slide_right_bg = 0x7f080556;
    public static final int tt_splash_slide_right_circle = 0x7f080557;
    public static final int tt_splash_slide_up_10 = 0x7f080558;
    public static final int tt_splash_slide_up_arrow = 0x7f080559;
    public static final int tt_splash_slide_up_bg = 0x7f08055a;
    public static final int tt_splash_slide_up_circle = 0x7f08055b;
    public static final int tt_splash_slide_up_finger = 0x7f08055c;
    public static final int tt_splash_twist = 0x7f08055d;
    public static final int tt_splash_unlock_btn_bg = 0x7f08055e;
    public static final int tt_splash_unlock_icon_empty = 0x7f08055f;
    public static final int tt_splash_unlock_image_arrow = 0x7f080560;
    public static final int tt_splash_unlock_image_go = 0x7f080561;
    public static final int tt_splash_unmute = 0x7f080562;
    public static final int tt_star = 0x7f080563;
    public static final int tt_star_empty_bg = 0x7f080564;
    public static final int tt_star_full_bg = 0x7f080565;
    public static final int tt_star_thick = 0x7f080566;
    /**
     * tt_stop_movebar_textpage at 0x7f0804f0 and the six tt_ugen_ fields at 0x7f0804f1 to
     * 0x7f0804f6 keep the lower range rising in name order. Meanwhile tt_star_thick just above
     * ends at 0x7f080566 in the higher range.
     */
    public static final int tt_stop_movebar_textpage = 0x7f0804f0;
    public static final int tt_suggestion_logo = 0x7f080567;
    public static final int tt_tooltip_people = 0x7f080568;
    public static final int tt_ugen_back = 0x7f0804f1;
    public static final int tt_ugen_close = 0x7f0804f2;
    public static final int tt_ugen_logo = 0x7f0804f3;
    public static final int tt_ugen_muted = 0x7f0804f4;
    public static final int tt_ugen_rating_star = 0x7f0804f5;
    public static final int tt_ugen_unmuted = 0x7f0804f6;
    public static final int tt_unmute = 0x7f080569;
    public static final int tt_user = 0x7f08056a;
    public static final int tt_video_close_drawable = 0x7f08056b;
    /**
     * tt_video_loading_progress_bar at 0x7f0804f7, followed by the two tt_wriggle_union fields at
     * 0x7f0804f8 and 0x7f0804f9, closes the lower tt_ range.
     */
    public static final int tt_video_loading_progress_bar = 0x7f0804f7;
    public static final int tt_white_hand = 0x7f08056c;
    public static final int tt_white_righterbackicon_titlebar = 0x7f08056d;
    public static final int tt_white_slide_up = 0x7f08056e;
    public static final int tt_wriggle_union = 0x7f0804f8;
    public static final int tt_wriggle_union_white = 0x7f0804f9;
    /**
     * The ttdownloader_ fields run from 0x7f0804fa to 0x7f080504, filling the numbers between the
     * end of the lower tt_ range and the gdt_ pair. By name they sort after every tt_ field,
     * because the character "d" follows "_" in character order.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7f0804fa;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f0804fb;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f0804fc;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f0804fd;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f0804fe;
    public static final int ttdownloader_bg_transparent = 0x7f0804ff;
    public static final int ttdownloader_bg_white_corner = 0x7f080500;
    public static final int ttdownloader_dash_line = 0x7f080501;
    public static final int ttdownloader_icon_back_arrow = 0x7f080502;
    public static final int ttdownloader_icon_download = 0x7f080503;
    /**
     * This is the last field, but its value 0x7f080504 is not the largest in the file:
     * supads_ic_exchange_4 holds 0x7f080572. The end of the list does not mark the top of the
     * numbering.
     */
    public static final int ttdownloader_icon_yes = 0x7f080504;
}
