package app.res.ids;

/**
 * Holds string identifiers with the same layout as DrawableIds. Values rise with the names, are
 * distinct, and all lie above every drawable id. Fields with initializers are inlined into callers
 * at compile time, so changing one needs those callers recompiled.
 */
public final class StringIds {
    public static final int abc_action_bar_home_description = 2131755015;
    public static final int abc_action_bar_up_description = 2131755016;
    public static final int abc_action_menu_overflow_description = 2131755017;
    public static final int abc_action_mode_done = 2131755018;
    public static final int abc_activity_chooser_view_see_all = 2131755019;
    public static final int abc_activitychooserview_choose_application = 2131755020;
    public static final int abc_capital_off = 2131755021;
    public static final int abc_capital_on = 2131755022;
    public static final int abc_font_family_body_1_material = 2131755023;
    public static final int abc_font_family_body_2_material = 2131755024;
    public static final int abc_font_family_button_material = 2131755025;
    public static final int abc_font_family_caption_material = 2131755026;
    public static final int abc_font_family_display_1_material = 2131755027;
    public static final int abc_font_family_display_2_material = 2131755028;
    public static final int abc_font_family_display_3_material = 2131755029;
    public static final int abc_font_family_display_4_material = 2131755030;
    public static final int abc_font_family_headline_material = 2131755031;
    public static final int abc_font_family_menu_material = 2131755032;
    public static final int abc_font_family_subhead_material = 2131755033;
    public static final int abc_font_family_title_material = 2131755034;
    public static final int abc_menu_alt_shortcut_label = 2131755035;
    public static final int abc_menu_ctrl_shortcut_label = 2131755036;
    public static final int abc_menu_delete_shortcut_label = 2131755037;
    public static final int abc_menu_enter_shortcut_label = 2131755038;
    public static final int abc_menu_function_shortcut_label = 2131755039;
    public static final int abc_menu_meta_shortcut_label = 2131755040;
    public static final int abc_menu_shift_shortcut_label = 2131755041;
    public static final int abc_menu_space_shortcut_label = 2131755042;
    public static final int abc_menu_sym_shortcut_label = 2131755043;
    public static final int abc_prepend_shortcut_label = 2131755044;
    public static final int abc_search_hint = 2131755045;
    public static final int abc_searchview_description_clear = 2131755046;
    public static final int abc_searchview_description_query = 2131755047;
    public static final int abc_searchview_description_search = 2131755048;
    public static final int abc_searchview_description_submit = 2131755049;
    public static final int abc_searchview_description_voice = 2131755050;
    public static final int abc_shareactionprovider_share_with = 2131755051;
    public static final int abc_shareactionprovider_share_with_application = 2131755052;
    public static final int abc_toolbar_collapse_description = 2131755053;
    /**
     * Values jump from 2131755053 to 2131755181 here. The skipped numbers belong to no name in
     * this class.
     */
    public static final int mr_button_content_description = 2131755181;
    public static final int mr_cast_button_connected = 2131755182;
    public static final int mr_cast_button_connecting = 2131755183;
    public static final int mr_cast_button_disconnected = 2131755184;
    public static final int mr_cast_dialog_title_view_placeholder = 2131755185;
    public static final int mr_chooser_searching = 2131755186;
    public static final int mr_chooser_title = 2131755187;
    public static final int mr_controller_album_art = 2131755188;
    public static final int mr_controller_casting_screen = 2131755189;
    public static final int mr_controller_close_description = 2131755190;
    /**
     * Blank final, so it is not a constant expression. It cannot serve as a switch case label or
     * an annotation value. It is read from this class at run time, and the first read runs the
     * static block below.
     */
    public static final int mr_controller_collapse_group;
    public static final int mr_controller_disconnect = 2131755192;
    /**
     * Same rules as mr_controller_collapse_group; its value comes from the static block.
     */
    public static final int mr_controller_expand_group;
    public static final int mr_controller_no_info_available = 2131755194;
    public static final int mr_controller_no_media_selected = 2131755195;
    public static final int mr_controller_pause = 2131755196;
    public static final int mr_controller_play = 2131755197;
    public static final int mr_controller_stop = 2131755198;
    public static final int mr_controller_stop_casting = 2131755199;
    public static final int mr_controller_volume_slider = 2131755200;
    public static final int mr_dialog_device_header = 2131755201;
    public static final int mr_dialog_route_header = 2131755202;
    public static final int mr_system_route_name = 2131755203;
    public static final int mr_user_route_category_name = 2131755204;
    /**
     * Values jump from 2131755204 to 2131755238 here, and again to 2131755243 on the next line.
     */
    public static final int search_menu_title = 2131755238;
    public static final int status_bar_notification_info_overflow = 2131755243;

    // Assigned here, so these two are not compile-time constants.
    static {
        // 2131755191 and 2131755193 fill the holes beside 2131755190, 2131755192 and 2131755194.
        // The run from 2131755181 to 2131755204 is therefore unbroken, and no value repeats
        // another field's.
        mr_controller_collapse_group = 2131755191;
        mr_controller_expand_group = 2131755193;
    }
}
