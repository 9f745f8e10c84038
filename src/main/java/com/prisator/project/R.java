package com.prisator.project;

/**
 * Wrapper class for the resources directory in an Android application package.
 */
public final class R {
    private R() {
    }
    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131099693;
        public static int colorPrimary = 2131099694;
        public static int colorPrimaryDark = 2131099695;
        public static int color_checked = 2131099696;
        public static int color_pressed = 2131099697;
        public static int ic_launcher_background = 2131099746;
        public static int windowBackground = 2131100395;
    }

    public static final class array {
        private array() {
        }

        public static int usernames = 2130903040;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_button = 2131230841;
        public static int bg_button_checked = 2131230842;
        public static int button_background = 2131230851;
        public static int circle_background1 = 2131230852;
        public static int edittext_background = 2131230858;
        public static int gray_corner_border = 2131230859;
        public static int ic_arrow_left = 2131230861;
        public static int ic_artstation = 2131230862;
        public static int ic_artstation_dark = 2131230863;
        public static int ic_exit_to_app = 2131230866;
        public static int ic_launcher_foreground = 2131230868;
        public static int paodanbutton_background = 2131230948;
        public static int paodandialog_background = 2131230949;
        public static int paodanedittext_background = 2131230950;
        public static int pressed_background = 2131230951;
        public static int radiobutton_style = 2131230952;
        public static int red_corner_border = 2131230953;
        public static int tijiao_bg_button = 2131230955;
    }

    public static final class id {
        private id() {
        }

        public static int btnConfirm = 2131296345;
        public static int btnForward = 2131296346;
        public static int btn_check_statistics = 2131296347;
        public static int btn_jiandiao = 2131296348;
        public static int btn_ok = 2131296349;
        public static int btn_saoma = 2131296350;
        public static int camera_preview = 2131296352;
        public static int cb_title = 2131296355;
        public static int cl_input_bar = 2131296367;
        public static int editText_multiline = 2131296415;
        public static int editTextzuigao = 2131296416;
        public static int et_id = 2131296425;
        public static int et_input_money = 2131296426;
        public static int find_item = 2131296435;
        public static int ge = 2131296447;
        public static int gv_checked = 2131296455;
        public static int gv_checked_cz = 2131296456;
        public static int gv_checked_money = 2131296457;
        public static int gv_statistics = 2131296458;
        public static int imageView = 2131296470;
        public static int ll_input_money_bar = 2131296489;
        public static int mBottom = 2131296491;
        public static int manager_item = 2131296492;
        public static int pb_loading = 2131296579;
        public static int rb_title = 2131296590;
        public static int spinner_user = 2131296649;
        public static int tb_title_bar = 2131296684;
        public static int tb_title_bar1 = 2131296685;
        public static int textView = 2131296693;
        public static int textView2 = 2131296694;
        public static int textjine = 2131296704;
        public static int textqingkong = 2131296705;
        public static int textzhushu = 2131296706;
        public static int tv_amount = 2131296723;
        public static int tv_money_tip = 2131296724;
        public static int tv_number = 2131296725;
        public static int tv_title = 2131296726;
        public static int tv_total_bet = 2131296727;
        public static int txt_login_tongzhi = 2131296728;
        public static int txthaoma = 2131296729;
        public static int txtpaixu = 2131296730;
        public static int txtpaodan = 2131296731;
        public static int viewpage = 2131296742;
        public static int zong = 2131296750;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_home = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_saoma = 2131492894;
        public static int activity_statistics = 2131492895;
        public static int activity_tema = 2131492896;
        public static int item_checked = 2131492913;
        public static int item_checked_cz = 2131492914;
        public static int item_money_checked = 2131492915;
        public static int item_statistics = 2131492916;
        public static int navigation = 2131492968;
        public static int paodan_dialog_input = 2131492984;
        public static int sort_dialog = 2131492988;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        public static int logo = 2131623938;
        public static int tubiao = 2131623939;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131820572;
        public static int default_username = 2131820585;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131886089;
        public static int AppTheme_Fullscreen = 2131886090;
    }
}
