package com.sw.wifi;

/**
 * Holds the layout IDs, with type byte 0x03. Each value names the XML file of the same name in
 * res/layout and is what setContentView or LayoutInflater.inflate expects. The entries here are in
 * name order, so adding a layout can shift the index of every layout sorted after it. Because
 * javac inlines these constants, every class that references them has to be recompiled in the same
 * build as this table.
 */
public final class R$layout {
    /**
     * Indices run from 0x0000 here to 0x007d at xlistview_header, which gives 126 layouts in
     * total.
     */
    public static final int activity_about=0x7f030000;
    public static final int activity_agreement=0x7f030001;
    public static final int activity_all_apps=0x7f030002;
    public static final int activity_ap_list_activity=0x7f030003;
    public static final int activity_app_detail=0x7f030004;
    public static final int activity_app_image=0x7f030005;
    public static final int activity_app_list=0x7f030006;
    public static final int activity_bind_phone=0x7f030007;
    public static final int activity_enter_auth_code=0x7f030008;
    public static final int activity_exchange=0x7f030009;
    public static final int activity_exchanged_goods=0x7f03000a;
    public static final int activity_feedback=0x7f03000b;
    public static final int activity_fqa=0x7f03000c;
    public static final int activity_goods_detail=0x7f03000d;
    public static final int activity_goods_grid=0x7f03000e;
    public static final int activity_goods_info=0x7f03000f;
    public static final int activity_guide=0x7f030010;
    public static final int activity_index=0x7f030011;
    public static final int activity_integral=0x7f030012;
    public static final int activity_integral_explain=0x7f030013;
    public static final int activity_integral_list_item=0x7f030014;
    public static final int activity_login=0x7f030015;
    public static final int activity_lottery=0x7f030016;
    public static final int activity_messagehistory=0x7f030017;
    public static final int activity_messhistory_item=0x7f030018;
    public static final int activity_person=0x7f030019;
    public static final int activity_person_bak=0x7f03001a;
    public static final int activity_person_bak_bak=0x7f03001b;
    public static final int activity_portal_layout=0x7f03001c;
    public static final int activity_regist=0x7f03001d;
    public static final int activity_set_pwd=0x7f03001e;
    public static final int activity_setting=0x7f03001f;
    public static final int activity_setting_second=0x7f030020;
    public static final int activity_setting_second_bak=0x7f030021;
    public static final int activity_shuoming=0x7f030022;
    public static final int activity_signin=0x7f030023;
    public static final int activity_signin_new=0x7f030024;
    public static final int activity_speed_dialog=0x7f030025;
    public static final int activity_tab=0x7f030026;
    public static final int activity_uc_game=0x7f030027;
    public static final int activity_userinfo=0x7f030028;
    public static final int app_daily_list_item=0x7f030029;
    public static final int app_download_item_dialog=0x7f03002a;
    public static final int app_download_list=0x7f03002b;
    public static final int app_download_notification=0x7f03002c;
    public static final int app_download_title_item=0x7f03002d;
    public static final int app_list_focus=0x7f03002e;
    public static final int app_list_focus_bak=0x7f03002f;
    public static final int app_list_focus_item=0x7f030030;
    public static final int app_list_fragment=0x7f030031;
    public static final int app_list_item_down=0x7f030032;
    public static final int app_list_item_new=0x7f030033;
    public static final int app_list_item_one=0x7f030034;
    public static final int app_special_detail=0x7f030035;
    public static final int app_special_detail_header=0x7f030036;
    public static final int app_special_list_fragment=0x7f030037;
    public static final int app_special_list_item=0x7f030038;
    public static final int app_special_list_item_new=0x7f030039;
    public static final int camera=0x7f03003a;
    public static final int custom_notification=0x7f03003b;
    public static final int dialog_aid=0x7f03003c;
    public static final int dialog_exchange_success=0x7f03003d;
    public static final int dialog_keycode=0x7f03003e;
    public static final int dialog_logout=0x7f03003f;
    public static final int dialog_need_login=0x7f030040;
    public static final int dialog_not_bar_code=0x7f030041;
    public static final int dialog_obtain_points=0x7f030042;
    public static final int dialog_order_confirm=0x7f030043;
    public static final int dialog_overnight=0x7f030044;
    public static final int dialog_push_notice=0x7f030045;
    public static final int dialog_sw=0x7f030046;
    public static final int dialog_typefive_qq=0x7f030047;
    public static final int dialog_typefour_physical=0x7f030048;
    public static final int dialog_typeone_virtual=0x7f030049;
    public static final int dialog_typethree_tencent=0x7f03004a;
    public static final int dialog_update=0x7f03004b;
    public static final int dialog_user_code=0x7f03004c;
    public static final int fragment_app=0x7f03004d;
    public static final int fragment_connecter_modify=0x7f03004e;
    public static final int fragment_mall=0x7f03004f;
    public static final int fragment_market=0x7f030050;
    public static final int fragment_sliding_above=0x7f030051;
    public static final int fragment_sliding_below=0x7f030052;
    public static final int fragment_sliding_connecter=0x7f030053;
    public static final int hotgift_grid_item_layout=0x7f030054;
    public static final int include_header=0x7f030055;
    public static final int include_lottery_header=0x7f030056;
    public static final int include_name_pwd=0x7f030057;
    public static final int include_shop_header=0x7f030058;
    public static final int index_recommend_item=0x7f030059;
    public static final int integral_instruct_layout=0x7f03005a;
    public static final int integral_shop_layout=0x7f03005b;
    public static final int mall_goods_banner=0x7f03005c;
    public static final int mall_listview_footer=0x7f03005d;
    public static final int messhistory_delete_all_dialog=0x7f03005e;
    public static final int messhistory_item_dialog=0x7f03005f;
    public static final int myaward_item=0x7f030060;
    public static final int notification=0x7f030061;
    public static final int notification_download=0x7f030062;
    public static final int pop_download_uc_layout=0x7f030063;
    public static final int popupwindow_download_layout=0x7f030064;
    public static final int progress_dialog=0x7f030065;
    public static final int rank_game_list_item=0x7f030066;
    public static final int related_app_item_layout=0x7f030067;
    public static final int related_app_layout=0x7f030068;
    public static final int related_app_list_item_layout=0x7f030069;
    public static final int search_layout=0x7f03006a;
    /**
     * This shares its name with R$id.slidingmenumain (0x7f06013d). Only this value, with type byte
     * 0x03, refers to an inflatable layout.
     */
    public static final int slidingmenumain=0x7f03006b;
    public static final int speed_list_item_layout_new=0x7f03006c;
    public static final int tabwidget_item=0x7f03006d;
    public static final int view_app_header=0x7f03006e;
    public static final int view_download_list_item=0x7f03006f;
    public static final int view_float_window_small=0x7f030070;
    public static final int view_goods_banner_item=0x7f030071;
    public static final int view_goods_item=0x7f030072;
    public static final int view_grid_item=0x7f030073;
    public static final int view_item_ap_list=0x7f030074;
    public static final int view_order_physical=0x7f030075;
    public static final int view_order_qcoin=0x7f030076;
    public static final int view_order_qq_game=0x7f030077;
    public static final int view_order_virtual=0x7f030078;
    public static final int view_signin_item=0x7f030079;
    public static final int view_tabs_item=0x7f03007a;
    public static final int view_wifi_item=0x7f03007b;
    public static final int xlistview_footer=0x7f03007c;
    public static final int xlistview_header=0x7f03007d;
}
