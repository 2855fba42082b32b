package com.sw.wifi;

/**
 * Holds the view ID constants, which share resource type byte 0x06. Each value packs three parts:
 * package byte 0x7f, type byte 0x06 and a 16-bit entry index. For example, webView = 0x7f06001c is
 * package 0x7f, type 0x06, entry 0x001c = 28. Every value must match the compiled resource table
 * packaged with the app. If a value is changed here alone, findViewById looks up a different view,
 * or none, and then returns null. Each field is a static final int set to a constant, so javac
 * copies the number into every class that reads it. A changed value only reaches classes that are
 * recompiled against this one.
 */
public final class R$id {
    /**
     * Entry indices start at 0x0000 and run without gaps up to 0x016a at the end of the class, so
     * the next free index is 0x016b.
     */
    public static final int left=0x7f060000;
    public static final int right=0x7f060001;
    public static final int margin=0x7f060002;
    public static final int fullscreen=0x7f060003;
    public static final int selected_view=0x7f060004;
    public static final int drag_btn=0x7f060005;
    public static final int auto_focus=0x7f060006;
    /**
     * Every value in this class is distinct. Using one of these as a plain int code, for example a
     * message or event code, relies on that distinctness and on nothing else about the number.
     */
    public static final int decode=0x7f060007;
    public static final int decode_failed=0x7f060008;
    public static final int decode_succeeded=0x7f060009;
    public static final int encode_failed=0x7f06000a;
    public static final int encode_succeeded=0x7f06000b;
    public static final int launch_product_query=0x7f06000c;
    public static final int quit=0x7f06000d;
    public static final int restart_preview=0x7f06000e;
    public static final int return_scan_result=0x7f06000f;
    public static final int search_book_contents_failed=0x7f060010;
    public static final int search_book_contents_succeeded=0x7f060011;
    public static final int about_icon=0x7f060012;
    public static final int appName=0x7f060013;
    public static final int version_text=0x7f060014;
    public static final int check_layout=0x7f060015;
    public static final int new_version_icon=0x7f060016;
    public static final int new_version_text=0x7f060017;
    public static final int shareArea=0x7f060018;
    public static final int right_label=0x7f060019;
    public static final int mac=0x7f06001a;
    public static final int header=0x7f06001b;
    /**
     * webView and webview are two separate ids, 0x7f06001c and 0x7f06004a, because Java names are
     * case-sensitive. Each must be paired with the layout that declares that exact spelling.
     * Swapping them binds a different view or none.
     */
    public static final int webView=0x7f06001c;
    public static final int radio_group=0x7f06001d;
    /**
     * The four radio ids are consecutive, 0x1e to 0x21, but they are not 0 to 3. Inside a
     * RadioGroup, getCheckedRadioButtonId returns one of these full values, or -1 when nothing is
     * checked. So compare it against the constants, never against the numeric suffix.
     */
    public static final int radio_0=0x7f06001e;
    public static final int radio_1=0x7f06001f;
    public static final int radio_2=0x7f060020;
    public static final int radio_3=0x7f060021;
    public static final int newsViewPager=0x7f060022;
    public static final int transview=0x7f060023;
    public static final int transview_specil=0x7f060024;
    public static final int listView=0x7f060025;
    public static final int scrollView=0x7f060026;
    public static final int footer=0x7f060027;
    public static final int icon=0x7f060028;
    public static final int name=0x7f060029;
    public static final int num=0x7f06002a;
    public static final int size=0x7f06002b;
    public static final int integral=0x7f06002c;
    public static final int imageView1=0x7f06002d;
    public static final int imageView2=0x7f06002e;
    public static final int imageView3=0x7f06002f;
    public static final int imageView4=0x7f060030;
    public static final int imageView5=0x7f060031;
    public static final int intro=0x7f060032;
    public static final int expandable_btn=0x7f060033;
    public static final int related_layout=0x7f060034;
    public static final int opt=0x7f060035;
    public static final int progress=0x7f060036;
    public static final int optText=0x7f060037;
    public static final int state_failed=0x7f060038;
    public static final int state_loading=0x7f060039;
    public static final int viewPager=0x7f06003a;
    public static final int txtBindPhone=0x7f06003b;
    public static final int editPhone=0x7f06003c;
    public static final int chk=0x7f06003d;
    public static final int getVcode=0x7f06003e;
    public static final int txtPhone=0x7f06003f;
    /**
     * editAuthCode (0x7f060040) and editAuthcode (0x7f060054) differ only in the case of one
     * letter and are different ids. Each must match the spelling used in its own layout.
     */
    public static final int editAuthCode=0x7f060040;
    public static final int btnGetAuthcode=0x7f060041;
    public static final int txtGoodsName=0x7f060042;
    public static final int txtGoodsIntegral=0x7f060043;
    public static final int container=0x7f060044;
    public static final int list_award=0x7f060045;
    public static final int noGoodsArea=0x7f060046;
    public static final int btnCancel=0x7f060047;
    public static final int content=0x7f060048;
    public static final int contact=0x7f060049;
    public static final int webview=0x7f06004a;
    public static final int userName=0x7f06004b;
    public static final int welcome=0x7f06004c;
    public static final int help_layout=0x7f06004d;
    public static final int gridView=0x7f06004e;
    public static final int goodsImg=0x7f06004f;
    public static final int txtGoodsPrice=0x7f060050;
    public static final int txtGoodsNum=0x7f060051;
    public static final int txtGoodsDeadLine=0x7f060052;
    public static final int inputArea=0x7f060053;
    public static final int editAuthcode=0x7f060054;
    public static final int changePhoneArea=0x7f060055;
    public static final int index1=0x7f060056;
    public static final int integral_text=0x7f060057;
    public static final int integral_num=0x7f060058;
    public static final int integral_list=0x7f060059;
    public static final int empyt_text=0x7f06005a;
    public static final int date_num=0x7f06005b;
    public static final int title_icon=0x7f06005c;
    public static final int title_text=0x7f06005d;
    public static final int data_list=0x7f06005e;
    public static final int empty_layout=0x7f06005f;
    public static final int btn_menu_open=0x7f060060;
    public static final int title=0x7f060061;
    public static final int delete_All=0x7f060062;
    public static final int item_title=0x7f060063;
    public static final int item_date=0x7f060064;
    public static final int item_context=0x7f060065;
    public static final int personInfo=0x7f060066;
    public static final int header_icon=0x7f060067;
    public static final int name_label=0x7f060068;
    public static final int num_name_label=0x7f060069;
    public static final int regist_label=0x7f06006a;
    public static final int integrallayout=0x7f06006b;
    public static final int awardlayout=0x7f06006c;
    public static final int award_text=0x7f06006d;
    public static final int award_num=0x7f06006e;
    public static final int message_history=0x7f06006f;
    public static final int message_num=0x7f060070;
    public static final int bindPhoneArea=0x7f060071;
    public static final int ic_bp_tick=0x7f060072;
    public static final int txtBindPhoneDesc=0x7f060073;
    public static final int ic_bp_arrow=0x7f060074;
    public static final int registArea=0x7f060075;
    public static final int txtRegist=0x7f060076;
    public static final int txtTimespanInfo=0x7f060077;
    public static final int settingLayout=0x7f060078;
    public static final int fqa=0x7f060079;
    public static final int feedbackArea=0x7f06007a;
    public static final int aboutLayout=0x7f06007b;
    public static final int news_icon=0x7f06007c;
    public static final int registBtn=0x7f06007d;
    public static final int tips=0x7f06007e;
    public static final int editPwd=0x7f06007f;
    public static final int downVoiceChk=0x7f060080;
    public static final int setting_del_apk=0x7f060081;
    public static final int installDelChk=0x7f060082;
    public static final int pushMsgChk=0x7f060083;
    public static final int button=0x7f060084;
    public static final int todayPoint=0x7f060085;
    public static final int signin=0x7f060086;
    /**
     * Each sign/point/time triple takes three consecutive indices. As a result, sign1 = 0x87,
     * sign2 = 0x8a, and so on up to sign6 = 0x96. The step of three comes only from the order of
     * entries in this table, so look each id up by name rather than by adding offsets.
     */
    public static final int sign1=0x7f060087;
    public static final int point1=0x7f060088;
    public static final int time1=0x7f060089;
    public static final int sign2=0x7f06008a;
    public static final int point2=0x7f06008b;
    public static final int time2=0x7f06008c;
    public static final int sign3=0x7f06008d;
    public static final int point3=0x7f06008e;
    public static final int time3=0x7f06008f;
    public static final int sign4=0x7f060090;
    public static final int point4=0x7f060091;
    public static final int time4=0x7f060092;
    public static final int sign5=0x7f060093;
    public static final int point5=0x7f060094;
    public static final int time5=0x7f060095;
    public static final int sign6=0x7f060096;
    public static final int point6=0x7f060097;
    public static final int time6=0x7f060098;
    public static final int obtain_gift=0x7f060099;
    /**
     * firstDay through seventhDay hold seven consecutive indices, 0x9a to 0xa0. The constants must
     * still be named one by one, because nothing here guarantees the run stays contiguous after
     * regeneration.
     */
    public static final int firstDay=0x7f06009a;
    public static final int secondDay=0x7f06009b;
    public static final int thirdDay=0x7f06009c;
    public static final int fourthDay=0x7f06009d;
    public static final int fifthDay=0x7f06009e;
    public static final int sixthDay=0x7f06009f;
    public static final int seventhDay=0x7f0600a0;
    public static final int dialogBtn1=0x7f0600a1;
    public static final int dialogClose=0x7f0600a2;
    public static final int speed_num=0x7f0600a3;
    public static final int down_all_btn=0x7f0600a4;
    public static final int list_view=0x7f0600a5;
    public static final int go_btn=0x7f0600a6;
    public static final int mainFragment1=0x7f0600a7;
    public static final int mainFragment2=0x7f0600a8;
    public static final int mainFragment3=0x7f0600a9;
    public static final int mainFragment4=0x7f0600aa;
    public static final int mainFragment5=0x7f0600ab;
    public static final int tabwidget=0x7f0600ac;
    public static final int tab_mid=0x7f0600ad;
    public static final int instro_home=0x7f0600ae;
    public static final int txtUserName=0x7f0600af;
    public static final int infoArea=0x7f0600b0;
    public static final int person_num=0x7f0600b1;
    public static final int apk_size=0x7f0600b2;
    public static final int progressArea=0x7f0600b3;
    public static final int progressTxt=0x7f0600b4;
    public static final int app_hot_img=0x7f0600b5;
    public static final int app_recommend_img=0x7f0600b6;
    public static final int btn1=0x7f0600b7;
    public static final int btn2=0x7f0600b8;
    public static final int btn3=0x7f0600b9;
    public static final int download_icon=0x7f0600ba;
    public static final int download_name=0x7f0600bb;
    public static final int update_notification_progresstext=0x7f0600bc;
    public static final int update_notification_progressblock=0x7f0600bd;
    public static final int update_notification_progressbar=0x7f0600be;
    public static final int viewPagerParent=0x7f0600bf;
    public static final int pointLayout=0x7f0600c0;
    public static final int banner_name=0x7f0600c1;
    public static final int banner_btn=0x7f0600c2;
    public static final int giftBagLayout=0x7f0600c3;
    public static final int obtLayout=0x7f0600c4;
    public static final int image=0x7f0600c5;
    public static final int xListView=0x7f0600c6;
    public static final int user_num=0x7f0600c7;
    public static final int description=0x7f0600c8;
    public static final int info=0x7f0600c9;
    public static final int detail=0x7f0600ca;
    public static final int appNum=0x7f0600cb;
    public static final int downNum=0x7f0600cc;
    public static final int preview_view=0x7f0600cd;
    public static final int viewfinder_view=0x7f0600ce;
    public static final int btn_cancel_scan=0x7f0600cf;
    public static final int imgArea=0x7f0600d0;
    public static final int push_line=0x7f0600d1;
    public static final int text=0x7f0600d2;
    public static final int time=0x7f0600d3;
    public static final int dialogIcon=0x7f0600d4;
    public static final int dialogContent=0x7f0600d5;
    public static final int dialogBtn2=0x7f0600d6;
    public static final int titleArea=0x7f0600d7;
    public static final int dialogTitle=0x7f0600d8;
    public static final int dc2=0x7f0600d9;
    public static final int close=0x7f0600da;
    public static final int tabArea=0x7f0600db;
    public static final int tabQrcode=0x7f0600dc;
    public static final int tabUsercode=0x7f0600dd;
    public static final int qrCoeeArea=0x7f0600de;
    public static final int pwdTxt=0x7f0600df;
    public static final int keycode=0x7f0600e0;
    public static final int confirm=0x7f0600e1;
    public static final int userCodeArea=0x7f0600e2;
    public static final int userCode=0x7f0600e3;
    public static final int userConfirm=0x7f0600e4;
    public static final int btnConfirm=0x7f0600e5;
    public static final int desc=0x7f0600e6;
    public static final int l1=0x7f0600e7;
    public static final int l1_1=0x7f0600e8;
    public static final int l1_2=0x7f0600e9;
    public static final int l2=0x7f0600ea;
    public static final int l2_1=0x7f0600eb;
    public static final int l2_2=0x7f0600ec;
    public static final int l3=0x7f0600ed;
    public static final int l3_1=0x7f0600ee;
    public static final int l3_2=0x7f0600ef;
    public static final int l4=0x7f0600f0;
    public static final int l4_1=0x7f0600f1;
    public static final int gamearea_layout=0x7f0600f2;
    public static final int oneLayout=0x7f0600f3;
    public static final int twoLayout=0x7f0600f4;
    public static final int qq_num=0x7f0600f5;
    public static final int tel_label=0x7f0600f6;
    public static final int threeLayout=0x7f0600f7;
    public static final int address_label=0x7f0600f8;
    public static final int gamearea_view=0x7f0600f9;
    public static final int gameaccount_layout=0x7f0600fa;
    public static final int gameaccount_view=0x7f0600fb;
    public static final int areaBtn=0x7f0600fc;
    public static final int areaProgress=0x7f0600fd;
    public static final int txtProgress=0x7f0600fe;
    public static final int body_layout=0x7f0600ff;
    public static final int message_voice_layout=0x7f060100;
    public static final int flipper=0x7f060101;
    public static final int first_label=0x7f060102;
    public static final int close_close=0x7f060103;
    public static final int aboveArea=0x7f060104;
    public static final int falselayout=0x7f060105;
    public static final int unconArea=0x7f060106;
    public static final int header_img=0x7f060107;
    public static final int txtVyberName=0x7f060108;
    public static final int numlayout=0x7f060109;
    public static final int wifi_hint_first=0x7f06010a;
    public static final int wifi_hint_second=0x7f06010b;
    public static final int time_text=0x7f06010c;
    public static final int netFlow=0x7f06010d;
    public static final int layout2=0x7f06010e;
    public static final int flicker_img=0x7f06010f;
    public static final int progress_img=0x7f060110;
    public static final int powerlayout=0x7f060111;
    public static final int hint_img=0x7f060112;
    public static final int hight_hint_img=0x7f060113;
    public static final int business_viewPager=0x7f060114;
    public static final int business_scroll_bar=0x7f060115;
    public static final int second_label=0x7f060116;
    public static final int internet_view=0x7f060117;
    public static final int scroll_bar=0x7f060118;
    public static final int slidinglayout=0x7f060119;
    public static final int imgGoods=0x7f06011a;
    public static final int fimg=0x7f06011b;
    public static final int btn_search=0x7f06011c;
    public static final int btn_down_open=0x7f06011d;
    public static final int tv_num=0x7f06011e;
    public static final int btn_regist=0x7f06011f;
    public static final int btn_shuoming=0x7f060120;
    public static final int pwd=0x7f060121;
    public static final int btn_back=0x7f060122;
    public static final int descript_str=0x7f060123;
    public static final int cancel=0x7f060124;
    public static final int ok=0x7f060125;
    public static final int order_time=0x7f060126;
    public static final int status=0x7f060127;
    public static final int notification_background=0x7f060128;
    public static final int notification_layout=0x7f060129;
    public static final int notification_icon=0x7f06012a;
    public static final int notification_title=0x7f06012b;
    public static final int notification_name=0x7f06012c;
    public static final int left_layout=0x7f06012d;
    public static final int left_imgView=0x7f06012e;
    public static final int left_text=0x7f06012f;
    public static final int layout=0x7f060130;
    public static final int right_layout=0x7f060131;
    public static final int right_text=0x7f060132;
    public static final int body=0x7f060133;
    public static final int message=0x7f060134;
    public static final int rank_text=0x7f060135;
    public static final int app_icon=0x7f060136;
    public static final int app_name=0x7f060137;
    public static final int dataArea=0x7f060138;
    public static final int close_btn=0x7f060139;
    public static final int edit_view=0x7f06013a;
    public static final int delete_btn=0x7f06013b;
    public static final int cancel_btn=0x7f06013c;
    /**
     * R$layout has a constant with the same name whose value is 0x7f03006b. The two differ in the
     * type byte, so this one names a view, not a layout file. They cannot be substituted for each
     * other.
     */
    public static final int slidingmenumain=0x7f06013d;
    public static final int app_star=0x7f06013e;
    public static final int app_size=0x7f06013f;
    public static final int tab_icon=0x7f060140;
    public static final int tab_name=0x7f060141;
    public static final int hideimg=0x7f060142;
    public static final int newsimg=0x7f060143;
    public static final int app_choiceness=0x7f060144;
    public static final int app_essential=0x7f060145;
    public static final int app_rank=0x7f060146;
    public static final int app_special=0x7f060147;
    public static final int softIcon=0x7f060148;
    public static final int small_window_layout=0x7f060149;
    public static final int netSpeed=0x7f06014a;
    public static final int softImg=0x7f06014b;
    public static final int softName=0x7f06014c;
    public static final int ratingBar=0x7f06014d;
    public static final int softSize=0x7f06014e;
    public static final int ssid=0x7f06014f;
    public static final int ssidLength=0x7f060150;
    public static final int space=0x7f060151;
    public static final int editConsignee=0x7f060152;
    public static final int editAddress=0x7f060153;
    public static final int editQQNum=0x7f060154;
    public static final int editServer=0x7f060155;
    public static final int editAccount=0x7f060156;
    public static final int day=0x7f060157;
    public static final int hour=0x7f060158;
    public static final int gold=0x7f060159;
    public static final int txtFreeNet=0x7f06015a;
    public static final int todayImg=0x7f06015b;
    public static final int llout_tab_item=0x7f06015c;
    public static final int iv_tab_item_icon=0x7f06015d;
    public static final int tv_new_chat_num=0x7f06015e;
    public static final int tv_tab_item_name=0x7f06015f;
    public static final int wifi_signal=0x7f060160;
    public static final int wifi_ssid=0x7f060161;
    public static final int xlistview_footer_content=0x7f060162;
    public static final int xlistview_footer_progressbar=0x7f060163;
    public static final int xlistview_footer_hint_textview=0x7f060164;
    public static final int xlistview_header_content=0x7f060165;
    public static final int xlistview_header_text=0x7f060166;
    public static final int xlistview_header_hint_textview=0x7f060167;
    public static final int xlistview_header_time_textview=0x7f060168;
    public static final int xlistview_header_arrow=0x7f060169;
    /**
     * This is the highest entry. 0x016a = 362, and counting from index 0 that gives 363 ids in
     * this class.
     */
    public static final int xlistview_header_progressbar=0x7f06016a;
}
