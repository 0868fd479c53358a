/*
 * Maps string resource names to the int IDs that Android uses to look up text at runtime. Code
 * reads a field such as R$string.app_name and passes the number to a resource lookup, for example
 * Context.getString(int), instead of holding the text itself. There are no methods, no shared
 * state and no call order: every member is a public static final int with a constant initializer.
 * Java treats these as compile-time constants and copies each value into any class that reads it.
 * The numbers only mean something next to the resource table packaged with the app, and an ID that
 * table lacks makes getString throw Resources.NotFoundException.
 */
package com.dorderix.supads;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing because every member is static. Since
 * the constants are inlined into callers at compile time, editing a value here does not reach
 * classes that were compiled against the old value until they are compiled again.
 */
public final class R$string {
    /**
     * Every constant in this class has the upper 16 bits 0x7f0f, and only the lower 16 bits tell
     * entries apart. For this field, 0x7f0f000a & 0xFFFF gives 0x000a, which is 10. Under the
     * Android resource ID layout, the top byte is the package and the next byte is the type, so
     * all of these values belong to one package and one type.
     */
    public static final int abc_action_bar_home_description = 0x7f0f000a;
    public static final int abc_action_bar_up_description = 0x7f0f000b;
    public static final int abc_action_menu_overflow_description = 0x7f0f000c;
    public static final int abc_action_mode_done = 0x7f0f000d;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f000e;
    public static final int abc_activitychooserview_choose_application = 0x7f0f000f;
    /**
     * This field and the next differ only in their last word but have separate IDs, 0x7f0f0010 and
     * 0x7f0f0011. Swapping the two names at a call site compiles without error and shows the other
     * label.
     */
    public static final int abc_capital_off = 0x7f0f0010;
    public static final int abc_capital_on = 0x7f0f0011;
    /**
     * The font_family fields from here through the title one are consecutive, 0x7f0f0012 to
     * 0x7f0f001d. That makes twelve values for twelve names, with no gap inside the run.
     */
    public static final int abc_font_family_body_1_material = 0x7f0f0012;
    public static final int abc_font_family_body_2_material = 0x7f0f0013;
    public static final int abc_font_family_button_material = 0x7f0f0014;
    public static final int abc_font_family_caption_material = 0x7f0f0015;
    public static final int abc_font_family_display_1_material = 0x7f0f0016;
    public static final int abc_font_family_display_2_material = 0x7f0f0017;
    public static final int abc_font_family_display_3_material = 0x7f0f0018;
    public static final int abc_font_family_display_4_material = 0x7f0f0019;
    public static final int abc_font_family_headline_material = 0x7f0f001a;
    public static final int abc_font_family_menu_material = 0x7f0f001b;
    public static final int abc_font_family_subhead_material = 0x7f0f001c;
    public static final int abc_font_family_title_material = 0x7f0f001d;
    /**
     * The shortcut label fields continue the sequence from 0x7f0f001e to 0x7f0f0026, and
     * abc_prepend_shortcut_label takes the next value, 0x7f0f0027.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f0f001e;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0f001f;
    public static final int abc_menu_delete_shortcut_label = 0x7f0f0020;
    public static final int abc_menu_enter_shortcut_label = 0x7f0f0021;
    public static final int abc_menu_function_shortcut_label = 0x7f0f0022;
    public static final int abc_menu_meta_shortcut_label = 0x7f0f0023;
    public static final int abc_menu_shift_shortcut_label = 0x7f0f0024;
    public static final int abc_menu_space_shortcut_label = 0x7f0f0025;
    public static final int abc_menu_sym_shortcut_label = 0x7f0f0026;
    public static final int abc_prepend_shortcut_label = 0x7f0f0027;
    /**
     * The search fields run from 0x7f0f0028 to 0x7f0f002d, with the hint first and the five
     * searchview descriptions after it in name order.
     */
    public static final int abc_search_hint = 0x7f0f0028;
    public static final int abc_searchview_description_clear = 0x7f0f0029;
    public static final int abc_searchview_description_query = 0x7f0f002a;
    public static final int abc_searchview_description_search = 0x7f0f002b;
    public static final int abc_searchview_description_submit = 0x7f0f002c;
    public static final int abc_searchview_description_voice = 0x7f0f002d;
    public static final int abc_shareactionprovider_share_with = 0x7f0f002e;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f002f;
    /**
     * This is the last abc_ field, at 0x7f0f0030. The next field, app_name, is 0x7f0f0041, so the
     * sixteen values 0x31 to 0x40 are not declared here. Adding 1 to an ID does not reliably give
     * the next field.
     */
    public static final int abc_toolbar_collapse_description = 0x7f0f0030;
    public static final int app_name = 0x7f0f0041;
    /**
     * live_in_loading and live_in_loading_failed sit at 0x7f0f02d0 and 0x7f0f02d1, far above
     * app_name at 0x7f0f0041. Fields are ordered by name, not by value.
     */
    public static final int live_in_loading = 0x7f0f02d0;
    public static final int live_in_loading_failed = 0x7f0f02d1;
    /**
     * search_menu_title at 0x7f0f017d is lower than 0x7f0f02d1 just above it, another place where
     * ascending names do not give ascending IDs. Code that binary-searches or range-checks these
     * values must sort them first.
     */
    public static final int search_menu_title = 0x7f0f017d;
    public static final int status_bar_notification_info_overflow = 0x7f0f01ab;
    /**
     * This name lacks the _string segment that the following supads fields share, so a search for
     * the supads_string_ prefix misses it. Its value, 0x7f0f01ee, is one below the first
     * supads_string field.
     */
    public static final int supads_confirm_exit = 0x7f0f01ee;
    /**
     * The supads_string fields start at 0x7f0f01ef but do not form one contiguous run. Their
     * values alternate between a block around 0x01ef–0x021a and a block around 0x0283–0x02cf.
     */
    public static final int supads_string_5star = 0x7f0f01ef;
    public static final int supads_string_5star_please = 0x7f0f01f0;
    public static final int supads_string_about = 0x7f0f01f1;
    public static final int supads_string_ad_expire = 0x7f0f01f2;
    public static final int supads_string_ad_score = 0x7f0f01f3;
    public static final int supads_string_adscore = 0x7f0f01f4;
    public static final int supads_string_adscore_action = 0x7f0f01f5;
    public static final int supads_string_adscore_consume_content = 0x7f0f01f6;
    public static final int supads_string_adscore_consume_title = 0x7f0f01f7;
    public static final int supads_string_adscore_need = 0x7f0f01f8;
    public static final int supads_string_adscore_need_more = 0x7f0f01f9;
    public static final int supads_string_agree = 0x7f0f01fa;
    /**
     * supads_string_agree_pp_ua shares a name prefix with supads_string_agree, but its ID is
     * 0x7f0f0296 against 0x7f0f01fa. That is a difference of 0x9c, or 156, so related names carry
     * no numeric relation.
     */
    public static final int supads_string_agree_pp_ua = 0x7f0f0296;
    public static final int supads_string_are_you_sure_delete_account = 0x7f0f0297;
    public static final int supads_string_bird_copyright = 0x7f0f02cd;
    public static final int supads_string_bird_slogan = 0x7f0f02ce;
    /**
     * cancel is 0x7f0f01fb and comment is 0x7f0f01fd. The value 0x7f0f01fc between them is not
     * declared in this class.
     */
    public static final int supads_string_cancel = 0x7f0f01fb;
    public static final int supads_string_comment = 0x7f0f01fd;
    public static final int supads_string_confirm = 0x7f0f01fe;
    public static final int supads_string_confirm_payment = 0x7f0f0298;
    public static final int supads_string_del_account = 0x7f0f0299;
    public static final int supads_string_detail_and_price_is = 0x7f0f029a;
    public static final int supads_string_disagree = 0x7f0f01ff;
    public static final int supads_string_disconnected = 0x7f0f0200;
    public static final int supads_string_dots_copyright = 0x7f0f0201;
    public static final int supads_string_dots_slogan = 0x7f0f0202;
    public static final int supads_string_email_bird = 0x7f0f02cf;
    public static final int supads_string_email_dots = 0x7f0f0203;
    public static final int supads_string_email_f2b = 0x7f0f0204;
    public static final int supads_string_email_niuniu = 0x7f0f0205;
    /**
     * email_noya at 0x7f0f0293 and email_snowy at 0x7f0f0290 lie in the higher block, while the
     * rain and show entries stay at 0x0206 and 0x0207.
     */
    public static final int supads_string_email_noya = 0x7f0f0293;
    public static final int supads_string_email_rain = 0x7f0f0206;
    public static final int supads_string_email_show = 0x7f0f0207;
    public static final int supads_string_email_snowy = 0x7f0f0290;
    public static final int supads_string_enjoy = 0x7f0f029b;
    public static final int supads_string_f2b_copyright = 0x7f0f0208;
    public static final int supads_string_f2b_slogan = 0x7f0f0209;
    public static final int supads_string_feedback = 0x7f0f020a;
    public static final int supads_string_feedback_commit = 0x7f0f020b;
    public static final int supads_string_feedback_empty = 0x7f0f020c;
    public static final int supads_string_feedback_failed = 0x7f0f020d;
    public static final int supads_string_feedback_hint_contact = 0x7f0f020e;
    public static final int supads_string_feedback_hint_content = 0x7f0f020f;
    public static final int supads_string_feedback_succeed = 0x7f0f0210;
    public static final int supads_string_get_sms = 0x7f0f029c;
    public static final int supads_string_id_is = 0x7f0f029d;
    public static final int supads_string_input_mobile = 0x7f0f029e;
    public static final int supads_string_input_sms = 0x7f0f029f;
    public static final int supads_string_life_vip = 0x7f0f02a0;
    public static final int supads_string_login = 0x7f0f02a1;
    public static final int supads_string_login_space = 0x7f0f02a2;
    public static final int supads_string_logout = 0x7f0f02a3;
    public static final int supads_string_market_price_is = 0x7f0f02a4;
    /**
     * The three market_price levels are consecutive, 0x7f0f02a5 to 0x7f0f02a7. A base-plus-level
     * expression gives the right ID only for levels 0 to 2. Level 3 would give 0x7f0f02a8, which
     * is supads_string_mobile_login.
     */
    public static final int supads_string_market_price_lv0 = 0x7f0f02a5;
    public static final int supads_string_market_price_lv1 = 0x7f0f02a6;
    public static final int supads_string_market_price_lv2 = 0x7f0f02a7;
    public static final int supads_string_mobile_login = 0x7f0f02a8;
    public static final int supads_string_month_vip = 0x7f0f02a9;
    public static final int supads_string_my_account = 0x7f0f02aa;
    public static final int supads_string_my_vip = 0x7f0f02ab;
    public static final int supads_string_niuniu_copyright = 0x7f0f0211;
    public static final int supads_string_niuniu_slogan = 0x7f0f0212;
    public static final int supads_string_no_vip = 0x7f0f02ac;
    public static final int supads_string_noya_copyright = 0x7f0f0294;
    public static final int supads_string_noya_slogan = 0x7f0f0295;
    public static final int supads_string_open_vip = 0x7f0f02ad;
    public static final int supads_string_pay_amount = 0x7f0f02ae;
    public static final int supads_string_pay_detail = 0x7f0f02af;
    public static final int supads_string_pay_mode = 0x7f0f02b0;
    public static final int supads_string_pay_now = 0x7f0f02b1;
    public static final int supads_string_pay_right_now = 0x7f0f02b2;
    public static final int supads_string_payment = 0x7f0f02b3;
    public static final int supads_string_payment_succeed = 0x7f0f02b4;
    /**
     * The permission fields are consecutive at 0x7f0f0283 to 0x7f0f0285, inside the higher block,
     * although the neighbouring personalize fields are at 0x02b5 to 0x02b7.
     */
    public static final int supads_string_permission = 0x7f0f0283;
    public static final int supads_string_permission_header = 0x7f0f0284;
    public static final int supads_string_permission_list = 0x7f0f0285;
    public static final int supads_string_personalize_ad = 0x7f0f02b5;
    public static final int supads_string_personalize_setting = 0x7f0f02b6;
    public static final int supads_string_personalize_summary = 0x7f0f02b7;
    public static final int supads_string_pp = 0x7f0f0213;
    public static final int supads_string_price_is = 0x7f0f02b8;
    /**
     * These price levels follow the same pattern as the market_price ones, at 0x7f0f02b9 to
     * 0x7f0f02bb. Stepping one past level 2 lands on 0x7f0f02bc, which is
     * supads_string_quick_login.
     */
    public static final int supads_string_price_lv0 = 0x7f0f02b9;
    public static final int supads_string_price_lv1 = 0x7f0f02ba;
    public static final int supads_string_price_lv2 = 0x7f0f02bb;
    public static final int supads_string_quick_login = 0x7f0f02bc;
    public static final int supads_string_rain_copyright = 0x7f0f0214;
    public static final int supads_string_rain_slogan = 0x7f0f0215;
    public static final int supads_string_real_name = 0x7f0f02bd;
    public static final int supads_string_recommend = 0x7f0f02be;
    public static final int supads_string_refuse = 0x7f0f02bf;
    public static final int supads_string_renewal_confirm = 0x7f0f02c0;
    public static final int supads_string_select_payment_method = 0x7f0f02c1;
    public static final int supads_string_show_copyright = 0x7f0f0216;
    public static final int supads_string_show_slogan = 0x7f0f0217;
    public static final int supads_string_sms = 0x7f0f02c2;
    public static final int supads_string_snowy_copyright = 0x7f0f0291;
    public static final int supads_string_snowy_slogan = 0x7f0f0292;
    /**
     * string_long is 0x7f0f02c3, and the next value in that block, 0x7f0f02c4, is not declared.
     * The vip fields resume at 0x7f0f02c5 with vip_account_is.
     */
    public static final int supads_string_string_long = 0x7f0f02c3;
    public static final int supads_string_thank_use = 0x7f0f0218;
    public static final int supads_string_tips = 0x7f0f0219;
    /**
     * supads_string_ua at 0x7f0f021a ends the lower supads block. The pp field at 0x7f0f0213 is
     * its counterpart in name only, not in position.
     */
    public static final int supads_string_ua = 0x7f0f021a;
    public static final int supads_string_vip_account_is = 0x7f0f02c5;
    public static final int supads_string_vip_expired_is = 0x7f0f02c6;
    public static final int supads_string_vip_package = 0x7f0f02c7;
    public static final int supads_string_vip_right = 0x7f0f02c8;
    public static final int supads_string_wx_pay = 0x7f0f02c9;
    public static final int supads_string_year_vip = 0x7f0f02ca;
    public static final int supads_string_you_are_lifelong_vip = 0x7f0f02cb;
    public static final int supads_string_you_are_vip = 0x7f0f02cc;
    /**
     * The tt_ fields begin here. The name tt_00_00 is a legal Java identifier because it starts
     * with letters, and it maps to 0x7f0f021b, right after supads_string_ua.
     */
    public static final int tt_00_00 = 0x7f0f021b;
    public static final int tt_ad = 0x7f0f021c;
    public static final int tt_ad_logo_txt = 0x7f0f021d;
    /**
     * tt_agg_page_close at 0x7f0f02d2 continues just after live_in_loading_failed at 0x02d1, not
     * after the tt fields around it.
     */
    public static final int tt_agg_page_close = 0x7f0f02d2;
    public static final int tt_app_name = 0x7f0f021e;
    public static final int tt_app_privacy_dialog_title = 0x7f0f021f;
    /**
     * The appdownloader fields from here through wifi_required_title are one unbroken run from
     * 0x7f0f0220 to 0x7f0f0250. That is 0x30 + 1 = 49 values for 49 names.
     */
    public static final int tt_appdownloader_button_cancel_download = 0x7f0f0220;
    public static final int tt_appdownloader_button_queue_for_wifi = 0x7f0f0221;
    public static final int tt_appdownloader_button_start_now = 0x7f0f0222;
    public static final int tt_appdownloader_download_percent = 0x7f0f0223;
    public static final int tt_appdownloader_download_remaining = 0x7f0f0224;
    public static final int tt_appdownloader_download_unknown_title = 0x7f0f0225;
    public static final int tt_appdownloader_duration_hours = 0x7f0f0226;
    public static final int tt_appdownloader_duration_minutes = 0x7f0f0227;
    public static final int tt_appdownloader_duration_seconds = 0x7f0f0228;
    public static final int tt_appdownloader_jump_unknown_source = 0x7f0f0229;
    public static final int tt_appdownloader_label_cancel = 0x7f0f022a;
    /**
     * label_cancel_directly at 0x7f0f022b sits between label_cancel at 0x022a and label_ok at
     * 0x022c, so the cancel and ok IDs for the downloader are not adjacent.
     */
    public static final int tt_appdownloader_label_cancel_directly = 0x7f0f022b;
    public static final int tt_appdownloader_label_ok = 0x7f0f022c;
    public static final int tt_appdownloader_label_reserve_wifi = 0x7f0f022d;
    public static final int tt_appdownloader_notification_download = 0x7f0f022e;
    public static final int tt_appdownloader_notification_download_complete_open = 0x7f0f022f;
    public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f0f0230;
    public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f0f0231;
    public static final int tt_appdownloader_notification_download_continue = 0x7f0f0232;
    public static final int tt_appdownloader_notification_download_delete = 0x7f0f0233;
    public static final int tt_appdownloader_notification_download_failed = 0x7f0f0234;
    public static final int tt_appdownloader_notification_download_install = 0x7f0f0235;
    public static final int tt_appdownloader_notification_download_open = 0x7f0f0236;
    public static final int tt_appdownloader_notification_download_pause = 0x7f0f0237;
    public static final int tt_appdownloader_notification_download_restart = 0x7f0f0238;
    public static final int tt_appdownloader_notification_download_resume = 0x7f0f0239;
    public static final int tt_appdownloader_notification_download_space_failed = 0x7f0f023a;
    public static final int tt_appdownloader_notification_download_waiting_net = 0x7f0f023b;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f0f023c;
    public static final int tt_appdownloader_notification_downloading = 0x7f0f023d;
    public static final int tt_appdownloader_notification_install_finished_open = 0x7f0f023e;
    public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f0f023f;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f0f0240;
    public static final int tt_appdownloader_notification_no_internet_error = 0x7f0f0241;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f0f0242;
    public static final int tt_appdownloader_notification_paused_in_background = 0x7f0f0243;
    public static final int tt_appdownloader_notification_pausing = 0x7f0f0244;
    public static final int tt_appdownloader_notification_prepare = 0x7f0f0245;
    public static final int tt_appdownloader_notification_request_btn_no = 0x7f0f0246;
    public static final int tt_appdownloader_notification_request_btn_yes = 0x7f0f0247;
    public static final int tt_appdownloader_notification_request_message = 0x7f0f0248;
    public static final int tt_appdownloader_notification_request_title = 0x7f0f0249;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f0f024a;
    public static final int tt_appdownloader_resume_in_wifi = 0x7f0f024b;
    public static final int tt_appdownloader_tip = 0x7f0f024c;
    public static final int tt_appdownloader_wifi_recommended_body = 0x7f0f024d;
    public static final int tt_appdownloader_wifi_recommended_title = 0x7f0f024e;
    public static final int tt_appdownloader_wifi_required_body = 0x7f0f024f;
    public static final int tt_appdownloader_wifi_required_title = 0x7f0f0250;
    /**
     * tt_application_detail at 0x7f0f02d3 breaks the run that the appdownloader block ended at
     * 0x0250.
     */
    public static final int tt_application_detail = 0x7f0f02d3;
    public static final int tt_auto_play_cancel_text = 0x7f0f0251;
    public static final int tt_cancel = 0x7f0f0252;
    public static final int tt_change_other = 0x7f0f02d4;
    /**
     * tt_click_replay at 0x7f0f0286 lies in a small cluster up to 0x028f, shared with tt_download,
     * tt_feedback, tt_install, tt_quit and the splash backup fields.
     */
    public static final int tt_click_replay = 0x7f0f0286;
    public static final int tt_comment_num = 0x7f0f0253;
    public static final int tt_comment_num_backup = 0x7f0f0254;
    public static final int tt_comment_score = 0x7f0f0255;
    public static final int tt_common_download_app_detail = 0x7f0f0256;
    public static final int tt_common_download_app_privacy = 0x7f0f0257;
    public static final int tt_common_download_cancel = 0x7f0f0258;
    public static final int tt_confirm_download = 0x7f0f0259;
    public static final int tt_confirm_download_have_app_name = 0x7f0f025a;
    public static final int tt_dislike_comment_hint = 0x7f0f025b;
    public static final int tt_dislike_feedback_repeat = 0x7f0f025c;
    public static final int tt_dislike_feedback_success = 0x7f0f025d;
    public static final int tt_dislike_header_tv_back = 0x7f0f025e;
    public static final int tt_dislike_header_tv_title = 0x7f0f025f;
    public static final int tt_dislike_other_suggest = 0x7f0f0260;
    public static final int tt_dislike_other_suggest_out = 0x7f0f0261;
    public static final int tt_dislike_submit = 0x7f0f0262;
    public static final int tt_download = 0x7f0f0287;
    public static final int tt_download_finish = 0x7f0f0288;
    public static final int tt_ecomm_page_reward_acquire = 0x7f0f02d5;
    public static final int tt_ecomm_page_reward_slide_tip = 0x7f0f02d6;
    public static final int tt_ecomm_page_reward_tip = 0x7f0f02d7;
    public static final int tt_ensure_exit = 0x7f0f02d8;
    public static final int tt_feedback = 0x7f0f0289;
    public static final int tt_full_screen_skip_tx = 0x7f0f0263;
    public static final int tt_image_download_apk = 0x7f0f028a;
    public static final int tt_install = 0x7f0f028b;
    /**
     * Three separate cancel/ok pairs exist. tt_label is at 0x0264/0x0265, tt_appdownloader_label
     * at 0x022a/0x022c, and tt_mediation_label at 0x0306/0x0307. Each is its own resource, so
     * changing one pair's text leaves the others as they are.
     */
    public static final int tt_label_cancel = 0x7f0f0264;
    public static final int tt_label_ok = 0x7f0f0265;
    public static final int tt_live_back_btn = 0x7f0f02d9;
    public static final int tt_live_fans_text = 0x7f0f02da;
    public static final int tt_live_feed_btn = 0x7f0f02db;
    public static final int tt_live_feed_logo = 0x7f0f02dc;
    public static final int tt_live_finish = 0x7f0f02dd;
    public static final int tt_live_full_reward_btn = 0x7f0f02de;
    public static final int tt_live_loading_btn = 0x7f0f02df;
    public static final int tt_live_loading_text = 0x7f0f02e0;
    public static final int tt_live_watch_text = 0x7f0f02e1;
    public static final int tt_logo_cn = 0x7f0f02e2;
    public static final int tt_logo_en = 0x7f0f02e3;
    /**
     * The tt_mediation fields run consecutively from 0x7f0f0300 to 0x7f0f030b. 0x030b is the
     * largest value in the class, and the smallest is abc_action_bar_home_description at 0x000a.
     */
    public static final int tt_mediation_format_adapter_name = 0x7f0f0300;
    public static final int tt_mediation_format_error_msg = 0x7f0f0301;
    public static final int tt_mediation_format_no_ad_error_msg = 0x7f0f0302;
    public static final int tt_mediation_format_setting_error_msg = 0x7f0f0303;
    public static final int tt_mediation_format_show_success_msg = 0x7f0f0304;
    public static final int tt_mediation_format_success_msg = 0x7f0f0305;
    public static final int tt_mediation_label_cancel = 0x7f0f0306;
    public static final int tt_mediation_label_ok = 0x7f0f0307;
    public static final int tt_mediation_permission_denied = 0x7f0f0308;
    /**
     * These three permission descriptions parallel tt_request_permission_descript_* further down,
     * at 0x026f to 0x0271. They are distinct IDs, so the two sets can hold different text.
     */
    public static final int tt_mediation_request_permission_descript_external_storage = 0x7f0f0309;
    public static final int tt_mediation_request_permission_descript_location = 0x7f0f030a;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 0x7f0f030b;
    public static final int tt_no_network = 0x7f0f0266;
    public static final int tt_open_app_detail_developer = 0x7f0f0267;
    public static final int tt_open_app_detail_privacy = 0x7f0f0268;
    public static final int tt_open_app_detail_privacy_list = 0x7f0f0269;
    public static final int tt_open_app_name = 0x7f0f026a;
    public static final int tt_open_app_version = 0x7f0f026b;
    public static final int tt_open_landing_page_app_name = 0x7f0f026c;
    /**
     * tt_permission_denied is 0x7f0f026d and tt_permission_list is 0x7f0f02e4. The value 0x026e is
     * not declared, so the request_permission run resumes at 0x026f.
     */
    public static final int tt_permission_denied = 0x7f0f026d;
    public static final int tt_permission_list = 0x7f0f02e4;
    public static final int tt_privacy_back = 0x7f0f02e5;
    public static final int tt_privacy_policy = 0x7f0f02e6;
    public static final int tt_privacy_start_download = 0x7f0f02e7;
    public static final int tt_quit = 0x7f0f028c;
    public static final int tt_request_permission_descript_external_storage = 0x7f0f026f;
    public static final int tt_request_permission_descript_location = 0x7f0f0270;
    public static final int tt_request_permission_descript_read_phone_state = 0x7f0f0271;
    public static final int tt_retain_tips_message = 0x7f0f02e8;
    public static final int tt_reward_auto_jump_live = 0x7f0f02e9;
    public static final int tt_reward_empty = 0x7f0f02ea;
    public static final int tt_reward_feedback = 0x7f0f0272;
    /**
     * tt_reward_full_skip_count_down at 0x7f0f02eb belongs to the block from 0x02e8 to 0x02ff. The
     * older reward fields, tt_reward_feedback and tt_reward_screen_skip_tx, sit at 0x0272 and
     * 0x0273.
     */
    public static final int tt_reward_full_skip_count_down = 0x7f0f02eb;
    public static final int tt_reward_live_dialog_btn_text = 0x7f0f02ec;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 0x7f0f02ed;
    public static final int tt_reward_live_dialog_cancel_text = 0x7f0f02ee;
    public static final int tt_reward_live_grant = 0x7f0f02ef;
    public static final int tt_reward_screen_skip_tx = 0x7f0f0273;
    /**
     * tt_reward_slip_up_lp_tip, tt_reward_slip_up_tip and tt_reward_slip_up_tip2 take 0x02f0,
     * 0x02f1 and 0x02f2. Name order and value order agree for these three.
     */
    public static final int tt_reward_slip_up_lp_tip = 0x7f0f02f0;
    public static final int tt_reward_slip_up_tip = 0x7f0f02f1;
    public static final int tt_reward_slip_up_tip2 = 0x7f0f02f2;
    public static final int tt_slide_up_3d = 0x7f0f02f3;
    public static final int tt_splash_backup_ad_btn = 0x7f0f028d;
    public static final int tt_splash_backup_ad_title = 0x7f0f028e;
    public static final int tt_splash_brush_mask_hint = 0x7f0f02f4;
    public static final int tt_splash_brush_mask_title = 0x7f0f02f5;
    public static final int tt_splash_click_bar_text = 0x7f0f028f;
    public static final int tt_splash_default_click_shake = 0x7f0f02f6;
    public static final int tt_splash_rock_desc = 0x7f0f02f7;
    public static final int tt_splash_rock_text = 0x7f0f02f8;
    public static final int tt_splash_rock_top = 0x7f0f02f9;
    public static final int tt_splash_rock_top_text = 0x7f0f02fa;
    public static final int tt_splash_skip_tv_text = 0x7f0f0274;
    public static final int tt_splash_wriggle_text = 0x7f0f02fb;
    public static final int tt_splash_wriggle_top_text = 0x7f0f02fc;
    /**
     * This name keeps its suffix exactly as written, and its ID 0x7f0f02fd is one above the plain
     * wriggle_top_text entry at 0x02fc.
     */
    public static final int tt_splash_wriggle_top_text_style_17 = 0x7f0f02fd;
    public static final int tt_text_privacy_app_version = 0x7f0f02fe;
    public static final int tt_text_privacy_development = 0x7f0f02ff;
    public static final int tt_tip = 0x7f0f0275;
    public static final int tt_unlike = 0x7f0f0276;
    /**
     * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB are three identifiers that
     * differ only in their suffix and in letter case. They map to 0x0277, 0x0278 and 0x0279. A
     * typo between _M and _MB still compiles and resolves to the other string.
     */
    public static final int tt_video_bytesize = 0x7f0f0277;
    public static final int tt_video_bytesize_M = 0x7f0f0278;
    public static final int tt_video_bytesize_MB = 0x7f0f0279;
    public static final int tt_video_continue_play = 0x7f0f027a;
    public static final int tt_video_dial_phone = 0x7f0f027b;
    public static final int tt_video_dial_replay = 0x7f0f027c;
    public static final int tt_video_download_apk = 0x7f0f027d;
    public static final int tt_video_mobile_go_detail = 0x7f0f027e;
    public static final int tt_video_retry_des_txt = 0x7f0f027f;
    public static final int tt_video_without_wifi_tips = 0x7f0f0280;
    public static final int tt_web_title_default = 0x7f0f0281;
    /**
     * tt_will_play at 0x7f0f0282 is the last field by name. It is not the highest value, since the
     * mediation fields above reach 0x030b.
     */
    public static final int tt_will_play = 0x7f0f0282;
}
