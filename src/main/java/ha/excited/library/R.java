package ha.excited.library;

public final class R {

	private R() {
	}

	public static final class font {

		public static final int fontawesome = 0x7f080000;

		private font() {
		}
	}

	public static final class string {

		public static final int fa_500px = 0x7f110029;

		public static final int fa_adjust = 0x7f11002a;

		public static final int fa_adn = 0x7f11002b;

		public static final int fa_align_center = 0x7f11002c;

		public static final int fa_align_justify = 0x7f11002d;

		public static final int fa_align_left = 0x7f11002e;

		public static final int fa_align_right = 0x7f11002f;

		public static final int fa_amazon = 0x7f110030;

		public static final int fa_ambulance = 0x7f110031;

		public static final int fa_american_sign_language_interpreting = 0x7f110032;

		public static final int fa_anchor = 0x7f110033;

		public static final int fa_android = 0x7f110034;

		public static final int fa_angellist = 0x7f110035;

		public static final int fa_angle_double_down = 0x7f110036;

		public static final int fa_angle_double_left = 0x7f110037;

		public static final int fa_angle_double_right = 0x7f110038;

		public static final int fa_angle_double_up = 0x7f110039;

		public static final int fa_angle_down = 0x7f11003a;

		public static final int fa_angle_left = 0x7f11003b;

		public static final int fa_angle_right = 0x7f11003c;

		public static final int fa_angle_up = 0x7f11003d;

		public static final int fa_apple = 0x7f11003e;

		public static final int fa_archive = 0x7f11003f;

		public static final int fa_area_chart = 0x7f110040;

		public static final int fa_arrow_circle_down = 0x7f110041;

		public static final int fa_arrow_circle_left = 0x7f110042;

		public static final int fa_arrow_circle_o_down = 0x7f110043;

		public static final int fa_arrow_circle_o_left = 0x7f110044;

		public static final int fa_arrow_circle_o_right = 0x7f110045;

		public static final int fa_arrow_circle_o_up = 0x7f110046;

		public static final int fa_arrow_circle_right = 0x7f110047;

		public static final int fa_arrow_circle_up = 0x7f110048;

		public static final int fa_arrow_down = 0x7f110049;

		public static final int fa_arrow_left = 0x7f11004a;

		public static final int fa_arrow_right = 0x7f11004b;

		public static final int fa_arrow_up = 0x7f11004c;

		public static final int fa_arrows = 0x7f11004d;

		public static final int fa_arrows_alt = 0x7f11004e;

		public static final int fa_arrows_h = 0x7f11004f;

		public static final int fa_arrows_v = 0x7f110050;

		public static final int fa_asl_interpreting = 0x7f110051;

		public static final int fa_assistive_listening_systems = 0x7f110052;

		public static final int fa_asterisk = 0x7f110053;

		public static final int fa_at = 0x7f110054;

		public static final int fa_audio_description = 0x7f110055;

		public static final int fa_automobile = 0x7f110056;

		public static final int fa_backward = 0x7f110057;

		public static final int fa_balance_scale = 0x7f110058;

		public static final int fa_ban = 0x7f110059;

		public static final int fa_bank = 0x7f11005a;

		public static final int fa_bar_chart = 0x7f11005b;

		public static final int fa_bar_chart_o = 0x7f11005c;

		public static final int fa_barcode = 0x7f11005d;

		public static final int fa_bars = 0x7f11005e;

		public static final int fa_battery_0 = 0x7f11005f;

		public static final int fa_battery_1 = 0x7f110060;

		public static final int fa_battery_2 = 0x7f110061;

		public static final int fa_battery_3 = 0x7f110062;

		public static final int fa_battery_4 = 0x7f110063;

		public static final int fa_battery_empty = 0x7f110064;

		public static final int fa_battery_full = 0x7f110065;

		public static final int fa_battery_half = 0x7f110066;

		public static final int fa_battery_quarter = 0x7f110067;

		public static final int fa_battery_three_quarters = 0x7f110068;

		public static final int fa_bed = 0x7f110069;

		public static final int fa_beer = 0x7f11006a;

		public static final int fa_behance = 0x7f11006b;

		public static final int fa_behance_square = 0x7f11006c;

		public static final int fa_bell = 0x7f11006d;

		public static final int fa_bell_o = 0x7f11006e;

		public static final int fa_bell_slash = 0x7f11006f;

		public static final int fa_bell_slash_o = 0x7f110070;

		public static final int fa_bicycle = 0x7f110071;

		public static final int fa_binoculars = 0x7f110072;

		public static final int fa_birthday_cake = 0x7f110073;

		public static final int fa_bitbucket = 0x7f110074;

		public static final int fa_bitbucket_square = 0x7f110075;

		public static final int fa_bitcoin = 0x7f110076;

		public static final int fa_black_tie = 0x7f110077;

		public static final int fa_blind = 0x7f110078;

		public static final int fa_bluetooth = 0x7f110079;

		public static final int fa_bluetooth_b = 0x7f11007a;

		public static final int fa_bold = 0x7f11007b;

		public static final int fa_bolt = 0x7f11007c;

		public static final int fa_bomb = 0x7f11007d;

		public static final int fa_book = 0x7f11007e;

		public static final int fa_bookmark = 0x7f11007f;

		public static final int fa_bookmark_o = 0x7f110080;

		public static final int fa_braille = 0x7f110081;

		public static final int fa_briefcase = 0x7f110082;

		public static final int fa_btc = 0x7f110083;

		public static final int fa_bug = 0x7f110084;

		public static final int fa_building = 0x7f110085;

		public static final int fa_building_o = 0x7f110086;

		public static final int fa_bullhorn = 0x7f110087;

		public static final int fa_bullseye = 0x7f110088;

		public static final int fa_bus = 0x7f110089;

		public static final int fa_buysellads = 0x7f11008a;

		public static final int fa_cab = 0x7f11008b;

		public static final int fa_calculator = 0x7f11008c;

		public static final int fa_calendar = 0x7f11008d;

		public static final int fa_calendar_check_o = 0x7f11008e;

		public static final int fa_calendar_minus_o = 0x7f11008f;

		public static final int fa_calendar_o = 0x7f110090;

		public static final int fa_calendar_plus_o = 0x7f110091;

		public static final int fa_calendar_times_o = 0x7f110092;

		public static final int fa_camera = 0x7f110093;

		public static final int fa_camera_retro = 0x7f110094;

		public static final int fa_car = 0x7f110095;

		public static final int fa_caret_down = 0x7f110096;

		public static final int fa_caret_left = 0x7f110097;

		public static final int fa_caret_right = 0x7f110098;

		public static final int fa_caret_square_o_down = 0x7f110099;

		public static final int fa_caret_square_o_left = 0x7f11009a;

		public static final int fa_caret_square_o_right = 0x7f11009b;

		public static final int fa_caret_square_o_up = 0x7f11009c;

		public static final int fa_caret_up = 0x7f11009d;

		public static final int fa_cart_arrow_down = 0x7f11009e;

		public static final int fa_cart_plus = 0x7f11009f;

		public static final int fa_cc = 0x7f1100a0;

		public static final int fa_cc_amex = 0x7f1100a1;

		public static final int fa_cc_diners_club = 0x7f1100a2;

		public static final int fa_cc_discover = 0x7f1100a3;

		public static final int fa_cc_jcb = 0x7f1100a4;

		public static final int fa_cc_mastercard = 0x7f1100a5;

		public static final int fa_cc_paypal = 0x7f1100a6;

		public static final int fa_cc_stripe = 0x7f1100a7;

		public static final int fa_cc_visa = 0x7f1100a8;

		public static final int fa_certificate = 0x7f1100a9;

		public static final int fa_chain = 0x7f1100aa;

		public static final int fa_chain_broken = 0x7f1100ab;

		public static final int fa_check = 0x7f1100ac;

		public static final int fa_check_circle = 0x7f1100ad;

		public static final int fa_check_circle_o = 0x7f1100ae;

		public static final int fa_check_square = 0x7f1100af;

		public static final int fa_check_square_o = 0x7f1100b0;

		public static final int fa_chevron_circle_down = 0x7f1100b1;

		public static final int fa_chevron_circle_left = 0x7f1100b2;

		public static final int fa_chevron_circle_right = 0x7f1100b3;

		public static final int fa_chevron_circle_up = 0x7f1100b4;

		public static final int fa_chevron_down = 0x7f1100b5;

		public static final int fa_chevron_left = 0x7f1100b6;

		public static final int fa_chevron_right = 0x7f1100b7;

		public static final int fa_chevron_up = 0x7f1100b8;

		public static final int fa_child = 0x7f1100b9;

		public static final int fa_chrome = 0x7f1100ba;

		public static final int fa_circle = 0x7f1100bb;

		public static final int fa_circle_o = 0x7f1100bc;

		public static final int fa_circle_o_notch = 0x7f1100bd;

		public static final int fa_circle_thin = 0x7f1100be;

		public static final int fa_clipboard = 0x7f1100bf;

		public static final int fa_clock_o = 0x7f1100c0;

		public static final int fa_clone = 0x7f1100c1;

		public static final int fa_close = 0x7f1100c2;

		public static final int fa_cloud = 0x7f1100c3;

		public static final int fa_cloud_download = 0x7f1100c4;

		public static final int fa_cloud_upload = 0x7f1100c5;

		public static final int fa_cny = 0x7f1100c6;

		public static final int fa_code = 0x7f1100c7;

		public static final int fa_code_fork = 0x7f1100c8;

		public static final int fa_codepen = 0x7f1100c9;

		public static final int fa_codiepie = 0x7f1100ca;

		public static final int fa_coffee = 0x7f1100cb;

		public static final int fa_cog = 0x7f1100cc;

		public static final int fa_cogs = 0x7f1100cd;

		public static final int fa_columns = 0x7f1100ce;

		public static final int fa_comment = 0x7f1100cf;

		public static final int fa_comment_o = 0x7f1100d0;

		public static final int fa_commenting = 0x7f1100d1;

		public static final int fa_commenting_o = 0x7f1100d2;

		public static final int fa_comments = 0x7f1100d3;

		public static final int fa_comments_o = 0x7f1100d4;

		public static final int fa_compass = 0x7f1100d5;

		public static final int fa_compress = 0x7f1100d6;

		public static final int fa_connectdevelop = 0x7f1100d7;

		public static final int fa_contao = 0x7f1100d8;

		public static final int fa_copy = 0x7f1100d9;

		public static final int fa_copyright = 0x7f1100da;

		public static final int fa_creative_commons = 0x7f1100db;

		public static final int fa_credit_card = 0x7f1100dc;

		public static final int fa_credit_card_alt = 0x7f1100dd;

		public static final int fa_crop = 0x7f1100de;

		public static final int fa_crosshairs = 0x7f1100df;

		public static final int fa_css3 = 0x7f1100e0;

		public static final int fa_cube = 0x7f1100e1;

		public static final int fa_cubes = 0x7f1100e2;

		public static final int fa_cut = 0x7f1100e3;

		public static final int fa_cutlery = 0x7f1100e4;

		public static final int fa_dashboard = 0x7f1100e5;

		public static final int fa_dashcube = 0x7f1100e6;

		public static final int fa_database = 0x7f1100e7;

		public static final int fa_deafness = 0x7f1100e8;

		public static final int fa_dedent = 0x7f1100e9;

		public static final int fa_delicious = 0x7f1100ea;

		public static final int fa_desktop = 0x7f1100eb;

		public static final int fa_deviantart = 0x7f1100ec;

		public static final int fa_diamond = 0x7f1100ed;

		public static final int fa_digg = 0x7f1100ee;

		public static final int fa_dollar = 0x7f1100ef;

		public static final int fa_dot_circle_o = 0x7f1100f0;

		public static final int fa_download = 0x7f1100f1;

		public static final int fa_dribbble = 0x7f1100f2;

		public static final int fa_dropbox = 0x7f1100f3;

		public static final int fa_drupal = 0x7f1100f4;

		public static final int fa_edge = 0x7f1100f5;

		public static final int fa_edit = 0x7f1100f6;

		public static final int fa_eject = 0x7f1100f7;

		public static final int fa_ellipsis_h = 0x7f1100f8;

		public static final int fa_ellipsis_v = 0x7f1100f9;

		public static final int fa_empire = 0x7f1100fa;

		public static final int fa_envelope = 0x7f1100fb;

		public static final int fa_envelope_o = 0x7f1100fc;

		public static final int fa_envelope_square = 0x7f1100fd;

		public static final int fa_envira = 0x7f1100fe;

		public static final int fa_eraser = 0x7f1100ff;

		public static final int fa_eur = 0x7f110100;

		public static final int fa_euro = 0x7f110101;

		public static final int fa_exchange = 0x7f110102;

		public static final int fa_exclamation = 0x7f110103;

		public static final int fa_exclamation_circle = 0x7f110104;

		public static final int fa_exclamation_triangle = 0x7f110105;

		public static final int fa_expand = 0x7f110106;

		public static final int fa_expeditedssl = 0x7f110107;

		public static final int fa_external_link = 0x7f110108;

		public static final int fa_external_link_square = 0x7f110109;

		public static final int fa_eye = 0x7f11010a;

		public static final int fa_eye_slash = 0x7f11010b;

		public static final int fa_eyedropper = 0x7f11010c;

		public static final int fa_facebook = 0x7f11010d;

		public static final int fa_facebook_f = 0x7f11010e;

		public static final int fa_facebook_official = 0x7f11010f;

		public static final int fa_facebook_square = 0x7f110110;

		public static final int fa_fast_backward = 0x7f110111;

		public static final int fa_fast_forward = 0x7f110112;

		public static final int fa_fax = 0x7f110113;

		public static final int fa_feed = 0x7f110114;

		public static final int fa_female = 0x7f110115;

		public static final int fa_fighter_jet = 0x7f110116;

		public static final int fa_file = 0x7f110117;

		public static final int fa_file_archive_o = 0x7f110118;

		public static final int fa_file_audio_o = 0x7f110119;

		public static final int fa_file_code_o = 0x7f11011a;

		public static final int fa_file_excel_o = 0x7f11011b;

		public static final int fa_file_image_o = 0x7f11011c;

		public static final int fa_file_movie_o = 0x7f11011d;

		public static final int fa_file_o = 0x7f11011e;

		public static final int fa_file_pdf_o = 0x7f11011f;

		public static final int fa_file_photo_o = 0x7f110120;

		public static final int fa_file_picture_o = 0x7f110121;

		public static final int fa_file_powerpoint_o = 0x7f110122;

		public static final int fa_file_sound_o = 0x7f110123;

		public static final int fa_file_text = 0x7f110124;

		public static final int fa_file_text_o = 0x7f110125;

		public static final int fa_file_video_o = 0x7f110126;

		public static final int fa_file_word_o = 0x7f110127;

		public static final int fa_file_zip_o = 0x7f110128;

		public static final int fa_files_o = 0x7f110129;

		public static final int fa_film = 0x7f11012a;

		public static final int fa_filter = 0x7f11012b;

		public static final int fa_fire = 0x7f11012c;

		public static final int fa_fire_extinguisher = 0x7f11012d;

		public static final int fa_firefox = 0x7f11012e;

		public static final int fa_flag = 0x7f11012f;

		public static final int fa_flag_checkered = 0x7f110130;

		public static final int fa_flag_o = 0x7f110131;

		public static final int fa_flash = 0x7f110132;

		public static final int fa_flask = 0x7f110133;

		public static final int fa_flickr = 0x7f110134;

		public static final int fa_floppy_o = 0x7f110135;

		public static final int fa_folder = 0x7f110136;

		public static final int fa_folder_o = 0x7f110137;

		public static final int fa_folder_open = 0x7f110138;

		public static final int fa_folder_open_o = 0x7f110139;

		public static final int fa_font = 0x7f11013a;

		public static final int fa_fonticons = 0x7f11013b;

		public static final int fa_fort_awesome = 0x7f11013c;

		public static final int fa_forumbee = 0x7f11013d;

		public static final int fa_forward = 0x7f11013e;

		public static final int fa_foursquare = 0x7f11013f;

		public static final int fa_frown_o = 0x7f110140;

		public static final int fa_futbol_o = 0x7f110141;

		public static final int fa_gamepad = 0x7f110142;

		public static final int fa_gavel = 0x7f110143;

		public static final int fa_gbp = 0x7f110144;

		public static final int fa_ge = 0x7f110145;

		public static final int fa_gear = 0x7f110146;

		public static final int fa_gears = 0x7f110147;

		public static final int fa_genderless = 0x7f110148;

		public static final int fa_get_pocket = 0x7f110149;

		public static final int fa_gg = 0x7f11014a;

		public static final int fa_gg_circle = 0x7f11014b;

		public static final int fa_gift = 0x7f11014c;

		public static final int fa_git = 0x7f11014d;

		public static final int fa_git_square = 0x7f11014e;

		public static final int fa_github = 0x7f11014f;

		public static final int fa_github_alt = 0x7f110150;

		public static final int fa_github_square = 0x7f110151;

		public static final int fa_gitlab = 0x7f110152;

		public static final int fa_gittip = 0x7f110153;

		public static final int fa_glass = 0x7f110154;

		public static final int fa_globe = 0x7f110155;

		public static final int fa_google = 0x7f110156;

		public static final int fa_google_plus = 0x7f110157;

		public static final int fa_google_plus_square = 0x7f110158;

		public static final int fa_google_wallet = 0x7f110159;

		public static final int fa_graduation_cap = 0x7f11015a;

		public static final int fa_gratipay = 0x7f11015b;

		public static final int fa_group = 0x7f11015c;

		public static final int fa_h_square = 0x7f11015d;

		public static final int fa_hacker_news = 0x7f11015e;

		public static final int fa_hand_grab_o = 0x7f11015f;

		public static final int fa_hand_lizard_o = 0x7f110160;

		public static final int fa_hand_o_down = 0x7f110161;

		public static final int fa_hand_o_left = 0x7f110162;

		public static final int fa_hand_o_right = 0x7f110163;

		public static final int fa_hand_o_up = 0x7f110164;

		public static final int fa_hand_paper_o = 0x7f110165;

		public static final int fa_hand_peace_o = 0x7f110166;

		public static final int fa_hand_pointer_o = 0x7f110167;

		public static final int fa_hand_rock_o = 0x7f110168;

		public static final int fa_hand_scissors_o = 0x7f110169;

		public static final int fa_hand_spock_o = 0x7f11016a;

		public static final int fa_hand_stop_o = 0x7f11016b;

		public static final int fa_hashtag = 0x7f11016c;

		public static final int fa_hdd_o = 0x7f11016d;

		public static final int fa_header = 0x7f11016e;

		public static final int fa_headphones = 0x7f11016f;

		public static final int fa_heart = 0x7f110170;

		public static final int fa_heart_o = 0x7f110171;

		public static final int fa_heartbeat = 0x7f110172;

		public static final int fa_history = 0x7f110173;

		public static final int fa_home = 0x7f110174;

		public static final int fa_hospital_o = 0x7f110175;

		public static final int fa_hotel = 0x7f110176;

		public static final int fa_hourglass = 0x7f110177;

		public static final int fa_hourglass_1 = 0x7f110178;

		public static final int fa_hourglass_2 = 0x7f110179;

		public static final int fa_hourglass_3 = 0x7f11017a;

		public static final int fa_hourglass_end = 0x7f11017b;

		public static final int fa_hourglass_half = 0x7f11017c;

		public static final int fa_hourglass_o = 0x7f11017d;

		public static final int fa_hourglass_start = 0x7f11017e;

		public static final int fa_houzz = 0x7f11017f;

		public static final int fa_html5 = 0x7f110180;

		public static final int fa_i_cursor = 0x7f110181;

		public static final int fa_ils = 0x7f110182;

		public static final int fa_image = 0x7f110183;

		public static final int fa_inbox = 0x7f110184;

		public static final int fa_indent = 0x7f110185;

		public static final int fa_industry = 0x7f110186;

		public static final int fa_info = 0x7f110187;

		public static final int fa_info_circle = 0x7f110188;

		public static final int fa_inr = 0x7f110189;

		public static final int fa_instagram = 0x7f11018a;

		public static final int fa_institution = 0x7f11018b;

		public static final int fa_internet_explorer = 0x7f11018c;

		public static final int fa_intersex = 0x7f11018d;

		public static final int fa_ioxhost = 0x7f11018e;

		public static final int fa_italic = 0x7f11018f;

		public static final int fa_joomla = 0x7f110190;

		public static final int fa_jpy = 0x7f110191;

		public static final int fa_jsfiddle = 0x7f110192;

		public static final int fa_key = 0x7f110193;

		public static final int fa_keyboard_o = 0x7f110194;

		public static final int fa_krw = 0x7f110195;

		public static final int fa_language = 0x7f110196;

		public static final int fa_laptop = 0x7f110197;

		public static final int fa_lastfm = 0x7f110198;

		public static final int fa_lastfm_square = 0x7f110199;

		public static final int fa_leaf = 0x7f11019a;

		public static final int fa_leanpub = 0x7f11019b;

		public static final int fa_legal = 0x7f11019c;

		public static final int fa_lemon_o = 0x7f11019d;

		public static final int fa_level_down = 0x7f11019e;

		public static final int fa_level_up = 0x7f11019f;

		public static final int fa_life_bouy = 0x7f1101a0;

		public static final int fa_life_buoy = 0x7f1101a1;

		public static final int fa_life_ring = 0x7f1101a2;

		public static final int fa_life_saver = 0x7f1101a3;

		public static final int fa_lightbulb_o = 0x7f1101a4;

		public static final int fa_line_chart = 0x7f1101a5;

		public static final int fa_link = 0x7f1101a6;

		public static final int fa_linkedin = 0x7f1101a7;

		public static final int fa_linkedin_square = 0x7f1101a8;

		public static final int fa_linux = 0x7f1101a9;

		public static final int fa_list = 0x7f1101aa;

		public static final int fa_list_alt = 0x7f1101ab;

		public static final int fa_list_ol = 0x7f1101ac;

		public static final int fa_list_ul = 0x7f1101ad;

		public static final int fa_location_arrow = 0x7f1101ae;

		public static final int fa_lock = 0x7f1101af;

		public static final int fa_long_arrow_down = 0x7f1101b0;

		public static final int fa_long_arrow_left = 0x7f1101b1;

		public static final int fa_long_arrow_right = 0x7f1101b2;

		public static final int fa_long_arrow_up = 0x7f1101b3;

		public static final int fa_magic = 0x7f1101b4;

		public static final int fa_magnet = 0x7f1101b5;

		public static final int fa_mail_forward = 0x7f1101b6;

		public static final int fa_mail_reply = 0x7f1101b7;

		public static final int fa_mail_reply_all = 0x7f1101b8;

		public static final int fa_male = 0x7f1101b9;

		public static final int fa_map = 0x7f1101ba;

		public static final int fa_map_marker = 0x7f1101bb;

		public static final int fa_map_o = 0x7f1101bc;

		public static final int fa_map_pin = 0x7f1101bd;

		public static final int fa_map_signs = 0x7f1101be;

		public static final int fa_mars = 0x7f1101bf;

		public static final int fa_mars_double = 0x7f1101c0;

		public static final int fa_mars_stroke = 0x7f1101c1;

		public static final int fa_mars_stroke_h = 0x7f1101c2;

		public static final int fa_mars_stroke_v = 0x7f1101c3;

		public static final int fa_maxcdn = 0x7f1101c4;

		public static final int fa_meanpath = 0x7f1101c5;

		public static final int fa_medium = 0x7f1101c6;

		public static final int fa_medkit = 0x7f1101c7;

		public static final int fa_meh_o = 0x7f1101c8;

		public static final int fa_mercury = 0x7f1101c9;

		public static final int fa_microphone = 0x7f1101ca;

		public static final int fa_microphone_slash = 0x7f1101cb;

		public static final int fa_minus = 0x7f1101cc;

		public static final int fa_minus_circle = 0x7f1101cd;

		public static final int fa_minus_square = 0x7f1101ce;

		public static final int fa_minus_square_o = 0x7f1101cf;

		public static final int fa_mixcloud = 0x7f1101d0;

		public static final int fa_mobile = 0x7f1101d1;

		public static final int fa_mobile_phone = 0x7f1101d2;

		public static final int fa_modx = 0x7f1101d3;

		public static final int fa_money = 0x7f1101d4;

		public static final int fa_moon_o = 0x7f1101d5;

		public static final int fa_mortar_board = 0x7f1101d6;

		public static final int fa_motorcycle = 0x7f1101d7;

		public static final int fa_mouse_pointer = 0x7f1101d8;

		public static final int fa_music = 0x7f1101d9;

		public static final int fa_navicon = 0x7f1101da;

		public static final int fa_neuter = 0x7f1101db;

		public static final int fa_newspaper_o = 0x7f1101dc;

		public static final int fa_object_group = 0x7f1101dd;

		public static final int fa_object_ungroup = 0x7f1101de;

		public static final int fa_odnoklassniki = 0x7f1101df;

		public static final int fa_odnoklassniki_square = 0x7f1101e0;

		public static final int fa_opencart = 0x7f1101e1;

		public static final int fa_openid = 0x7f1101e2;

		public static final int fa_opera = 0x7f1101e3;

		public static final int fa_optin_monster = 0x7f1101e4;

		public static final int fa_outdent = 0x7f1101e5;

		public static final int fa_pagelines = 0x7f1101e6;

		public static final int fa_paint_brush = 0x7f1101e7;

		public static final int fa_paper_plane = 0x7f1101e8;

		public static final int fa_paper_plane_o = 0x7f1101e9;

		public static final int fa_paperclip = 0x7f1101ea;

		public static final int fa_paragraph = 0x7f1101eb;

		public static final int fa_paste = 0x7f1101ec;

		public static final int fa_pause = 0x7f1101ed;

		public static final int fa_pause_circle = 0x7f1101ee;

		public static final int fa_pause_circle_o = 0x7f1101ef;

		public static final int fa_paw = 0x7f1101f0;

		public static final int fa_paypal = 0x7f1101f1;

		public static final int fa_pencil = 0x7f1101f2;

		public static final int fa_pencil_square = 0x7f1101f3;

		public static final int fa_pencil_square_o = 0x7f1101f4;

		public static final int fa_percent = 0x7f1101f5;

		public static final int fa_phone = 0x7f1101f6;

		public static final int fa_phone_square = 0x7f1101f7;

		public static final int fa_photo = 0x7f1101f8;

		public static final int fa_picture_o = 0x7f1101f9;

		public static final int fa_pie_chart = 0x7f1101fa;

		public static final int fa_pied_piper_alt = 0x7f1101fb;

		public static final int fa_pied_piper_pp = 0x7f1101fc;

		public static final int fa_pinterest = 0x7f1101fd;

		public static final int fa_pinterest_p = 0x7f1101fe;

		public static final int fa_pinterest_square = 0x7f1101ff;

		public static final int fa_plane = 0x7f110200;

		public static final int fa_play = 0x7f110201;

		public static final int fa_play_circle = 0x7f110202;

		public static final int fa_play_circle_o = 0x7f110203;

		public static final int fa_plug = 0x7f110204;

		public static final int fa_plus = 0x7f110205;

		public static final int fa_plus_circle = 0x7f110206;

		public static final int fa_plus_square = 0x7f110207;

		public static final int fa_plus_square_o = 0x7f110208;

		public static final int fa_power_off = 0x7f110209;

		public static final int fa_print = 0x7f11020a;

		public static final int fa_product_hunt = 0x7f11020b;

		public static final int fa_puzzle_piece = 0x7f11020c;

		public static final int fa_qq = 0x7f11020d;

		public static final int fa_qrcode = 0x7f11020e;

		public static final int fa_question = 0x7f11020f;

		public static final int fa_question_circle = 0x7f110210;

		public static final int fa_question_circle_o = 0x7f110211;

		public static final int fa_quote_left = 0x7f110212;

		public static final int fa_quote_right = 0x7f110213;

		public static final int fa_ra = 0x7f110214;

		public static final int fa_random = 0x7f110215;

		public static final int fa_rebel = 0x7f110216;

		public static final int fa_recycle = 0x7f110217;

		public static final int fa_reddit = 0x7f110218;

		public static final int fa_reddit_alien = 0x7f110219;

		public static final int fa_reddit_square = 0x7f11021a;

		public static final int fa_refresh = 0x7f11021b;

		public static final int fa_registered = 0x7f11021c;

		public static final int fa_remove = 0x7f11021d;

		public static final int fa_renren = 0x7f11021e;

		public static final int fa_reorder = 0x7f11021f;

		public static final int fa_repeat = 0x7f110220;

		public static final int fa_reply = 0x7f110221;

		public static final int fa_reply_all = 0x7f110222;

		public static final int fa_resistance = 0x7f110223;

		public static final int fa_retweet = 0x7f110224;

		public static final int fa_rmb = 0x7f110225;

		public static final int fa_road = 0x7f110226;

		public static final int fa_rocket = 0x7f110227;

		public static final int fa_rotate_left = 0x7f110228;

		public static final int fa_rotate_right = 0x7f110229;

		public static final int fa_rouble = 0x7f11022a;

		public static final int fa_rss = 0x7f11022b;

		public static final int fa_rss_square = 0x7f11022c;

		public static final int fa_rub = 0x7f11022d;

		public static final int fa_ruble = 0x7f11022e;

		public static final int fa_rupee = 0x7f11022f;

		public static final int fa_safari = 0x7f110230;

		public static final int fa_save = 0x7f110231;

		public static final int fa_scissors = 0x7f110232;

		public static final int fa_scribd = 0x7f110233;

		public static final int fa_search = 0x7f110234;

		public static final int fa_search_minus = 0x7f110235;

		public static final int fa_search_plus = 0x7f110236;

		public static final int fa_sellsy = 0x7f110237;

		public static final int fa_send = 0x7f110238;

		public static final int fa_send_o = 0x7f110239;

		public static final int fa_server = 0x7f11023a;

		public static final int fa_share = 0x7f11023b;

		public static final int fa_share_alt = 0x7f11023c;

		public static final int fa_share_alt_square = 0x7f11023d;

		public static final int fa_share_square = 0x7f11023e;

		public static final int fa_share_square_o = 0x7f11023f;

		public static final int fa_shekel = 0x7f110240;

		public static final int fa_sheqel = 0x7f110241;

		public static final int fa_shield = 0x7f110242;

		public static final int fa_ship = 0x7f110243;

		public static final int fa_shirtsinbulk = 0x7f110244;

		public static final int fa_shopping_bag = 0x7f110245;

		public static final int fa_shopping_basket = 0x7f110246;

		public static final int fa_shopping_cart = 0x7f110247;

		public static final int fa_sign_in = 0x7f110248;

		public static final int fa_sign_out = 0x7f110249;

		public static final int fa_signal = 0x7f11024a;

		public static final int fa_simplybuilt = 0x7f11024b;

		public static final int fa_sitemap = 0x7f11024c;

		public static final int fa_skyatlas = 0x7f11024d;

		public static final int fa_skype = 0x7f11024e;

		public static final int fa_slack = 0x7f11024f;

		public static final int fa_sliders = 0x7f110250;

		public static final int fa_slideshare = 0x7f110251;

		public static final int fa_smile_o = 0x7f110252;

		public static final int fa_soccer_ball_o = 0x7f110253;

		public static final int fa_sort = 0x7f110254;

		public static final int fa_sort_alpha_asc = 0x7f110255;

		public static final int fa_sort_alpha_desc = 0x7f110256;

		public static final int fa_sort_amount_asc = 0x7f110257;

		public static final int fa_sort_amount_desc = 0x7f110258;

		public static final int fa_sort_asc = 0x7f110259;

		public static final int fa_sort_desc = 0x7f11025a;

		public static final int fa_sort_down = 0x7f11025b;

		public static final int fa_sort_numeric_asc = 0x7f11025c;

		public static final int fa_sort_numeric_desc = 0x7f11025d;

		public static final int fa_sort_up = 0x7f11025e;

		public static final int fa_soundcloud = 0x7f11025f;

		public static final int fa_space_shuttle = 0x7f110260;

		public static final int fa_spinner = 0x7f110261;

		public static final int fa_spoon = 0x7f110262;

		public static final int fa_spotify = 0x7f110263;

		public static final int fa_square = 0x7f110264;

		public static final int fa_square_o = 0x7f110265;

		public static final int fa_stack_exchange = 0x7f110266;

		public static final int fa_stack_overflow = 0x7f110267;

		public static final int fa_star = 0x7f110268;

		public static final int fa_star_half = 0x7f110269;

		public static final int fa_star_half_empty = 0x7f11026a;

		public static final int fa_star_half_full = 0x7f11026b;

		public static final int fa_star_half_o = 0x7f11026c;

		public static final int fa_star_o = 0x7f11026d;

		public static final int fa_steam = 0x7f11026e;

		public static final int fa_steam_square = 0x7f11026f;

		public static final int fa_step_backward = 0x7f110270;

		public static final int fa_step_forward = 0x7f110271;

		public static final int fa_stethoscope = 0x7f110272;

		public static final int fa_sticky_note = 0x7f110273;

		public static final int fa_sticky_note_o = 0x7f110274;

		public static final int fa_stop = 0x7f110275;

		public static final int fa_stop_circle = 0x7f110276;

		public static final int fa_stop_circle_o = 0x7f110277;

		public static final int fa_street_view = 0x7f110278;

		public static final int fa_strikethrough = 0x7f110279;

		public static final int fa_stumbleupon = 0x7f11027a;

		public static final int fa_stumbleupon_circle = 0x7f11027b;

		public static final int fa_subscript = 0x7f11027c;

		public static final int fa_subway = 0x7f11027d;

		public static final int fa_suitcase = 0x7f11027e;

		public static final int fa_sun_o = 0x7f11027f;

		public static final int fa_superscript = 0x7f110280;

		public static final int fa_support = 0x7f110281;

		public static final int fa_table = 0x7f110282;

		public static final int fa_tablet = 0x7f110283;

		public static final int fa_tachometer = 0x7f110284;

		public static final int fa_tag = 0x7f110285;

		public static final int fa_tags = 0x7f110286;

		public static final int fa_tasks = 0x7f110287;

		public static final int fa_taxi = 0x7f110288;

		public static final int fa_television = 0x7f110289;

		public static final int fa_tencent_weibo = 0x7f11028a;

		public static final int fa_terminal = 0x7f11028b;

		public static final int fa_text_height = 0x7f11028c;

		public static final int fa_text_width = 0x7f11028d;

		public static final int fa_th = 0x7f11028e;

		public static final int fa_th_large = 0x7f11028f;

		public static final int fa_th_list = 0x7f110290;

		public static final int fa_thumb_tack = 0x7f110291;

		public static final int fa_thumbs_down = 0x7f110292;

		public static final int fa_thumbs_o_down = 0x7f110293;

		public static final int fa_thumbs_o_up = 0x7f110294;

		public static final int fa_thumbs_up = 0x7f110295;

		public static final int fa_ticket = 0x7f110296;

		public static final int fa_times = 0x7f110297;

		public static final int fa_times_circle = 0x7f110298;

		public static final int fa_times_circle_o = 0x7f110299;

		public static final int fa_tint = 0x7f11029a;

		public static final int fa_toggle_down = 0x7f11029b;

		public static final int fa_toggle_left = 0x7f11029c;

		public static final int fa_toggle_off = 0x7f11029d;

		public static final int fa_toggle_on = 0x7f11029e;

		public static final int fa_toggle_right = 0x7f11029f;

		public static final int fa_toggle_up = 0x7f1102a0;

		public static final int fa_trademark = 0x7f1102a1;

		public static final int fa_train = 0x7f1102a2;

		public static final int fa_transgender = 0x7f1102a3;

		public static final int fa_transgender_alt = 0x7f1102a4;

		public static final int fa_trash = 0x7f1102a5;

		public static final int fa_trash_o = 0x7f1102a6;

		public static final int fa_tree = 0x7f1102a7;

		public static final int fa_trello = 0x7f1102a8;

		public static final int fa_tripadvisor = 0x7f1102a9;

		public static final int fa_trophy = 0x7f1102aa;

		public static final int fa_truck = 0x7f1102ab;

		public static final int fa_try = 0x7f1102ac;

		public static final int fa_tty = 0x7f1102ad;

		public static final int fa_tumblr = 0x7f1102ae;

		public static final int fa_tumblr_square = 0x7f1102af;

		public static final int fa_turkish_lira = 0x7f1102b0;

		public static final int fa_tv = 0x7f1102b1;

		public static final int fa_twitch = 0x7f1102b2;

		public static final int fa_twitter = 0x7f1102b3;

		public static final int fa_twitter_square = 0x7f1102b4;

		public static final int fa_umbrella = 0x7f1102b5;

		public static final int fa_underline = 0x7f1102b6;

		public static final int fa_undo = 0x7f1102b7;

		public static final int fa_universal_access = 0x7f1102b8;

		public static final int fa_university = 0x7f1102b9;

		public static final int fa_unlink = 0x7f1102ba;

		public static final int fa_unlock = 0x7f1102bb;

		public static final int fa_unlock_alt = 0x7f1102bc;

		public static final int fa_unsorted = 0x7f1102bd;

		public static final int fa_upload = 0x7f1102be;

		public static final int fa_usb = 0x7f1102bf;

		public static final int fa_usd = 0x7f1102c0;

		public static final int fa_user = 0x7f1102c1;

		public static final int fa_user_md = 0x7f1102c2;

		public static final int fa_user_plus = 0x7f1102c3;

		public static final int fa_user_secret = 0x7f1102c4;

		public static final int fa_user_times = 0x7f1102c5;

		public static final int fa_users = 0x7f1102c6;

		public static final int fa_venus = 0x7f1102c7;

		public static final int fa_venus_double = 0x7f1102c8;

		public static final int fa_venus_mars = 0x7f1102c9;

		public static final int fa_viacoin = 0x7f1102ca;

		public static final int fa_video_camera = 0x7f1102cb;

		public static final int fa_vimeo = 0x7f1102cc;

		public static final int fa_vimeo_square = 0x7f1102cd;

		public static final int fa_vine = 0x7f1102ce;

		public static final int fa_vk = 0x7f1102cf;

		public static final int fa_volume_control_phone = 0x7f1102d0;

		public static final int fa_volume_down = 0x7f1102d1;

		public static final int fa_volume_off = 0x7f1102d2;

		public static final int fa_volume_up = 0x7f1102d3;

		public static final int fa_warning = 0x7f1102d4;

		public static final int fa_wechat = 0x7f1102d5;

		public static final int fa_weibo = 0x7f1102d6;

		public static final int fa_weixin = 0x7f1102d7;

		public static final int fa_whatsapp = 0x7f1102d8;

		public static final int fa_wheelchair = 0x7f1102d9;

		public static final int fa_wheelchair_alt = 0x7f1102da;

		public static final int fa_wifi = 0x7f1102db;

		public static final int fa_wikipedia_w = 0x7f1102dc;

		public static final int fa_windows = 0x7f1102dd;

		public static final int fa_won = 0x7f1102de;

		public static final int fa_wordpress = 0x7f1102df;

		public static final int fa_wpbeginner = 0x7f1102e0;

		public static final int fa_wpforms = 0x7f1102e1;

		public static final int fa_wrench = 0x7f1102e2;

		public static final int fa_xing = 0x7f1102e3;

		public static final int fa_xing_square = 0x7f1102e4;

		public static final int fa_y_combinator = 0x7f1102e5;

		public static final int fa_y_combinator_square = 0x7f1102e6;

		public static final int fa_yahoo = 0x7f1102e7;

		public static final int fa_yc = 0x7f1102e8;

		public static final int fa_yc_square = 0x7f1102e9;

		public static final int fa_yelp = 0x7f1102ea;

		public static final int fa_yen = 0x7f1102eb;

		public static final int fa_youtube = 0x7f1102ec;

		public static final int fa_youtube_play = 0x7f1102ed;

		public static final int fa_youtube_square = 0x7f1102ee;

		private string() {
		}
	}
}
