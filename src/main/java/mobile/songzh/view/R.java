package mobile.songzh.view;

public final class R {
	public static final class attr {
	}

	public static final class color {

		public static final int black = 0x7f050002;

		public static final int gray = 0x7f050005;

		public static final int possible_result_points = 0x7f05000c;

		public static final int red1 = 0x7f050003;

		public static final int red = 0x7f050004;

		public static final int result_view = 0x7f05000b;

		public static final int tabword = 0x7f050006;

		public static final int transparent = 0x7f050000;

		public static final int viewfinder_frame = 0x7f050008;

		public static final int viewfinder_laser = 0x7f050009;

		public static final int viewfinder_mask = 0x7f05000a;

		public static final int white = 0x7f050001;

		public static final int wordblue = 0x7f050007;
	}

	public static final class dimen {

		public static final int itemSize = 0x7f060000;

/** 明星的gridview */
		public static final int itemSize_celebrity_grid = 0x7f060001;

		public static final int catelistview_height = 0x7f060002;

		public static final int paper_textview_min_height = 0x7f060003;
	}

	public static final class drawable {

		public static final int add = 0x7f020000;
/** 箭头样式 */

		public static final int arrow = 0x7f020001;

		public static final int bg2 = 0x7f020002;

		public static final int bg_grey = 0x7f020003;

		public static final int bg_pic_loading = 0x7f020004;

		public static final int bg_pic_loading_x = 0x7f020005;

		public static final int bottom_bg = 0x7f020006;

		public static final int bottom_icon1 = 0x7f020007;

		public static final int bottom_icon1_hover = 0x7f020008;

		public static final int bottom_icon2 = 0x7f020009;

		public static final int bottom_icon2_hover = 0x7f02000a;

		public static final int bottom_icon3 = 0x7f02000b;

		public static final int bottom_icon3_hover = 0x7f02000c;

		public static final int bottom_icon4 = 0x7f02000d;

		public static final int bottom_icon4_hover = 0x7f02000e;

		public static final int bottom_icon5 = 0x7f02000f;

		public static final int bottom_icon5_hover = 0x7f020010;

		public static final int btn_barcode = 0x7f020011;

		public static final int comment = 0x7f020012;

		public static final int commet_small = 0x7f020013;

		public static final int cut = 0x7f020014;

		public static final int default_user = 0x7f020015;

		public static final int eat_metro = 0x7f020016;

		public static final int flash_bg = 0x7f020017;

		public static final int food_rating_bar_full = 0x7f020018;

		public static final int general_bottom_circle = 0x7f020019;

		public static final int general_gray_line = 0x7f02001a;

		public static final int general_top_circle = 0x7f02001b;

		public static final int good = 0x7f02001c;

		public static final int hand = 0x7f02001d;

		public static final int head_turn = 0x7f02001e;

		public static final int help = 0x7f02001f;

		public static final int help1 = 0x7f020020;

		public static final int help2 = 0x7f020021;

		public static final int help3 = 0x7f020022;

		public static final int home = 0x7f020023;

		public static final int i_border_bottom = 0x7f020024;

		public static final int i_border_mid = 0x7f020025;

		public static final int i_border_top = 0x7f020026;

		public static final int ic_launcher = 0x7f020027;

		public static final int ic_pulltorefresh_arrow = 0x7f020028;

		public static final int ic_pulltorefresh_arrow_up = 0x7f020029;

		public static final int iconmarka = 0x7f02002a;

		public static final int image_bottom = 0x7f02002b;

		public static final int image_top = 0x7f02002c;

		public static final int image_top_curl = 0x7f02002d;

		public static final int index_bg = 0x7f02002e;

		public static final int index_shadow = 0x7f02002f;

		public static final int input = 0x7f020030;

		public static final int input_android = 0x7f020031;

		public static final int inputbig = 0x7f020032;

		public static final int inputsma = 0x7f020033;

		public static final int introduction1 = 0x7f020034;

		public static final int introduction_phone = 0x7f020035;

		public static final int line = 0x7f020036;

		public static final int line_small = 0x7f020037;

		public static final int list_bg = 0x7f020038;

		public static final int list_image_bg = 0x7f020039;

		public static final int list_image_bg_curl = 0x7f02003a;

		public static final int loading = 0x7f02003b;

		public static final int loading2 = 0x7f02003c;

		public static final int login_logo = 0x7f02003d;

		public static final int map_click2 = 0x7f02003e;

		public static final int map_click3 = 0x7f02003f;

		public static final int map_click4 = 0x7f020040;

		public static final int map_click5 = 0x7f020041;

		public static final int map_click6 = 0x7f020042;

		public static final int map_click7 = 0x7f020043;

		public static final int map_drop_bg = 0x7f020044;

		public static final int map_icon1 = 0x7f020045;

		public static final int map_icon2 = 0x7f020046;

		public static final int map_icon3 = 0x7f020047;

		public static final int map_icon4 = 0x7f020048;

		public static final int map_icon5 = 0x7f020049;

		public static final int map_icon6 = 0x7f02004a;

		public static final int map_search = 0x7f02004b;

		public static final int map_search_btn = 0x7f02004c;

		public static final int marker_g_red = 0x7f02004d;

		public static final int messages = 0x7f02004e;

		public static final int money = 0x7f02004f;

		public static final int news_list = 0x7f020050;

		public static final int note_bg = 0x7f020051;

		public static final int note_bg2 = 0x7f020052;

		public static final int note_tengxunweibo = 0x7f020053;

		public static final int note_weibo = 0x7f020054;

		public static final int note_weixin = 0x7f020055;

		public static final int page_indicator_focused = 0x7f020056;

		public static final int page_indicator_unfocused = 0x7f020057;

		public static final int phone = 0x7f020058;

		public static final int phone_line = 0x7f020059;

		public static final int pop = 0x7f02005a;

		public static final int qr_btn = 0x7f02005b;

		public static final int qr_btn_hover = 0x7f02005c;

		public static final int qr_code = 0x7f02005d;

		public static final int qr_font = 0x7f02005e;

		public static final int radio_selector = 0x7f02005f;

		public static final int return_btn = 0x7f020060;

		public static final int select_left = 0x7f020061;

		public static final int select_left_hover = 0x7f020062;

		public static final int select_mid = 0x7f020063;

		public static final int select_mid_hover = 0x7f020064;

		public static final int select_right = 0x7f020065;

		public static final int select_right_hover = 0x7f020066;

		public static final int share_bg = 0x7f020067;

		public static final int star_empty = 0x7f020068;

		public static final int star_fill = 0x7f020069;

		public static final int star_half = 0x7f02006a;

		public static final int tengxunweibo = 0x7f02006b;

		public static final int tengxunweibo2 = 0x7f02006c;

		public static final int text_android = 0x7f02006d;

		public static final int time = 0x7f02006e;

		public static final int title = 0x7f02006f;
		/** 界面按钮背景文件 */
		public static final int title_bg_btn = 0x7f020070;

		public static final int title_btn = 0x7f020071;

		public static final int title_images_btn = 0x7f020072;

		public static final int title_list_btn = 0x7f020073;

		public static final int translation = 0x7f020074;

		public static final int translation_cn = 0x7f020075;

		public static final int travel_bg = 0x7f020076;

		public static final int travel_icon1 = 0x7f020077;

		public static final int travel_icon10 = 0x7f020078;

		public static final int travel_icon11 = 0x7f020079;

		public static final int travel_icon12 = 0x7f02007a;

		public static final int travel_icon13 = 0x7f02007b;

		public static final int travel_icon2 = 0x7f02007c;

		public static final int travel_icon3 = 0x7f02007d;

		public static final int travel_icon4 = 0x7f02007e;

		public static final int travel_icon5 = 0x7f02007f;

		public static final int travel_icon6 = 0x7f020080;

		public static final int travel_icon7 = 0x7f020081;

		public static final int travel_icon8 = 0x7f020082;

		public static final int travel_icon9 = 0x7f020083;

		public static final int weibo = 0x7f020084;

		public static final int weibo2 = 0x7f020085;

		public static final int weibo_input = 0x7f020086;

		public static final int weibo_sina = 0x7f020087;

		public static final int weibo_tengxun = 0x7f020088;

		public static final int weixin = 0x7f020089;
	}

	public static final class id {

		public static final int LinearLayout01 = 0x7f070021;

		public static final int alert_ProgressBar = 0x7f07000c;

		public static final int arttrip_gallery = 0x7f070063;

		public static final int auto_focus = 0x7f070000;

		public static final int bmapView = 0x7f0700fb;

		public static final int bodylayout = 0x7f0700a1;

		public static final int bottom_bar = 0x7f07013f;

		public static final int btn_scan_barcode = 0x7f07006a;

		public static final int button0 = 0x7f0700ec;

		public static final int button1 = 0x7f0700ed;

		public static final int button2 = 0x7f0700ee;

		public static final int button3 = 0x7f0700ef;

		public static final int button4 = 0x7f0700f0;

		public static final int button_arttrip_back = 0x7f070061;

		public static final int button_arttrip_language = 0x7f070062;

		public static final int button_back = 0x7f070131;

		public static final int button_catelist_more = 0x7f070012;

		public static final int button_celebrate_back = 0x7f07006c;

		public static final int button_celebrate_language = 0x7f07006d;

		public static final int button_celebrate_list = 0x7f07006e;

		public static final int button_celebriteinfo_01 = 0x7f07007c;

		public static final int button_celebriteinfo_02 = 0x7f07007d;

		public static final int button_celebriteinfo_03 = 0x7f07007e;

		public static final int button_celebriteinfo_04 = 0x7f07007f;

		public static final int button_celebritelist_01 = 0x7f070027;

		public static final int button_celebritelist_02 = 0x7f070028;

		public static final int button_celebritelist_03 = 0x7f070025;

		public static final int button_detail_phone = 0x7f070129;

		public static final int button_details_01 = 0x7f0700b5;

		public static final int button_details_02 = 0x7f0700b6;

		public static final int button_details_03 = 0x7f0700b7;

		public static final int button_details_04 = 0x7f0700b8;

		public static final int button_details_05 = 0x7f0700bb;

		public static final int button_feedback_back = 0x7f0700cc;

		public static final int button_feedback_ok = 0x7f0700cd;

		public static final int button_help_back = 0x7f0700d3;

		public static final int button_info_back = 0x7f070076;

		public static final int button_info_language = 0x7f070077;

		public static final int button_introduce_back = 0x7f0700d8;

		public static final int button_introduce_language = 0x7f0700d9;

		public static final int button_language = 0x7f070132;

		public static final int button_lifepic_01 = 0x7f07003a;

		public static final int button_lifepic_02 = 0x7f07003b;

		public static final int button_list = 0x7f070133;

		public static final int button_list_back = 0x7f07012c;

		public static final int button_list_language = 0x7f07012d;

		public static final int button_login_into = 0x7f0700e8;

		public static final int button_login_ok = 0x7f0700e9;

		public static final int button_login_register = 0x7f0700e0;

		public static final int button_map_01 = 0x7f0700f6;

		public static final int button_map_02 = 0x7f0700f7;

		public static final int button_map_03 = 0x7f0700f8;

		public static final int button_map_04 = 0x7f0700f9;

		public static final int button_map_06 = 0x7f0700fa;

		public static final int button_map_navigation = 0x7f0700f1;

		public static final int button_map_search = 0x7f0700f2;

		public static final int button_more = 0x7f07001f;

		public static final int button_mywebview_back = 0x7f0700fd;

		public static final int button_mywebview_language = 0x7f0700fe;

		public static final int button_newsflash_back = 0x7f070100;

		public static final int button_newsflash_language = 0x7f070101;

		public static final int button_personaldata_back = 0x7f070089;

		public static final int button_personaldata_ok = 0x7f07008a;

		public static final int button_register_back = 0x7f07010b;

		public static final int button_register_ok = 0x7f07010c;

		public static final int button_reply_back = 0x7f0700a8;

		public static final int button_reply_language = 0x7f0700ac;

		public static final int button_reply_ok = 0x7f0700a9;

		public static final int button_search = 0x7f0700f5;

		public static final int button_share_auth = 0x7f07011f;

		public static final int button_share_back = 0x7f07011e;

		public static final int button_share_ok = 0x7f070123;

		public static final int button_shoppingdetails_back = 0x7f070125;

		public static final int button_shoppingdetails_language = 0x7f070126;

		public static final int button_showlist_01 = 0x7f07005f;

		public static final int button_showlist_02 = 0x7f070060;

		public static final int button_showlist_03 = 0x7f07005d;

		public static final int button_traveguide_back = 0x7f070137;

		public static final int button_traveguide_language = 0x7f070138;

		public static final int button_traveguide_map = 0x7f070139;

		public static final int cele_gallery = 0x7f070081;

		public static final int checkBox_register = 0x7f070116;

		public static final int container = 0x7f07000f;

		public static final int decode = 0x7f070001;

		public static final int decode_failed = 0x7f070002;

		public static final int decode_succeeded = 0x7f070003;

		public static final int detail_mapview = 0x7f0700ca;

		public static final int dialog_progress = 0x7f070146;

		public static final int dialog_search_cancelbut = 0x7f07014c;

		public static final int dialog_search_next = 0x7f07014b;

		public static final int dialog_search_okbut = 0x7f07014a;

		public static final int dialog_textView = 0x7f070148;

		public static final int dialog_update_title = 0x7f070141;

		public static final int down_tv = 0x7f070147;

		public static final int editText1 = 0x7f0700e4;

		public static final int editText2 = 0x7f0700e7;

		public static final int editText_search_keyword = 0x7f0700f4;

		public static final int edittext_register_01 = 0x7f07010d;

		public static final int edittext_register_02 = 0x7f07010e;

		public static final int edittext_register_03 = 0x7f070111;

		public static final int edittext_register_04 = 0x7f070113;

		public static final int edittext_register_05 = 0x7f070115;

		public static final int editview_feedback_01 = 0x7f0700ce;

		public static final int editview_feedback_02 = 0x7f0700cf;

		public static final int editview_personaldata_01 = 0x7f070090;

		public static final int editview_personaldata_02 = 0x7f070093;

		public static final int editview_personaldata_03 = 0x7f070097;

		public static final int editview_personaldata_04 = 0x7f07009b;

		public static final int editview_personaldata_05 = 0x7f07009f;

		public static final int editview_reply = 0x7f0700aa;

		public static final int editview_share = 0x7f070122;

		public static final int encode_failed = 0x7f070004;

		public static final int encode_succeeded = 0x7f070005;

		public static final int gridView = 0x7f0700d2;

		public static final int grid_pull_refresh_view = 0x7f070071;

		public static final int gridview_celebrity = 0x7f070072;

		public static final int image = 0x7f070033;

		public static final int imageView0 = 0x7f070091;

		public static final int imageView1 = 0x7f070094;

		public static final int imageView2 = 0x7f070098;

		public static final int imageView3 = 0x7f07009c;

		public static final int imageView8 = 0x7f0700a0;

		public static final int imageView_general_headpic = 0x7f07008d;

		public static final int imageView_general_top_circle = 0x7f07008b;

		public static final int imageview = 0x7f070046;

		public static final int imageview3 = 0x7f070044;

		public static final int imageview_arttrippic = 0x7f070065;

		public static final int imageview_catelist_01 = 0x7f070010;

		public static final int imageview_catelist_02 = 0x7f070018;

		public static final int imageview_catelist_03 = 0x7f070019;

		public static final int imageview_celebeity = 0x7f07001b;

		public static final int imageview_celebrity = 0x7f070085;

		public static final int imageview_head = 0x7f070020;

		public static final int imageview_introduce = 0x7f0700db;

		public static final int imageview_lifepic_head = 0x7f070037;

		public static final int imageview_logo = 0x7f0700e1;

		public static final int imageview_mappop_head = 0x7f070048;

		public static final int imageview_newsflash_head = 0x7f07003f;

		public static final int imageview_phone_icon = 0x7f0700dc;

		public static final int imageview_share = 0x7f070120;

		public static final int imageview_showlist_head = 0x7f070057;

		public static final int imageview_travelnotes_pic = 0x7f07013e;

		public static final int itemImage = 0x7f070034;

		public static final int itemText = 0x7f070035;

		public static final int launch_product_query = 0x7f070006;

		public static final int linearLayout = 0x7f07002e;

		public static final int linearLayout_celebritelist = 0x7f070026;

		public static final int linearLayout_showlist = 0x7f07005e;

		public static final int linearlayout = 0x7f070039;

		public static final int linearlayout1 = 0x7f0700b9;

		public static final int linearlayout2 = 0x7f070080;

		public static final int linearlayout3 = 0x7f0700c0;

		public static final int linearlayout4 = 0x7f0700c3;

		public static final int linearlayout5 = 0x7f0700c6;

		public static final int list_listview = 0x7f07003d;

		public static final int list_pull_refresh_view = 0x7f070073;

		public static final int listview_cate = 0x7f070135;

		public static final int listview_celebrity = 0x7f070074;

		public static final int listview_commentlist = 0x7f0700a7;

		public static final int listview_newsflash = 0x7f070104;

		public static final int listview_reply = 0x7f0700b4;

		public static final int listview_showlist = 0x7f07012f;

		public static final int listview_traveguide = 0x7f07013b;

		public static final int loading = 0x7f070043;

		public static final int main_radio = 0x7f0700eb;

		public static final int msg_title = 0x7f0700ea;

		public static final int mywebview_title = 0x7f0700fc;

		public static final int newflash_pull_refresh_view = 0x7f070103;

		public static final int newsflash_gallery = 0x7f070102;

		public static final int pager = 0x7f0700d5;

		public static final int preview_view = 0x7f07000d;

		public static final int pull_to_load_image = 0x7f07004e;

		public static final int pull_to_load_progress = 0x7f07004d;

		public static final int pull_to_load_text = 0x7f07004f;

		public static final int pull_to_refresh_header = 0x7f07004c;

		public static final int pull_to_refresh_image = 0x7f070051;

		public static final int pull_to_refresh_progress = 0x7f070050;

		public static final int pull_to_refresh_text = 0x7f070052;

		public static final int pull_to_refresh_updated_at = 0x7f070053;

		public static final int quit = 0x7f070007;

		public static final int radio_button = 0x7f07004b;

		public static final int radiogroup_introduce = 0x7f0700da;

		public static final int ratingbar_catelist = 0x7f070017;

		public static final int ratingbar_comment = 0x7f07002a;

		public static final int ratingbar_details = 0x7f0700c8;

		public static final int ratingbar_evaluatepoi = 0x7f0700cb;

		public static final int ratingbar_reply = 0x7f0700ad;

		public static final int ratingbar_showlist = 0x7f07005c;

		public static final int ratingbar_traveguide = 0x7f07013c;

		public static final int restart_preview = 0x7f070008;

		public static final int return_scan_result = 0x7f070009;

		public static final int scrollView = 0x7f07006f;

		public static final int scrollview_introduce = 0x7f070066;

		public static final int search_book_contents_failed = 0x7f07000a;

		public static final int search_book_contents_succeeded = 0x7f07000b;

		public static final int search_travels = 0x7f0700a2;

		public static final int search_users = 0x7f0700a3;

		public static final int share_auth_tx = 0x7f070121;

		public static final int showlist_pull_refresh_view = 0x7f07012e;

		public static final int showpic_linearLayout = 0x7f070070;

		public static final int showpic_pull_refresh_view = 0x7f070134;

		public static final int textView0 = 0x7f07008f;

		public static final int textView1 = 0x7f07003e;

		public static final int textView2 = 0x7f070092;

		public static final int textView3 = 0x7f070096;

		public static final int textView4 = 0x7f07009a;

		public static final int textView5 = 0x7f07009e;

		public static final int textView_personaldata_01 = 0x7f070105;

		public static final int textView_personaldata_02 = 0x7f070106;

		public static final int textView_personaldata_03 = 0x7f070107;

		public static final int textView_personaldata_04 = 0x7f070108;

		public static final int textView_personaldata_05 = 0x7f070109;

		public static final int textvire_introduce_title = 0x7f0700d7;

		public static final int textview1 = 0x7f070117;

		public static final int textview_arttrippic_01 = 0x7f070067;

		public static final int textview_arttrippic_02 = 0x7f070068;

		public static final int textview_arttrippic_03 = 0x7f070069;

		public static final int textview_catelist_01 = 0x7f070013;

		public static final int textview_catelist_02 = 0x7f070014;

		public static final int textview_catelist_03 = 0x7f070015;

		public static final int textview_catelist_04 = 0x7f070016;

		public static final int textview_celebirty_title = 0x7f07006b;

		public static final int textview_celebriteinfo_00 = 0x7f070075;

		public static final int textview_celebriteinfo_01 = 0x7f070079;

		public static final int textview_celebriteinfo_02 = 0x7f07007a;

		public static final int textview_celebriteinfo_03 = 0x7f07007b;

		public static final int textview_celebriteinfo_05 = 0x7f070082;

		public static final int textview_celebriteinfo_06 = 0x7f070083;

		public static final int textview_celebritelist_01 = 0x7f070022;

		public static final int textview_celebritelist_02 = 0x7f070023;

		public static final int textview_celebritelist_03 = 0x7f070024;

		public static final int textview_celebrity = 0x7f07001a;

		public static final int textview_celebrity_01 = 0x7f070086;

		public static final int textview_celebrity_02 = 0x7f070087;

		public static final int textview_celebrity_03 = 0x7f070088;

		public static final int textview_celebrity_address = 0x7f07001e;

		public static final int textview_celebrity_intro = 0x7f07001d;

		public static final int textview_celebrity_name = 0x7f07001c;

		public static final int textview_comment_01 = 0x7f070029;

		public static final int textview_comment_02 = 0x7f07002b;

		public static final int textview_comment_03 = 0x7f07002c;

		public static final int textview_comment_04 = 0x7f07002d;

		public static final int textview_comment_05 = 0x7f070031;

		public static final int textview_comment_06 = 0x7f070032;

		public static final int textview_comment_07 = 0x7f07002f;

		public static final int textview_comment_08 = 0x7f070030;

		public static final int textview_details_00 = 0x7f0700ab;

		public static final int textview_details_01 = 0x7f0700ba;

		public static final int textview_details_02 = 0x7f0700bc;

		public static final int textview_details_03 = 0x7f0700be;

		public static final int textview_details_04 = 0x7f0700c1;

		public static final int textview_details_05 = 0x7f0700c7;

		public static final int textview_details_06 = 0x7f0700c4;

		public static final int textview_header = 0x7f07013d;

		public static final int textview_info = 0x7f070045;

		public static final int textview_introduce_01 = 0x7f0700dd;

		public static final int textview_introduce_02 = 0x7f0700de;

		public static final int textview_lifepic_msg = 0x7f07003c;

		public static final int textview_lifepic_name = 0x7f070038;

		public static final int textview_listview_01 = 0x7f070058;

		public static final int textview_listview_02 = 0x7f070059;

		public static final int textview_listview_03 = 0x7f07005a;

		public static final int textview_listview_04 = 0x7f07005b;

		public static final int textview_mappop_01 = 0x7f070049;

		public static final int textview_mappop_02 = 0x7f07004a;

		public static final int textview_newsflash_01 = 0x7f070040;

		public static final int textview_newsflash_02 = 0x7f070041;

		public static final int textview_oldpwd = 0x7f070110;

		public static final int textview_pwd = 0x7f0700e6;

		public static final int textview_register_title = 0x7f07010a;

		public static final int textview_reply_01 = 0x7f070054;

		public static final int textview_reply_02 = 0x7f070055;

		public static final int textview_reply_03 = 0x7f070056;

		public static final int textview_reply_04 = 0x7f0700ae;

		public static final int textview_reply_05 = 0x7f0700b1;

		public static final int textview_reply_06 = 0x7f0700b2;

		public static final int textview_reply_07 = 0x7f0700af;

		public static final int textview_reply_08 = 0x7f0700b0;

		public static final int textview_setting_01 = 0x7f070118;

		public static final int textview_setting_02 = 0x7f070119;

		public static final int textview_setting_04 = 0x7f07011a;

		public static final int textview_setting_05 = 0x7f07011b;

		public static final int textview_setting_06 = 0x7f07011c;

		public static final int textview_setting_08 = 0x7f07011d;

		public static final int textview_shoppingdetails_00 = 0x7f070124;

		public static final int textview_shoppingdetails_01 = 0x7f070127;

		public static final int textview_shoppingdetails_02 = 0x7f070128;

		public static final int textview_shoppingdetails_03 = 0x7f07012a;

		public static final int textview_showlist_title = 0x7f07012b;

		public static final int textview_showpic_title = 0x7f070130;

		public static final int textview_traveguide_title = 0x7f070136;

		public static final int textview_travelnotes_name = 0x7f070140;
		/** 用户名 */
		public static final int textview_uname = 0x7f0700e3;

		public static final int tool_bg_m = 0x7f0700d1;

		public static final int tool_bg_t = 0x7f0700d0;

		public static final int traveguide_pull_refresh_view = 0x7f07013a;

		public static final int update_linearlayout = 0x7f070142;

		public static final int update_linearlayout2 = 0x7f070149;

		public static final int updatedialog_message = 0x7f070144;

		public static final int updatedialog_scroll = 0x7f070143;

		public static final int updialog_relativelayout = 0x7f070145;

		public static final int users_pull_refresh_view = 0x7f0700a6;

		public static final int vPager = 0x7f0700a5;

		public static final int view1 = 0x7f0700bd;

		public static final int view2 = 0x7f0700bf;

		public static final int view3 = 0x7f0700c2;

		public static final int view4 = 0x7f0700c5;

		public static final int view5 = 0x7f0700c9;

		public static final int viewfinder_view = 0x7f07000e;

		public static final int webView_all = 0x7f0700ff;

		public static final int webView_introduce = 0x7f0700df;

		public static final int relativelayout1 = 0x7f0700e5;

		public static final int relativeLayout = 0x7f070036;

		public static final int relativeLayout0 = 0x7f07008e;

		public static final int relativeLayout1 = 0x7f07008c;

		public static final int relativeLayout2 = 0x7f070078;

		public static final int relativeLayout3 = 0x7f070095;

		public static final int relativeLayout4 = 0x7f070099;

		public static final int relativeLayout5 = 0x7f07009d;

		public static final int relativeLayout_arttrip = 0x7f070064;

		public static final int relativeLayout_celebrity = 0x7f070084;

		public static final int relativeLayout_catelist = 0x7f070011;

		public static final int relativeLayout_main = 0x7f0700d4;

		public static final int relativeLayout_map = 0x7f0700f3;

		public static final int relativeLayout_popview = 0x7f070047;

		public static final int relativelayout2 = 0x7f0700e2;

		public static final int relativelayout3 = 0x7f07010f;

		public static final int relativelayout4 = 0x7f070112;

		public static final int relativelayout5 = 0x7f070114;

		public static final int relativelayout_paper = 0x7f070042;

		public static final int reply_pull_refresh_view = 0x7f0700b3;
		public static final int search_destination = 0x7f0700a4;
		public static final int relativeLayout2_pager = 0x7f0700d6;
	}

	public static final class layout {
		public static final int alertxml = 0x7f030000;

		public static final int button_item = 0x7f030001;

		public static final int camera = 0x7f030002;

		public static final int catelistview_item = 0x7f030003;

		public static final int catelistview_item2 = 0x7f030004;

		public static final int celebrity_gridview_item = 0x7f030005;

		public static final int celebrity_listview_item = 0x7f030006;

		public static final int comment_listview_item = 0x7f030007;

		public static final int gallery_image_item = 0x7f030008;

		public static final int gallery_image_item2 = 0x7f030009;

		public static final int gallery_image_item3 = 0x7f03000a;

		public static final int gridview_item = 0x7f03000b;

		public static final int lifepic_listview_item = 0x7f03000c;

		public static final int maintab_list = 0x7f03000d;

		public static final int maintab_listview_item = 0x7f03000e;

		public static final int newsflash_listview_item = 0x7f03000f;

		public static final int pager_image_item = 0x7f030010;

		public static final int pager_image_item2 = 0x7f030011;

		public static final int popview = 0x7f030012;

		public static final int radiobutton_item = 0x7f030013;

		public static final int refresh_footer = 0x7f030014;

		public static final int refresh_header = 0x7f030015;

		public static final int reply_listview_item = 0x7f030016;

		public static final int showlist_listview_item = 0x7f030017;

		public static final int sz_arttrip = 0x7f030018;

		public static final int sz_barcode = 0x7f030019;

		public static final int sz_celebrity = 0x7f03001a;

		public static final int sz_celebrity_info = 0x7f03001b;

		public static final int sz_changepersoninfo = 0x7f03001c;

		public static final int sz_comment = 0x7f03001d;

		public static final int sz_commentlist = 0x7f03001e;

		public static final int sz_commentreply = 0x7f03001f;

		public static final int sz_commentreplylist = 0x7f030020;

		public static final int sz_details = 0x7f030021;

		public static final int sz_evaluatepoi = 0x7f030022;

		public static final int sz_feedback = 0x7f030023;

		public static final int sz_guide = 0x7f030024;

		public static final int sz_help = 0x7f030025;

		public static final int sz_image_pager = 0x7f030026;

		public static final int sz_imagepager = 0x7f030027;

		public static final int sz_introduce = 0x7f030028;

		public static final int sz_login = 0x7f030029;

		public static final int sz_main = 0x7f03002a;

		public static final int sz_map = 0x7f03002b;

		public static final int sz_mywebview = 0x7f03002c;

		public static final int sz_newsflash = 0x7f03002d;

		public static final int sz_personaldata = 0x7f03002e;

		public static final int sz_register = 0x7f03002f;

		public static final int sz_setting = 0x7f030030;

		public static final int sz_share = 0x7f030031;

		public static final int sz_shoppingdetails = 0x7f030032;

		public static final int sz_showlist = 0x7f030033;

		public static final int sz_showpic = 0x7f030034;

		public static final int sz_traveguide = 0x7f030035;

		public static final int sz_welcome = 0x7f030036;

		public static final int traveguide_listview_item = 0x7f030037;

		public static final int travelguide_listheader = 0x7f030038;

		public static final int travelnotes_listview_item = 0x7f030039;

		public static final int updatedialog = 0x7f03003a;
	}

	public static final class raw {

		public static final int beep = 0x7f040000;
	}

	public static final class string {

		public static final int app_name = 0x7f080000;

		public static final int pull_to_refresh_footer_pull_label = 0x7f080005;

		public static final int pull_to_refresh_footer_refreshing_label = 0x7f080006;

		public static final int pull_to_refresh_footer_release_label = 0x7f080004;

		public static final int pull_to_refresh_pull_label = 0x7f080001;

		public static final int pull_to_refresh_refreshing_label = 0x7f080003;

		public static final int pull_to_refresh_release_label = 0x7f080002;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f090000;

		public static final int AppTheme = 0x7f090001;

		public static final int CustomProgressStyle = 0x7f090002;

		public static final int main_tab_buttom = 0x7f090003;

		public static final int share_tab_button = 0x7f090004;

		public static final int foodRatingBar = 0x7f090005;

		public static final int dialog = 0x7f090006;
	}
}
