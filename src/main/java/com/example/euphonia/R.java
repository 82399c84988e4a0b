package com.example.euphonia;

public final class R {
    private R() {}

    public static final class array {
        public static final int play_order_mode_key = 2130903041;

        public static final int play_order_mode_value = 2130903042;

        public static final int sort_mode_key = 2130903043;

        public static final int sort_mode_value = 2130903044;
        private array() {}
    }


    public static final class color {
        public static final int black = 2131099681;

        public static final int ic_launcher_background = 2131099751;

        public static final int overlay = 2131100409;

        public static final int primary = 2131100411;

        public static final int secondary = 2131100422;

        public static final int white = 2131100435;
        private color() {}
    }


    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;

        public static final int activity_vertical_margin = 2131165266;
        private dimen() {}
    }


    public static final class drawable {
        public static final int album = 2131230839;

        public static final int baseline_delete_24 = 2131230842;

        public static final int baseline_music_note_24 = 2131230843;

        public static final int baseline_play_arrow_24 = 2131230844;

        public static final int baseline_settings_24 = 2131230845;

        public static final int baseline_share_24 = 2131230846;
        private drawable() {}
    }


    public static final class id {
        public static final int archive = 2131361875;

        public static final int container = 2131361920;

        public static final int error = 2131361976;

        public static final int exo_next = 2131361832;

        public static final int exo_play_pause = 2131361838;

        public static final int exo_prev = 2131361841;

        public static final int guideline = 2131362059;

        public static final int httpsLabel = 2131362067;

        public static final int imageView_poster = 2131362075;

        public static final int inputURL = 2131362080;

        public static final int mainGuideline = 2131362101;

        public static final int mobile_navigation = 2131362132;

        public static final int musicData = 2131362164;

        public static final int nav_host_fragment_activity_main = 2131362166;

        public static final int nav_view = 2131362168;

        public static final int navigation_music = 2131362176;

        public static final int navigation_play = 2131362177;

        public static final int navigation_settings = 2131362178;

        public static final int player = 2131362223;

        public static final int playerDescription = 2131362224;

        public static final int playerImage = 2131362225;

        public static final int random = 2131362236;

        public static final int refreshData = 2131362240;

        public static final int searchBar = 2131362260;

        public static final int settings = 2131362276;

        public static final int share = 2131362277;

        public static final int textView_artist = 2131362344;

        public static final int textView_name = 2131362345;
        private id() {}
    }


    public static final class layout {
        public static final int activity_main = 2131558428;

        public static final int activity_setup = 2131558429;

        public static final int fragment_music = 2131558457;

        public static final int fragment_play = 2131558458;

        public static final int fragment_settings = 2131558459;

        public static final int music_list = 2131558523;

        public static final int player_controls = 2131558539;
        private layout() {}
    }


    public static final class menu {
        public static final int bottom_nav_menu = 2131689472;
        private menu() {}
    }


    public static final class mipmap {
        public static final int ic_launcher = 2131755008;

        public static final int ic_launcher_foreground = 2131755009;

        public static final int ic_launcher_round = 2131755010;
        private mipmap() {}
    }


    public static final class navigation {
        public static final int mobile_navigation = 2131820544;
        private navigation() {}
    }


    public static final class string {
        public static final int admin_enter_password = 2131951643;

        public static final int admin_login = 2131951644;

        public static final int admin_login_success = 2131951645;

        public static final int admin_login_wrong_password = 2131951646;

        public static final int admin_logoff = 2131951647;

        public static final int app_name = 2131951649;

        public static final int by = 2131951657;

        public static final int init_set_source = 2131951749;

        public static final int invalid_song_text = 2131951750;

        public static final int invalid_song_title = 2131951751;

        public static final int main_data_update = 2131951769;

        public static final int music_updated = 2131951860;

        public static final int music_updated_with_value = 2131951861;

        public static final int pref_data_source = 2131951870;

        public static final int pref_deletion_confirm = 2131951871;

        public static final int pref_display = 2131951872;

        public static final int pref_github = 2131951873;

        public static final int pref_links = 2131951874;

        public static final int pref_play_order = 2131951875;

        public static final int pref_sort = 2131951876;

        public static final int pref_source_add = 2131951877;

        public static final int pref_source_remove = 2131951878;

        public static final int pref_source_remove_confirm = 2131951879;

        public static final int pref_source_set = 2131951880;

        public static final int pref_website = 2131951881;

        public static final int song_already_deleted = 2131951889;

        public static final int song_redownload_info = 2131951890;

        public static final int sort_artist_name = 2131951891;

        public static final int sort_date = 2131951892;

        public static final int sort_keep_order = 2131951893;

        public static final int sort_music_name = 2131951894;

        public static final int sort_random = 2131951895;

        public static final int title_music = 2131951898;

        public static final int title_play = 2131951899;

        public static final int title_settings = 2131951900;

        public static final int view_search = 2131951903;
        private string() {}
    }


    public static final class style {
        public static final int Theme_Euphonia = 2132017772;
        private style() {}
    }


    public static final class xml {
        public static final int backup_rules = 2132148224;

        public static final int data_extraction_rules = 2132148225;

        public static final int root_preferences = 2132148226;
        private xml() {}
    }
}
