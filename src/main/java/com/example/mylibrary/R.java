package com.example.mylibrary;

public final class R {

    private R() {
    }

    public static final class anim {

        public static int hg_float_left_anim = 0x7f010035;
        public static int hg_float_right_anim = 0x7f010036;
        public static int mk_float_left_anim = 0x7f01003f;
        public static int mk_float_right_anim = 0x7f010040;
        public static int mk_progress_move = 0x7f010041;
        public static int mk_slide_left_in = 0x7f010042;
        public static int mk_slide_left_out = 0x7f010043;
        public static int mk_slide_right_in = 0x7f010044;
        public static int mk_slide_right_out = 0x7f010045;

        private anim() {
        }

    }

    public static final class color {

        public static int mk_bg = 0x7f0602c0;
        public static int mk_blackColor = 0x7f0602c1;
        public static int mk_btn_green_disabled = 0x7f0602c2;
        public static int mk_btn_green_highlighted = 0x7f0602c3;
        public static int mk_btn_green_normal = 0x7f0602c4;
        public static int mk_colorAccent = 0x7f0602c5;
        public static int mk_colorPrimary = 0x7f0602c6;
        public static int mk_colorPrimaryDark = 0x7f0602c7;
        public static int mk_ed_foreground = 0x7f0602c8;
        public static int mk_light_black = 0x7f0602c9;
        public static int mk_line = 0x7f0602ca;
        public static int mk_listview_bg_color = 0x7f0602cb;
        public static int mk_mainColor = 0x7f0602cc;
        public static int mk_section = 0x7f0602cd;
        public static int mk_whiteColor = 0x7f0602ce;

        private color() {
        }

    }

    public static final class dimen {

        public static int activity_horizontal_margin = 0x7f070052;
        public static int activity_vertical_margin = 0x7f070053;

        private dimen() {
        }

    }

    public static final class drawable {

        public static int app_icon = 0x7f0800e7;
        public static int crop_cancel_btn = 0x7f080194;
        public static int crop_ok_btn = 0x7f080195;
        public static int cropcancel = 0x7f080196;
        public static int cropok = 0x7f080197;
        public static int ic_launcher = 0x7f0801de;
        public static int icon = 0x7f0801f0;
        public static int mk_back_btn = 0x7f080305;
        public static int mk_background_stroke = 0x7f080306;
        public static int mk_blackbackground_stroke = 0x7f080307;
        public static int mk_btn_board = 0x7f080308;
        public static int mk_btn_board_disabled = 0x7f080309;
        public static int mk_btn_board_highlighted = 0x7f08030a;
        public static int mk_btn_board_normal = 0x7f08030b;
        public static int mk_btn_green = 0x7f08030c;
        public static int mk_btn_green_disabled = 0x7f08030d;
        public static int mk_btn_green_highlighted = 0x7f08030e;
        public static int mk_btn_green_normal = 0x7f08030f;
        public static int mk_close_btn = 0x7f080310;
        public static int mk_dr_common_button_border = 0x7f080311;
        public static int mk_dr_common_button_drak_gray_bg = 0x7f080312;
        public static int mk_dr_common_button_gray_bg = 0x7f080313;
        public static int mk_dr_common_button_lack_orange_bg = 0x7f080314;
        public static int mk_dr_common_button_light_gray_bg = 0x7f080315;
        public static int mk_dr_common_button_orange_bg = 0x7f080316;
        public static int mk_dr_common_dialog_white_bg = 0x7f080317;
        public static int mk_dr_common_edittext_gray_bg = 0x7f080318;
        public static int mk_dr_common_edittext_gray_bg2 = 0x7f080319;
        public static int mk_dr_common_lack_bottom_white_bg = 0x7f08031a;
        public static int mk_dr_common_white_bg = 0x7f08031b;
        public static int mk_dr_upadte_dialog_ly_bg = 0x7f08031c;
        public static int mk_dr_update_dialog_btn_bg = 0x7f08031d;
        public static int mk_edittext_background_radius = 0x7f08031e;
        public static int mk_exitdialog_btn_exit_text = 0x7f08031f;
        public static int mk_floatlogo_icon = 0x7f080320;
        public static int mk_icon = 0x7f080321;
        public static int mk_loading_bg = 0x7f080322;
        public static int mk_loading_bg2 = 0x7f080323;
        public static int mk_p_account_popwin_arrow = 0x7f080324;
        public static int mk_p_dr_account_popwin_bg = 0x7f080325;
        public static int mk_p_dr_common_dialog_white_bg = 0x7f080326;
        public static int mk_p_list_item_bg = 0x7f080327;
        public static int mk_p_list_item_bg_pressed = 0x7f080328;
        public static int mk_p_list_pressed_holo_light = 0x7f080329;
        public static int mk_paytype_cell_check = 0x7f08032a;
        public static int mk_progress_bar_states = 0x7f08032b;
        public static int mk_recharge_uppay = 0x7f08032c;
        public static int mk_recharge_wechatpay = 0x7f08032d;
        public static int mk_recharge_zhifubao = 0x7f08032e;
        public static int mk_sdk_baritem_back_highlighted = 0x7f08032f;
        public static int mk_sdk_baritem_back_normal = 0x7f080330;
        public static int mk_sdk_baritem_close_highlighted = 0x7f080331;
        public static int mk_sdk_baritem_close_normal = 0x7f080332;
        public static int mk_sdk_bindbutton = 0x7f080333;
        public static int mk_sdk_logoutbutton = 0x7f080334;
        public static int mk_sdk_mainlogo = 0x7f080335;
        public static int mk_sdk_onekeybutton = 0x7f080336;
        public static int mk_sdk_password = 0x7f080337;
        public static int mk_sdk_phoneregisterbutton = 0x7f080338;
        public static int mk_sdk_servicebutton = 0x7f080339;
        public static int mk_sdk_sms = 0x7f08033a;
        public static int mk_sdk_updatebutton = 0x7f08033b;
        public static int mk_sdk_userloginbutton = 0x7f08033c;
        public static int mk_sdk_username = 0x7f08033d;
        public static int mk_strip_bg_with_title = 0x7f08033e;
        public static int mk_title_back_ic = 0x7f08033f;
        public static int mk_title_back_ic2 = 0x7f080340;
        public static int mk_title_close_im = 0x7f080341;
        public static int mk_title_delete = 0x7f080342;
        public static int mk_tv_highlighted = 0x7f080343;
        public static int sample_mofaquan = 0x7f080362;

        private drawable() {
        }

    }

    public static final class id {

        public static int CropDiscard = 0x7f0a0004;
        public static int CropImageView = 0x7f0a0005;
        public static int CropSave = 0x7f0a0006;
        public static int announcement_dialog_back_im = 0x7f0a0174;
        public static int announcement_dialog_delete_im = 0x7f0a0175;
        public static int announcement_dialog_head_rl = 0x7f0a0176;
        public static int announcement_dialog_msg_tv = 0x7f0a0177;
        public static int announcement_dialog_name_sl = 0x7f0a0178;
        public static int announcement_dialog_title_tv = 0x7f0a0179;
        public static int announcement_dialog_web_ly = 0x7f0a017a;
        public static int announcement_dialog_web_progress_bar = 0x7f0a017b;
        public static int announcement_dialog_wv = 0x7f0a017c;
        public static int bind_phone_fragment_content_ly = 0x7f0a01b0;
        public static int float_ib = 0x7f0a026a;
        public static int image_view_loading = 0x7f0a02a4;
        public static int image_view_splash = 0x7f0a02a5;
        public static int mk_back_btn = 0x7f0a03c8;
        public static int mk_base_content = 0x7f0a03c9;
        public static int mk_bindphonebutton_rl = 0x7f0a03ca;
        public static int mk_bottom_line_view = 0x7f0a03cb;
        public static int mk_button_ll = 0x7f0a03cc;
        public static int mk_changereg_tv = 0x7f0a03cd;
        public static int mk_code_et = 0x7f0a03ce;
        public static int mk_code_ll = 0x7f0a03cf;
        public static int mk_copypassword_et = 0x7f0a03d0;
        public static int mk_copypassword_ll = 0x7f0a03d1;
        public static int mk_exit_btn = 0x7f0a03d2;
        public static int mk_exit_cancel_btn = 0x7f0a03d3;
        public static int mk_exit_cancel_img = 0x7f0a03d4;
        public static int mk_forgetpassword_tv = 0x7f0a03d5;
        public static int mk_getcode_tv = 0x7f0a03d6;
        public static int mk_green_btn = 0x7f0a03d7;
        public static int mk_guest_register_account_tv = 0x7f0a03d8;
        public static int mk_guest_register_password_tv = 0x7f0a03d9;
        public static int mk_guest_register_saveinfo_tv = 0x7f0a03da;
        public static int mk_guest_register_saveinfo_tv2 = 0x7f0a03db;
        public static int mk_guest_register_start_btn = 0x7f0a03dc;
        public static int mk_guest_register_tip_title_tv = 0x7f0a03dd;
        public static int mk_head_top_layout = 0x7f0a03de;
        public static int mk_head_top_line = 0x7f0a03df;
        public static int mk_line1_rl = 0x7f0a03e0;
        public static int mk_line1_rl2 = 0x7f0a03e1;
        public static int mk_lineView = 0x7f0a03e2;
        public static int mk_listview = 0x7f0a03e3;
        public static int mk_loading_pregressbar = 0x7f0a03e4;
        public static int mk_loading_progress_ll = 0x7f0a03e5;
        public static int mk_loading_textview = 0x7f0a03e6;
        public static int mk_login_popwin_arrow_im = 0x7f0a03e7;
        public static int mk_login_popwin_arrow_ly = 0x7f0a03e8;
        public static int mk_login_user_name_im = 0x7f0a03e9;
        public static int mk_logincancel_btn = 0x7f0a03ea;
        public static int mk_logininfo_progress = 0x7f0a03eb;
        public static int mk_logoutbutton_rl = 0x7f0a03ec;
        public static int mk_mainlogo_iv = 0x7f0a03ed;
        public static int mk_navigationbar_layout = 0x7f0a03ee;
        public static int mk_newpassword_et = 0x7f0a03ef;
        public static int mk_newpassword_ll = 0x7f0a03f0;
        public static int mk_oldpassword_et = 0x7f0a03f1;
        public static int mk_oldpassword_ll = 0x7f0a03f2;
        public static int mk_onekeyregister_button = 0x7f0a03f3;
        public static int mk_order_layout = 0x7f0a03f4;
        public static int mk_order_price_line_layout = 0x7f0a03f5;
        public static int mk_order_textview = 0x7f0a03f6;
        public static int mk_order_title_line_layout = 0x7f0a03f7;
        public static int mk_p_user_screen_name_btn = 0x7f0a03f8;
        public static int mk_p_user_screen_password_btn = 0x7f0a03f9;
        public static int mk_p_wea_contentview = 0x7f0a03fa;
        public static int mk_password_et = 0x7f0a03fb;
        public static int mk_password_ll = 0x7f0a03fc;
        public static int mk_pay_btn = 0x7f0a03fd;
        public static int mk_pay_type_layout = 0x7f0a03fe;
        public static int mk_pay_type_line_layout = 0x7f0a03ff;
        public static int mk_paytype_list_item_imageview = 0x7f0a0400;
        public static int mk_paytype_list_item_text = 0x7f0a0401;
        public static int mk_phoneDesc_tv = 0x7f0a0402;
        public static int mk_phone_et = 0x7f0a0403;
        public static int mk_phone_ll = 0x7f0a0404;
        public static int mk_phone_tv = 0x7f0a0405;
        public static int mk_phonedesc_tv = 0x7f0a0406;
        public static int mk_phoneregister_button = 0x7f0a0407;
        public static int mk_popwin_account_tv = 0x7f0a0408;
        public static int mk_popwin_list_item_content_layout = 0x7f0a0409;
        public static int mk_popwin_list_layout = 0x7f0a040a;
        public static int mk_price_layout = 0x7f0a040b;
        public static int mk_price_textview = 0x7f0a040c;
        public static int mk_product_name_textview = 0x7f0a040d;
        public static int mk_product_title_layout = 0x7f0a040e;
        public static int mk_register_tv = 0x7f0a040f;
        public static int mk_role_layout = 0x7f0a0410;
        public static int mk_role_line_layout = 0x7f0a0411;
        public static int mk_role_name_textview = 0x7f0a0412;
        public static int mk_sdk_bindphone_iv = 0x7f0a0413;
        public static int mk_sdk_logout_iv = 0x7f0a0414;
        public static int mk_sdk_palyergroupqq_tv = 0x7f0a0415;
        public static int mk_sdk_playerqroup_rl = 0x7f0a0416;
        public static int mk_sdk_service_iv = 0x7f0a0417;
        public static int mk_sdk_servicephone_rl = 0x7f0a0418;
        public static int mk_sdk_servicephone_tv = 0x7f0a0419;
        public static int mk_sdk_serviceqq_rl = 0x7f0a041a;
        public static int mk_sdk_serviceqq_tv = 0x7f0a041b;
        public static int mk_sdk_sms_iv = 0x7f0a041c;
        public static int mk_sdk_updatepassword_iv = 0x7f0a041d;
        public static int mk_selected_chb = 0x7f0a041e;
        public static int mk_servicebutton_rl = 0x7f0a041f;
        public static int mk_title_back_ly = 0x7f0a0420;
        public static int mk_title_ly = 0x7f0a0421;
        public static int mk_titlebar_back_btn = 0x7f0a0422;
        public static int mk_titlebar_close_btn = 0x7f0a0423;
        public static int mk_titlebar_layout = 0x7f0a0424;
        public static int mk_titlebar_title = 0x7f0a0425;
        public static int mk_updatepasswordbutton_rl = 0x7f0a0426;
        public static int mk_userlogin_button = 0x7f0a0427;
        public static int mk_username_et = 0x7f0a0428;
        public static int mk_username_ll = 0x7f0a0429;
        public static int mk_username_tv = 0x7f0a042a;
        public static int mk_version_ll = 0x7f0a042b;
        public static int mk_version_tv = 0x7f0a042c;
        public static int mk_wea_progress = 0x7f0a042d;
        public static int mk_web_progress = 0x7f0a042e;
        public static int mk_webview_contentview = 0x7f0a042f;
        public static int pop_list = 0x7f0a048f;
        public static int real_name_dialog_cancel_btn = 0x7f0a04aa;
        public static int real_name_dialog_card_et = 0x7f0a04ab;
        public static int real_name_dialog_certified_btn = 0x7f0a04ac;
        public static int real_name_dialog_head_rl = 0x7f0a04ad;
        public static int real_name_dialog_msg_tv = 0x7f0a04ae;
        public static int real_name_dialog_name_et = 0x7f0a04af;
        public static int real_name_dialog_name_ly = 0x7f0a04b0;
        public static int real_name_dialog_name_sl = 0x7f0a04b1;
        public static int real_name_dialog_num_et = 0x7f0a04b2;
        public static int real_name_dialog_num_ly = 0x7f0a04b3;
        public static int real_name_dialog_rule2_tv = 0x7f0a04b4;
        public static int real_name_dialog_rule_tv = 0x7f0a04b5;
        public static int real_name_dialog_title_tv = 0x7f0a04b6;
        public static int uni_splash_layout = 0x7f0a0585;

        private id() {
        }

    }

    public static final class layout {

        public static int activity_main = 0x7f0d0020;
        public static int cropimage = 0x7f0d00b3;
        public static int mk_autologin_layout = 0x7f0d0151;
        public static int mk_codelogin_layout = 0x7f0d0152;
        public static int mk_exitdialog_layout = 0x7f0d0153;
        public static int mk_float_view = 0x7f0d0154;
        public static int mk_game_sdk_announcement_dialog_layout = 0x7f0d0155;
        public static int mk_game_sdk_policy_tip_dialog_layout = 0x7f0d0156;
        public static int mk_game_sdk_real_name_dialog_layout = 0x7f0d0157;
        public static int mk_game_sdk_tip_dialog_layout = 0x7f0d0158;
        public static int mk_game_sdk_update_dialog_layout = 0x7f0d0159;
        public static int mk_game_splash_layout = 0x7f0d015a;
        public static int mk_guest_register_tip_layout = 0x7f0d015b;
        public static int mk_list_layout = 0x7f0d015c;
        public static int mk_loading_layout = 0x7f0d015d;
        public static int mk_login_layout = 0x7f0d015e;
        public static int mk_main_layout = 0x7f0d015f;
        public static int mk_navigationbar_layout = 0x7f0d0160;
        public static int mk_p_account_popwin_list_item_layout = 0x7f0d0161;
        public static int mk_p_account_popwin_list_layout = 0x7f0d0162;
        public static int mk_p_game_sdk_tip_dialog_layout = 0x7f0d0163;
        public static int mk_p_user_screen_hot_view_layout = 0x7f0d0164;
        public static int mk_p_wea_view_layout = 0x7f0d0165;
        public static int mk_payfootview_layout = 0x7f0d0166;
        public static int mk_payheadview_layout = 0x7f0d0167;
        public static int mk_paytype_list_item = 0x7f0d0168;
        public static int mk_phonelogin_layout = 0x7f0d0169;
        public static int mk_realname_dialog_layout = 0x7f0d016a;
        public static int mk_resetpassword_layout = 0x7f0d016b;
        public static int mk_service_layout = 0x7f0d016c;
        public static int mk_title_back_layout = 0x7f0d016d;
        public static int mk_user_register_layout = 0x7f0d016e;
        public static int mk_usercenter_layout = 0x7f0d016f;
        public static int mk_userregister_layout = 0x7f0d0170;
        public static int mk_userupdate_layout = 0x7f0d0171;
        public static int mk_webview_layout = 0x7f0d0172;

        private layout() {
        }

    }

    public static final class string {

        public static int action_settings = 0x7f120020;
        public static int app_name = 0x7f1200ce;
        public static int cancel = 0x7f1200fc;
        public static int hello_world = 0x7f12017d;
        public static int no_storage_card = 0x7f1202cf;
        public static int not_enough_space = 0x7f1202d0;
        public static int please_wait = 0x7f1202f9;
        public static int preparing_card = 0x7f1202fa;
        public static int save = 0x7f120310;
        public static int saving_image = 0x7f120311;

        private string() {
        }

    }

    public static final class style {

        public static int AppBaseTheme = 0x7f130009;
        public static int AppTheme = 0x7f13002e;
        public static int mk_main_dialog_theme = 0x7f13049b;

        private style() {
        }

    }

    public static final class xml {

        public static int network_security_config = 0x7f150007;

        private xml() {
        }

    }

}
