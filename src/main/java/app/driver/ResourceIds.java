/*
 * Holds a flat table of named int identifiers, one public static final field per name, whose
 * values climb by exactly one from 0x7f090000 to 0x7f090206 as the names advance in character-code
 * order. Most fields carry their value in the declaration and so are compile-time constants. The
 * other 76 are declared blank and get their values in the static initializer at the end, where
 * each fills the gap it leaves in the sequence. No mutable state is shared and no call order
 * applies. The only run-time work is that static block, which the JVM runs once when the class is
 * first initialized, before any blank field can be read.
 */
package app.driver;

/**
 * Declared final, so no subclass can add to or shadow the table. It declares no constructor, so
 * the compiler supplies a default one, but an instance would hold nothing because every member is
 * static. Each of the 519 fields holds 0x7f090000 plus its zero-based position in declaration
 * order. For example, the tenth declared name, action_bar_activity_content, is at index 8 and
 * holds 0x7f090008.
 */
public final class ResourceIds {

  /**
   * First entry, at offset zero. The six upper-case names come first because capital letters have
   * lower character codes than lower-case letters. So ALT through SYM take offsets 0 to 5, and
   * action0 takes offset 6.
   */
  public static final int ALT = 0x7f090000;

  public static final int CTRL = 0x7f090001;

  public static final int FUNCTION = 0x7f090002;

  public static final int META = 0x7f090003;

  public static final int SHIFT = 0x7f090004;

  public static final int SYM = 0x7f090005;

  /**
   * Lower-case names start here, at offset 6. Because the value is written in the declaration,
   * javac treats the field as a constant and copies 0x7f090006 into any class that reads it.
   * Changing the number here does not reach those classes until they are recompiled as well.
   */
  public static final int action0 = 0x7f090006;

  public static final int action_bar = 0x7f090007;

  public static final int action_bar_activity_content = 0x7f090008;

  public static final int action_bar_container = 0x7f090009;

  public static final int action_bar_root = 0x7f09000a;

  public static final int action_bar_spinner = 0x7f09000b;

  public static final int action_bar_subtitle = 0x7f09000c;

  public static final int action_bar_title = 0x7f09000d;

  public static final int action_container = 0x7f09000e;

  public static final int action_context_bar = 0x7f09000f;

  public static final int action_divider = 0x7f090010;

  public static final int action_gotomap = 0x7f090011;

  public static final int action_image = 0x7f090012;

  public static final int action_menu_divider = 0x7f090013;

  public static final int action_menu_presenter = 0x7f090014;

  public static final int action_mode_bar = 0x7f090015;

  public static final int action_mode_bar_stub = 0x7f090016;

  public static final int action_mode_close_button = 0x7f090017;

  public static final int action_text = 0x7f090018;

  public static final int action_updateprofile = 0x7f090019;

  public static final int actions = 0x7f09001a;

  public static final int activity_chooser_view_content = 0x7f09001b;

  public static final int activitysplash = 0x7f09001c;

  /**
   * The action-prefixed names end at offset 28 with activitysplash. The name add follows at offset
   * 29 (0x1d), because its second letter 'd' sorts after 'c'.
   */
  public static final int add = 0x7f09001d;

  public static final int adjust_height = 0x7f09001e;

  public static final int adjust_width = 0x7f09001f;

  public static final int alertTitle = 0x7f090020;

  public static final int all = 0x7f090021;

  public static final int always = 0x7f090022;

  public static final int async = 0x7f090023;

  public static final int auto = 0x7f090024;

  public static final int barrier = 0x7f090025;

  public static final int beginning = 0x7f090026;

  public static final int blocking = 0x7f090027;

  public static final int bottom = 0x7f090028;

  public static final int bottom_setting = 0x7f090029;

  /**
   * This field is blank here, and the static initializer assigns it 0x7f09002a. That value is the
   * gap between bottom_setting (0x29) and btn_back (0x2b). The name sorts before btn_back because
   * 'F' (0x46) is below '_' (0x5f). Because the field is blank, it is not a compile-time constant:
   * readers load it at run time, it cannot serve as a switch case label, and reading it triggers
   * class initialization.
   */
  public static final int btnFocusLocation;

  public static final int btn_back = 0x7f09002b;

  /**
   * btn_bailout, btn_cancel and btn_clear are blank and fill offsets 0x2c to 0x2e from the static
   * block. That leaves 0x2f for btn_compose, which has its value written inline, and 0x30 for
   * btn_done, which is blank again.
   */
  public static final int btn_bailout;

  public static final int btn_cancel;

  public static final int btn_clear;

  public static final int btn_compose = 0x7f09002f;

  public static final int btn_done;

  /**
   * The button-prefixed names follow the btn_ names because "bt" sorts before "bu". Inside that
   * group, buttonCamera through buttonYes (0x31 to 0x36) come before the button_ names, since
   * upper-case letters such as 'Y' (0x59) are below '_' (0x5f).
   */
  public static final int buttonCamera = 0x7f090031;

  public static final int buttonGallery = 0x7f090032;

  public static final int buttonNo = 0x7f090033;

  public static final int buttonPanel = 0x7f090034;

  public static final int buttonSubmit = 0x7f090035;

  public static final int buttonYes = 0x7f090036;

  /**
   * button_accept and button_forcedClose are assigned 0x37 and 0x38 in the static block. Their
   * neighbours buttonYes (0x36) and button_layout (0x39) have their values written inline. So an
   * inline value fixes the offsets that the blank entries around it must fill.
   */
  public static final int button_accept;

  public static final int button_forcedClose;

  public static final int button_layout = 0x7f090039;

  public static final int button_location_settings = 0x7f09003a;

  /**
   * Blank field, assigned 0x7f09003b in the static block. It sits between button_location_settings
   * (0x3a) and button_recheck (0x3c), since "log" sorts after "loc" and before "rec".
   */
  public static final int button_login;

  public static final int button_recheck = 0x7f09003c;

  /**
   * button_reject and button_reject_offduty are both blank and take 0x3d and 0x3e. The shorter
   * name comes first because a name that is a prefix of another sorts ahead of it.
   */
  public static final int button_reject;

  public static final int button_reject_offduty;

  public static final int button_view_status_enroute = 0x7f09003f;

  public static final int button_view_status_madestop = 0x7f090040;

  public static final int button_view_status_makePickup = 0x7f090041;

  public static final int button_view_status_onlocation = 0x7f090042;

  public static final int button_wifi_settings = 0x7f090043;

  public static final int cancel_action = 0x7f090044;

  public static final int center = 0x7f090045;

  public static final int center_horizontal = 0x7f090046;

  public static final int center_vertical = 0x7f090047;

  public static final int chains = 0x7f090048;

  public static final int checkbox = 0x7f090049;

  public static final int chronometer = 0x7f09004a;

  /**
   * The cj_ names run without a gap from offset 75 (0x4b) to offset 108 (0x6c). The capitalised
   * entries cj_AssignedJobs_* and cj_Inprogress_* come before cj_button_* because 'A' and 'I' are
   * below 'b'.
   */
  public static final int cj_AssignedJobs_ExpanderImg = 0x7f09004b;

  public static final int cj_AssignedJobs_ExpanderView = 0x7f09004c;

  public static final int cj_Inprogress_ExpanderImg = 0x7f09004d;

  public static final int cj_Inprogress_ExpanderView = 0x7f09004e;

  public static final int cj_button_call2 = 0x7f09004f;

  public static final int cj_button_cancelstop = 0x7f090050;

  public static final int cj_button_cancelstop_no_return = 0x7f090051;

  public static final int cj_button_create_stop = 0x7f090052;

  public static final int cj_button_create_stop2 = 0x7f090053;

  public static final int cj_button_dropoff = 0x7f090054;

  public static final int cj_button_dropstop = 0x7f090055;

  public static final int cj_button_noshow = 0x7f090056;

  public static final int cj_button_passenger_return = 0x7f090057;

  public static final int cj_call_button1 = 0x7f090058;

  public static final int cj_comment_label = 0x7f090059;

  /**
   * The five direction entries are ordered by their digit suffix, so type11 holds 0x5a and type23
   * holds 0x5e. Each step of one in the suffix order is a step of one in the value.
   */
  public static final int cj_direction_type11 = 0x7f09005a;

  public static final int cj_direction_type12 = 0x7f09005b;

  public static final int cj_direction_type21 = 0x7f09005c;

  public static final int cj_direction_type22 = 0x7f09005d;

  public static final int cj_direction_type23 = 0x7f09005e;

  public static final int cj_img_airplane = 0x7f09005f;

  public static final int cj_img_meet_and_greet = 0x7f090060;

  public static final int cj_img_note = 0x7f090061;

  public static final int cj_img_passenger = 0x7f090062;

  public static final int cj_img_stop = 0x7f090063;

  public static final int cj_inprogress_detail = 0x7f090064;

  public static final int cj_ln_assigned_jobs = 0x7f090065;

  public static final int cj_lnv_inprogressjob = 0x7f090066;

  public static final int cj_lnv_nojobs = 0x7f090067;

  /**
   * cj_makeStop (0x68) comes before cj_makepickup (0x69) because 'S' (0x53) is below 'p' (0x70).
   * Comparison is by raw character code, not case-insensitive.
   */
  public static final int cj_makeStop = 0x7f090068;

  public static final int cj_makepickup = 0x7f090069;

  public static final int cj_onLocation = 0x7f09006a;

  public static final int cj_tv_comment = 0x7f09006b;

  public static final int cj_tv_status = 0x7f09006c;

  public static final int cjob_comment_label = 0x7f09006d;

  public static final int cjob_destination_label = 0x7f09006e;

  public static final int cjob_icon_meetandgreet = 0x7f09006f;

  public static final int cjob_icon_notes = 0x7f090070;

  public static final int cjob_icon_plane = 0x7f090071;

  public static final int cjob_icon_stop = 0x7f090072;

  public static final int cjob_tv_comment = 0x7f090073;

  public static final int clip_horizontal = 0x7f090074;

  public static final int clip_vertical = 0x7f090075;

  public static final int collapseActionView = 0x7f090076;

  public static final int completeJob_pullToRefresh_container = 0x7f090077;

  public static final int container = 0x7f090078;

  public static final int content = 0x7f090079;

  /**
   * contentCustomerInfor, contentFlightInfor and contentJobInfor are blank and take 0x7a to 0x7c.
   * The bare name content, at 0x79, comes before all of them as their common prefix. contentPanel,
   * written inline, follows at 0x7d.
   */
  public static final int contentCustomerInfor;

  public static final int contentFlightInfor;

  public static final int contentJobInfor;

  public static final int contentPanel = 0x7f09007d;

  public static final int coordinator = 0x7f09007e;

  public static final int counter_complete_jobs = 0x7f09007f;

  public static final int counter_current_jobs = 0x7f090080;

  public static final int cpjob_comment_label = 0x7f090081;

  public static final int cpjob_icon_airplane = 0x7f090082;

  public static final int cpjob_icon_meetandgreet = 0x7f090083;

  public static final int cpjob_icon_notes = 0x7f090084;

  public static final int cpjob_icon_stop_sign = 0x7f090085;

  public static final int cpjob_tv_comment = 0x7f090086;

  public static final int custom = 0x7f090087;

  public static final int customPanel = 0x7f090088;

  public static final int dark = 0x7f090089;

  public static final int decor_content_parent = 0x7f09008a;

  public static final int default_activity_button = 0x7f09008b;

  public static final int design_bottom_sheet = 0x7f09008c;

  public static final int design_menu_item_action_area = 0x7f09008d;

  public static final int design_menu_item_action_area_stub = 0x7f09008e;

  public static final int design_menu_item_text = 0x7f09008f;

  public static final int design_navigation_view = 0x7f090090;

  public static final int dimensions = 0x7f090091;

  public static final int direct = 0x7f090092;

  public static final int disableHome = 0x7f090093;

  public static final int doubleRipple = 0x7f090094;

  /**
   * drawer_Llayout (0x95) comes before drawer_layout (0x96) only because 'L' is below 'l'. These
   * two names differ just in letter case, yet they are separate fields with separate values.
   */
  public static final int drawer_Llayout = 0x7f090095;

  public static final int drawer_layout = 0x7f090096;

  /**
   * Blank field, assigned 0x7f090097. It sits between drawer_layout (0x96) and dutyControl (0x98).
   */
  public static final int dropoff_address;

  public static final int dutyControl = 0x7f090098;

  public static final int edit_charge_value = 0x7f090099;

  /**
   * edit_password (0x9a) and edit_username (0x9c) are blank, and edit_query between them is
   * written inline at 0x9b. To find a value, a reader has to check both the declarations and the
   * static block.
   */
  public static final int edit_password;

  public static final int edit_query = 0x7f09009b;

  public static final int edit_username;

  public static final int end = 0x7f09009d;

  public static final int end_padder = 0x7f09009e;

  public static final int enterAlways = 0x7f09009f;

  public static final int enterAlwaysCollapsed = 0x7f0900a0;

  public static final int exitUntilCollapsed = 0x7f0900a1;

  public static final int expand_activities_button = 0x7f0900a2;

  public static final int expanded_menu = 0x7f0900a3;

  public static final int fill = 0x7f0900a4;

  public static final int fillRipple = 0x7f0900a5;

  public static final int fill_horizontal = 0x7f0900a6;

  public static final int fill_vertical = 0x7f0900a7;

  public static final int filled = 0x7f0900a8;

  public static final int fixed = 0x7f0900a9;

  public static final int fl_bottom = 0x7f0900aa;

  public static final int fl_main = 0x7f0900ab;

  public static final int footer = 0x7f0900ac;

  public static final int forever = 0x7f0900ad;

  public static final int fragment_assigned_job = 0x7f0900ae;

  public static final int fragment_map = 0x7f0900af;

  /**
   * Blank field, assigned 0x7f0900b0. It fills the single gap between fragment_map (0xaf) and
   * frame_layout_content (0xb1).
   */
  public static final int fragment_profile_update_photo_buttons_LL;

  public static final int frame_layout_content = 0x7f0900b1;

  public static final int ghost_view = 0x7f0900b2;

  public static final int gone = 0x7f0900b3;

  public static final int gridView = 0x7f0900b4;

  public static final int group_divider = 0x7f0900b5;

  public static final int groups = 0x7f0900b6;

  /**
   * handDrawSignatureView (0xb7) and header (0xb8) are both blank. They sit between groups (0xb6)
   * and home (0xb9).
   */
  public static final int handDrawSignatureView;

  public static final int header;

  public static final int home = 0x7f0900b9;

  public static final int homeAsUp = 0x7f0900ba;

  public static final int hybrid = 0x7f0900bb;

  public static final int icon = 0x7f0900bc;

  public static final int icon_alert = 0x7f0900bd;

  public static final int icon_complete = 0x7f0900be;

  public static final int icon_current = 0x7f0900bf;

  public static final int icon_group = 0x7f0900c0;

  public static final int icon_only = 0x7f0900c1;

  public static final int ifRoom = 0x7f0900c2;

  public static final int image = 0x7f0900c3;

  /**
   * Blank field, assigned 0x7f0900c4. It comes before imageView1 (0xc5) because 'D' is below 'V'.
   */
  public static final int imageDriver;

  public static final int imageView1 = 0x7f0900c5;

  public static final int imageView2 = 0x7f0900c6;

  public static final int imageView6 = 0x7f0900c7;

  /**
   * Blank field, assigned 0x7f0900c8. It sits after imageView6 (0xc7) and before img_delete
   * (0xc9).
   */
  public static final int img_back;

  public static final int img_delete = 0x7f0900c9;

  public static final int info = 0x7f0900ca;

  public static final int interpolation = 0x7f0900cb;

  public static final int invisible = 0x7f0900cc;

  public static final int italic = 0x7f0900cd;

  public static final int item_touch_helper_previous_elevation = 0x7f0900ce;

  public static final int item_tv_enrout = 0x7f0900cf;

  public static final int iv_arrow_details = 0x7f0900d0;

  /**
   * The three expander fields, for Airline, CustomerInfo and JobInfo, are blank and take 0xd1 to
   * 0xd3 in that alphabetical order. jobDetailsCommentsLL, written inline, follows at 0xd4.
   */
  public static final int jobDetailAirlineExpanderIV;

  public static final int jobDetailCustomerInfoExpanderIV;

  public static final int jobDetailJobInfoExpanderIV;

  public static final int jobDetailsCommentsLL = 0x7f0900d4;

  public static final int label_dropoff_address = 0x7f0900d5;

  public static final int label_pickupa_address = 0x7f0900d6;

  public static final int labeled = 0x7f0900d7;

  /**
   * A run of seven blank fields starts here: five numbered images, then rippleview, then
   * status_TV. They take 0xd8 to 0xde in the static block. The numeric suffixes 1 to 5 map to 0xd8
   * through 0xdc, and largeLabel, written inline, resumes at 0xdf.
   */
  public static final int landing_loading_image_1;

  public static final int landing_loading_image_2;

  public static final int landing_loading_image_3;

  public static final int landing_loading_image_4;

  public static final int landing_loading_image_5;

  public static final int landing_loading_rippleview;

  public static final int landing_loading_status_TV;

  public static final int largeLabel = 0x7f0900df;

  public static final int layout = 0x7f0900e0;

  public static final int layoutName = 0x7f0900e1;

  public static final int layoutProfile = 0x7f0900e2;

  public static final int layout_buttons = 0x7f0900e3;

  /**
   * Blank field, assigned 0x7f0900e4. It sits between layout_buttons (0xe3) and
   * layout_reject_offduty_button (0xe5).
   */
  public static final int layout_inprogress_jobs;

  public static final int layout_reject_offduty_button = 0x7f0900e5;

  public static final int layout_toolbar = 0x7f0900e6;

  public static final int left = 0x7f0900e7;

  public static final int light = 0x7f0900e8;

  public static final int line = 0x7f0900e9;

  public static final int line1 = 0x7f0900ea;

  public static final int line3 = 0x7f0900eb;

  /**
   * Blank field, assigned 0x7f0900ec. It fills the gap between line3 (0xeb) and listMode (0xed).
   */
  public static final int linear_layout_login;

  public static final int listMode = 0x7f0900ed;

  public static final int list_item = 0x7f0900ee;

  public static final int ll_customer_info = 0x7f0900ef;

  /**
   * ll_detail_view (0xf0) and ll_header_view (0xf2) are blank. They alternate with the inline
   * ll_flight_infor (0xf1) and ll_job_info (0xf3).
   */
  public static final int ll_detail_view;

  public static final int ll_flight_infor = 0x7f0900f1;

  public static final int ll_header_view;

  public static final int ll_job_info = 0x7f0900f3;

  public static final int loading_image = 0x7f0900f4;

  public static final int loading_images_LL = 0x7f0900f5;

  public static final int log_err_email = 0x7f0900f6;

  public static final int log_err_password = 0x7f0900f7;

  public static final int main_view = 0x7f0900f8;

  public static final int masked = 0x7f0900f9;

  public static final int media_actions = 0x7f0900fa;

  public static final int menu_items = 0x7f0900fb;

  public static final int menu_layout = 0x7f0900fc;

  public static final int menu_link_current_rides = 0x7f0900fd;

  public static final int menu_link_logout = 0x7f0900fe;

  public static final int menu_link_on_demand_job = 0x7f0900ff;

  public static final int menu_link_profiles = 0x7f090100;

  public static final int menu_link_snooze = 0x7f090101;

  public static final int menu_settings = 0x7f090102;

  public static final int message = 0x7f090103;

  public static final int middle = 0x7f090104;

  public static final int mini = 0x7f090105;

  /**
   * The mr_ entries occupy one unbroken run of 46 values, from 0x106 (mr_art) to 0x133
   * (mr_volume_slider). Every one of them is written inline.
   */
  public static final int mr_art = 0x7f090106;

  public static final int mr_cast_checkbox = 0x7f090107;

  public static final int mr_cast_close_button = 0x7f090108;

  public static final int mr_cast_group_icon = 0x7f090109;

  public static final int mr_cast_group_name = 0x7f09010a;

  public static final int mr_cast_list = 0x7f09010b;

  public static final int mr_cast_meta = 0x7f09010c;

  public static final int mr_cast_meta_art = 0x7f09010d;

  public static final int mr_cast_meta_subtitle = 0x7f09010e;

  public static final int mr_cast_meta_title = 0x7f09010f;

  public static final int mr_cast_route_icon = 0x7f090110;

  public static final int mr_cast_route_name = 0x7f090111;

  public static final int mr_cast_stop_button = 0x7f090112;

  public static final int mr_cast_volume_layout = 0x7f090113;

  public static final int mr_cast_volume_slider = 0x7f090114;

  public static final int mr_chooser_list = 0x7f090115;

  public static final int mr_chooser_route_desc = 0x7f090116;

  public static final int mr_chooser_route_icon = 0x7f090117;

  public static final int mr_chooser_route_name = 0x7f090118;

  public static final int mr_chooser_title = 0x7f090119;

  public static final int mr_close = 0x7f09011a;

  public static final int mr_control_divider = 0x7f09011b;

  public static final int mr_control_playback_ctrl = 0x7f09011c;

  public static final int mr_control_subtitle = 0x7f09011d;

  public static final int mr_control_title = 0x7f09011e;

  public static final int mr_control_title_container = 0x7f09011f;

  public static final int mr_custom_control = 0x7f090120;

  public static final int mr_default_control = 0x7f090121;

  public static final int mr_dialog_area = 0x7f090122;

  public static final int mr_dialog_header_name = 0x7f090123;

  public static final int mr_expandable_area = 0x7f090124;

  public static final int mr_group_expand_collapse = 0x7f090125;

  public static final int mr_group_volume_route_name = 0x7f090126;

  public static final int mr_group_volume_slider = 0x7f090127;

  public static final int mr_media_main_control = 0x7f090128;

  public static final int mr_name = 0x7f090129;

  public static final int mr_picker_close_button = 0x7f09012a;

  public static final int mr_picker_list = 0x7f09012b;

  public static final int mr_picker_route_icon = 0x7f09012c;

  public static final int mr_picker_route_name = 0x7f09012d;

  public static final int mr_playback_control = 0x7f09012e;

  public static final int mr_title_bar = 0x7f09012f;

  public static final int mr_volume_control = 0x7f090130;

  public static final int mr_volume_group_list = 0x7f090131;

  public static final int mr_volume_item_icon = 0x7f090132;

  public static final int mr_volume_slider = 0x7f090133;

  public static final int mtrl_child_content_container = 0x7f090134;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090135;

  public static final int multiply = 0x7f090136;

  public static final int nav_view = 0x7f090137;

  public static final int navigation_header_container = 0x7f090138;

  public static final int never = 0x7f090139;

  /**
   * Blank field, assigned 0x7f09013a. It sits between never (0x139) and none (0x13b).
   */
  public static final int no_data;

  public static final int none = 0x7f09013b;

  public static final int normal = 0x7f09013c;

  public static final int notification_background = 0x7f09013d;

  public static final int notification_main_column = 0x7f09013e;

  public static final int notification_main_column_container = 0x7f09013f;

  public static final int outline = 0x7f090140;

  public static final int packed = 0x7f090141;

  public static final int parallax = 0x7f090142;

  public static final int parent = 0x7f090143;

  public static final int parentPanel = 0x7f090144;

  public static final int parent_matrix = 0x7f090145;

  public static final int percent = 0x7f090146;

  /**
   * pickup_address (0x147) and pie_chart (0x148) are both blank. "pic" sorts before "pie", and
   * both follow percent (0x146).
   */
  public static final int pickup_address;

  public static final int pie_chart;

  public static final int pin = 0x7f090149;

  public static final int preference_save_password_check = 0x7f09014a;

  /**
   * Blank field, assigned 0x7f09014b. It sits between preference_save_password_check (0x14a) and
   * profile_snooze_button (0x14c), since 'e' is below 's'.
   */
  public static final int profile_email_ET;

  public static final int profile_snooze_button = 0x7f09014c;

  public static final int profile_snooze_notifications_LL = 0x7f09014d;

  /**
   * Blank field, assigned 0x7f09014e. It comes after the snooze entries, because "update" sorts
   * after "snooze".
   */
  public static final int profile_update_button;

  public static final int progress_circular = 0x7f09014f;

  public static final int progress_horizontal = 0x7f090150;

  /**
   * The five ptr_classic_header_rotate_view entries take 0x151 to 0x155. The base name comes first
   * because it is a prefix of the other four.
   */
  public static final int ptr_classic_header_rotate_view = 0x7f090151;

  public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f090152;

  public static final int ptr_classic_header_rotate_view_header_text = 0x7f090153;

  public static final int ptr_classic_header_rotate_view_header_title = 0x7f090154;

  public static final int ptr_classic_header_rotate_view_progressbar = 0x7f090155;

  public static final int radio = 0x7f090156;

  public static final int rectangle = 0x7f090157;

  /**
   * Blank field, assigned 0x7f090158. It sits between rectangle (0x157) and responsiveWeight
   * (0x159).
   */
  public static final int relative_layout_loading;

  public static final int responsiveWeight = 0x7f090159;

  public static final int right = 0x7f09015a;

  public static final int right_icon = 0x7f09015b;

  public static final int right_side = 0x7f09015c;

  /**
   * Blank field, assigned 0x7f09015d. It comes before rl_completed_jobs (0x15e) because 'a' is
   * below 'c'.
   */
  public static final int rl_alert;

  public static final int rl_completed_jobs = 0x7f09015e;

  public static final int rl_current_jobs = 0x7f09015f;

  public static final int rv_ChargesList = 0x7f090160;

  public static final int rv_completed_jobs = 0x7f090161;

  public static final int rv_current_jobs = 0x7f090162;

  /**
   * Blank field, assigned 0x7f090163. It comes after rv_current_jobs (0x162) and before satellite
   * (0x164).
   */
  public static final int rv_notification;

  public static final int satellite = 0x7f090164;

  public static final int save_image_matrix = 0x7f090165;

  public static final int save_non_transition_alpha = 0x7f090166;

  public static final int save_scale_type = 0x7f090167;

  public static final int screen = 0x7f090168;

  public static final int scroll = 0x7f090169;

  public static final int scrollIndicatorDown = 0x7f09016a;

  public static final int scrollIndicatorUp = 0x7f09016b;

  public static final int scrollView = 0x7f09016c;

  public static final int scrollable = 0x7f09016d;

  public static final int search_badge = 0x7f09016e;

  public static final int search_bar = 0x7f09016f;

  public static final int search_button = 0x7f090170;

  public static final int search_close_btn = 0x7f090171;

  public static final int search_edit_frame = 0x7f090172;

  public static final int search_go_btn = 0x7f090173;

  public static final int search_mag_icon = 0x7f090174;

  public static final int search_plate = 0x7f090175;

  public static final int search_src_text = 0x7f090176;

  public static final int search_voice_btn = 0x7f090177;

  public static final int select_dialog_listview = 0x7f090178;

  public static final int selected = 0x7f090179;

  public static final int shape = 0x7f09017a;

  public static final int shortcut = 0x7f09017b;

  public static final int showCustom = 0x7f09017c;

  public static final int showHome = 0x7f09017d;

  public static final int showTitle = 0x7f09017e;

  /**
   * Six blank signature_act_ fields follow, taking 0x17f to 0x184 in alphabetical order: capture,
   * clear, open_galary, submit, controlview, image. The four btn_ entries come first because "b"
   * sorts below "c" and "i".
   */
  public static final int signature_act_btn_capture;

  public static final int signature_act_btn_clear;

  public static final int signature_act_btn_open_galary;

  public static final int signature_act_btn_submit;

  public static final int signature_act_controlview;

  public static final int signature_act_image;

  public static final int simpleRipple = 0x7f090185;

  public static final int smallLabel = 0x7f090186;

  public static final int snackbar_action = 0x7f090187;

  public static final int snackbar_text = 0x7f090188;

  public static final int snap = 0x7f090189;

  public static final int snapMargins = 0x7f09018a;

  public static final int snoozeButtonIV = 0x7f09018b;

  /**
   * Blank field, assigned 0x7f09018c. It follows the inline snoozeButtonIV (0x18b) because 'T' is
   * above 'I'.
   */
  public static final int snoozeButtonTV;

  public static final int spacer = 0x7f09018d;

  public static final int split_action_bar = 0x7f09018e;

  public static final int spread = 0x7f09018f;

  public static final int spread_inside = 0x7f090190;

  public static final int src_atop = 0x7f090191;

  public static final int src_in = 0x7f090192;

  public static final int src_over = 0x7f090193;

  public static final int standard = 0x7f090194;

  public static final int start = 0x7f090195;

  public static final int state_disabled = 0x7f090196;

  public static final int state_enabled = 0x7f090197;

  public static final int status_bar_latest_event_content = 0x7f090198;

  /**
   * The four AirLine fields are blank and take 0x199 to 0x19c. They come before
   * stopDetailAirlineInfoTV (0x19e) because the capital 'L' sorts below the lower-case 'l'. The
   * inline stopDetailAirLineInfoHasMeetAndGreetTV falls between them at 0x19d.
   */
  public static final int stopDetailAirLineInfoAirlineTV;

  public static final int stopDetailAirLineInfoFlightNumTV;

  public static final int stopDetailAirLineInfoFlightTimeTV;

  public static final int stopDetailAirLineInfoGateTV;

  public static final int stopDetailAirLineInfoHasMeetAndGreetTV = 0x7f09019d;

  public static final int stopDetailAirlineInfoTV = 0x7f09019e;

  public static final int stopDetailCustomerInfoAccountNameTV = 0x7f09019f;

  /**
   * The CustomerInfo entries alternate between blank and inline values. FirstName and LastName are
   * 0x1a0 and 0x1a1, Packages is 0x1a2 inline, and Passengers and PhoneNum are 0x1a3 and 0x1a4.
   * The bare stopDetailCustomerInfoTV closes the group at 0x1a5.
   */
  public static final int stopDetailCustomerInfoFirstNameTV;

  public static final int stopDetailCustomerInfoLastNameTV;

  public static final int stopDetailCustomerInfoPackagesTV = 0x7f0901a2;

  public static final int stopDetailCustomerInfoPassengersTV;

  public static final int stopDetailCustomerInfoPhoneNumTV;

  public static final int stopDetailCustomerInfoTV = 0x7f0901a5;

  /**
   * The five JobInfo detail fields are blank and take 0x1a6 to 0x1aa. stopDetailJobInfoTV, written
   * inline at 0x1ab, comes after them because 'T' is above 'C', 'D' and 'P'.
   */
  public static final int stopDetailJobInfoCommentsTV;

  public static final int stopDetailJobInfoConfirmationNumTV;

  public static final int stopDetailJobInfoDropoffAddressTV;

  public static final int stopDetailJobInfoPickupAddressTV;

  public static final int stopDetailJobInfoPickupTimeTV;

  public static final int stopDetailJobInfoTV = 0x7f0901ab;

  public static final int stopDetailLinearLayout = 0x7f0901ac;

  public static final int stretch = 0x7f0901ad;

  public static final int strokeRipple = 0x7f0901ae;

  public static final int submenuarrow = 0x7f0901af;

  /**
   * Blank field, assigned 0x7f0901b0. It comes before submit_area (0x1b1) because 'S' is below
   * '_'.
   */
  public static final int submitSignatureView;

  public static final int submit_area = 0x7f0901b1;

  public static final int submit_button_layout = 0x7f0901b2;

  /**
   * Blank field, assigned 0x7f0901b3. It sits between submit_button_layout (0x1b2) and tabMode
   * (0x1b4).
   */
  public static final int swipe_refresh;

  public static final int tabMode = 0x7f0901b4;

  public static final int tag_transition_group = 0x7f0901b5;

  public static final int tag_unhandled_key_event_manager = 0x7f0901b6;

  public static final int tag_unhandled_key_listeners = 0x7f0901b7;

  public static final int terrain = 0x7f0901b8;

  public static final int text = 0x7f0901b9;

  public static final int text2 = 0x7f0901ba;

  /**
   * textCarNumber (0x1bb), textFirstName (0x1bd) and textLastName (0x1be) are blank. The inline
   * textFareBreakdownLabel takes 0x1bc between them.
   */
  public static final int textCarNumber;

  public static final int textFareBreakdownLabel = 0x7f0901bc;

  public static final int textFirstName;

  public static final int textLastName;

  public static final int textSpacerNoButtons = 0x7f0901bf;

  public static final int textSpacerNoTitle = 0x7f0901c0;

  public static final int textStart = 0x7f0901c1;

  public static final int textTotal = 0x7f0901c2;

  public static final int textTotalLabel = 0x7f0901c3;

  public static final int textView1 = 0x7f0901c4;

  public static final int textView2 = 0x7f0901c5;

  public static final int textView3 = 0x7f0901c6;

  public static final int text_car_info = 0x7f0901c7;

  /**
   * Blank field, assigned 0x7f0901c8. It sits between text_car_info (0x1c7) and text_display_name
   * (0x1c9).
   */
  public static final int text_confirmation_number;

  public static final int text_display_name = 0x7f0901c9;

  public static final int text_first_name = 0x7f0901ca;

  public static final int text_input_password_toggle = 0x7f0901cb;

  public static final int text_last_name = 0x7f0901cc;

  public static final int text_license_plate = 0x7f0901cd;

  public static final int text_loading = 0x7f0901ce;

  public static final int text_message = 0x7f0901cf;

  /**
   * This field and the three after it, text_profile_email, text_title_timer and text_version, are
   * consecutive blanks that take 0x1d0 to 0x1d3. textinput_counter resumes the inline values at
   * 0x1d4.
   */
  public static final int text_pickup_time;

  public static final int text_profile_email;

  public static final int text_title_timer;

  public static final int text_version;

  public static final int textinput_counter = 0x7f0901d4;

  public static final int textinput_error = 0x7f0901d5;

  public static final int textinput_helper_text = 0x7f0901d6;

  public static final int time = 0x7f0901d7;

  public static final int title = 0x7f0901d8;

  public static final int titleDividerNoCustom = 0x7f0901d9;

  public static final int title_alert = 0x7f0901da;

  public static final int title_complete_job = 0x7f0901db;

  public static final int title_current_jobs = 0x7f0901dc;

  public static final int title_template = 0x7f0901dd;

  public static final int toolbar = 0x7f0901de;

  public static final int top = 0x7f0901df;

  public static final int topPanel = 0x7f0901e0;

  public static final int touch_outside = 0x7f0901e1;

  public static final int transition_current_scene = 0x7f0901e2;

  public static final int transition_layout_save = 0x7f0901e3;

  public static final int transition_position = 0x7f0901e4;

  public static final int transition_scene_layoutid_cache = 0x7f0901e5;

  public static final int transition_transform = 0x7f0901e6;

  public static final int tv_assignedjobs = 0x7f0901e7;

  /**
   * Blank field, assigned 0x7f0901e8. It sits between tv_assignedjobs (0x1e7) and tv_completedJob
   * (0x1e9).
   */
  public static final int tv_clear;

  public static final int tv_completedJob = 0x7f0901e9;

  public static final int tv_confirmation_number = 0x7f0901ea;

  /**
   * tv_customer (0x1eb) and tv_destination_address (0x1ec) are blank. They follow
   * tv_confirmation_number (0x1ea) and come before tv_destination_label (0x1ed), since "address"
   * sorts before "label".
   */
  public static final int tv_customer;

  public static final int tv_destination_address;

  public static final int tv_destination_label = 0x7f0901ed;

  public static final int tv_header = 0x7f0901ee;

  public static final int tv_inprogressjobs = 0x7f0901ef;

  public static final int tv_message = 0x7f0901f0;

  public static final int tv_msg = 0x7f0901f1;

  public static final int tv_passengers_count = 0x7f0901f2;

  public static final int tv_pickup_address = 0x7f0901f3;

  public static final int tv_pickup_time = 0x7f0901f4;

  public static final int tv_status = 0x7f0901f5;

  public static final int tv_timestamp = 0x7f0901f6;

  public static final int tv_title = 0x7f0901f7;

  public static final int uniform = 0x7f0901f8;

  public static final int unlabeled = 0x7f0901f9;

  public static final int up = 0x7f0901fa;

  public static final int update = 0x7f0901fb;

  public static final int useLogo = 0x7f0901fc;

  public static final int view_completedjoblist = 0x7f0901fd;

  public static final int view_joblist = 0x7f0901fe;

  public static final int view_offset_helper = 0x7f0901ff;

  public static final int view_status_lastStep = 0x7f090200;

  public static final int visible = 0x7f090201;

  public static final int volume_item_container = 0x7f090202;

  public static final int wide = 0x7f090203;

  public static final int withText = 0x7f090204;

  public static final int wrap = 0x7f090205;

  /**
   * Last entry, at offset 518 (0x206). Together with the blank fields, offsets 0 through 518 are
   * each used once, which gives 519 distinct values for the 519 fields.
   */
  public static final int wrap_content = 0x7f090206;

  static {
    // Runs once, when the class is initialized, and assigns each of the 76 blank finals. Java
    // requires every blank static final to be definitely assigned exactly once in the initializer.
    // A missing assignment or a second assignment here stops compilation. The assignments follow
    // ascending value order, which is also declaration order. For example, btn_done gets 0x30
    // because btn_compose already holds 0x2f inline.
    btnFocusLocation = 0x7f09002a;
    btn_bailout = 0x7f09002c;
    btn_cancel = 0x7f09002d;
    btn_clear = 0x7f09002e;
    btn_done = 0x7f090030;
    button_accept = 0x7f090037;
    button_forcedClose = 0x7f090038;
    button_login = 0x7f09003b;
    button_reject = 0x7f09003d;
    button_reject_offduty = 0x7f09003e;
    contentCustomerInfor = 0x7f09007a;
    contentFlightInfor = 0x7f09007b;
    contentJobInfor = 0x7f09007c;
    dropoff_address = 0x7f090097;
    edit_password = 0x7f09009a;
    edit_username = 0x7f09009c;
    fragment_profile_update_photo_buttons_LL = 0x7f0900b0;
    handDrawSignatureView = 0x7f0900b7;
    header = 0x7f0900b8;
    imageDriver = 0x7f0900c4;
    img_back = 0x7f0900c8;
    jobDetailAirlineExpanderIV = 0x7f0900d1;
    jobDetailCustomerInfoExpanderIV = 0x7f0900d2;
    jobDetailJobInfoExpanderIV = 0x7f0900d3;
    landing_loading_image_1 = 0x7f0900d8;
    landing_loading_image_2 = 0x7f0900d9;
    landing_loading_image_3 = 0x7f0900da;
    landing_loading_image_4 = 0x7f0900db;
    landing_loading_image_5 = 0x7f0900dc;
    landing_loading_rippleview = 0x7f0900dd;
    landing_loading_status_TV = 0x7f0900de;
    layout_inprogress_jobs = 0x7f0900e4;
    linear_layout_login = 0x7f0900ec;
    ll_detail_view = 0x7f0900f0;
    ll_header_view = 0x7f0900f2;
    no_data = 0x7f09013a;
    pickup_address = 0x7f090147;
    pie_chart = 0x7f090148;
    profile_email_ET = 0x7f09014b;
    profile_update_button = 0x7f09014e;
    relative_layout_loading = 0x7f090158;
    rl_alert = 0x7f09015d;
    rv_notification = 0x7f090163;
    signature_act_btn_capture = 0x7f09017f;
    signature_act_btn_clear = 0x7f090180;
    signature_act_btn_open_galary = 0x7f090181;
    signature_act_btn_submit = 0x7f090182;
    signature_act_controlview = 0x7f090183;
    signature_act_image = 0x7f090184;
    snoozeButtonTV = 0x7f09018c;
    stopDetailAirLineInfoAirlineTV = 0x7f090199;
    stopDetailAirLineInfoFlightNumTV = 0x7f09019a;
    stopDetailAirLineInfoFlightTimeTV = 0x7f09019b;
    stopDetailAirLineInfoGateTV = 0x7f09019c;
    stopDetailCustomerInfoFirstNameTV = 0x7f0901a0;
    stopDetailCustomerInfoLastNameTV = 0x7f0901a1;
    stopDetailCustomerInfoPassengersTV = 0x7f0901a3;
    stopDetailCustomerInfoPhoneNumTV = 0x7f0901a4;
    stopDetailJobInfoCommentsTV = 0x7f0901a6;
    stopDetailJobInfoConfirmationNumTV = 0x7f0901a7;
    stopDetailJobInfoDropoffAddressTV = 0x7f0901a8;
    stopDetailJobInfoPickupAddressTV = 0x7f0901a9;
    stopDetailJobInfoPickupTimeTV = 0x7f0901aa;
    submitSignatureView = 0x7f0901b0;
    swipe_refresh = 0x7f0901b3;
    textCarNumber = 0x7f0901bb;
    textFirstName = 0x7f0901bd;
    textLastName = 0x7f0901be;
    text_confirmation_number = 0x7f0901c8;
    text_pickup_time = 0x7f0901d0;
    text_profile_email = 0x7f0901d1;
    text_title_timer = 0x7f0901d2;
    text_version = 0x7f0901d3;
    tv_clear = 0x7f0901e8;
    tv_customer = 0x7f0901eb;
    // Final assignment, giving tv_destination_address the value 0x1ec. The inline
    // tv_destination_label takes the next value, 0x1ed.
    tv_destination_address = 0x7f0901ec;
  }
}
