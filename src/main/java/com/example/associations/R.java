package com.example.associations;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int slide_in_from_bottom = 0x7f01002c;

    public static int slide_out_from_bottom = 0x7f01002d;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int color_00002280 = 0x7f060046;

    public static int color_121313 = 0x7f060047;

    public static int color_1C1C1C = 0x7f060048;

    public static int color_464747 = 0x7f060049;

    public static int color_99000000 = 0x7f06004a;

    public static int color_F54041 = 0x7f06004b;

    public static int color_app_bg = 0x7f06004c;

    public static int color_progress = 0x7f06004d;

    public static int white = 0x7f0603f4;
  }

  public static final class dimen {
    private dimen() {}

    public static int dp_10 = 0x7f0700b7;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_seekbar_progress = 0x7f08007a;

    public static int bg_seekbar_progress_small = 0x7f08007b;

    public static int bg_splash = 0x7f08007c;

    public static int dialog_background_white = 0x7f0800d7;

    public static int ic_back = 0x7f08012f;

    public static int ic_close = 0x7f080139;

    public static int ic_full_audio_pause = 0x7f08013e;

    public static int ic_full_audio_play = 0x7f08013f;

    public static int ic_launcher_background = 0x7f080161;

    public static int ic_launcher_foreground = 0x7f080162;

    public static int ic_muted = 0x7f0801f4;

    public static int ic_next = 0x7f0801f5;

    public static int ic_pause = 0x7f0801f6;

    public static int ic_play = 0x7f0801f7;

    public static int ic_play_next = 0x7f0801f8;

    public static int ic_pre = 0x7f0801f9;

    public static int ic_share = 0x7f0801fb;

    public static int ic_star_collected = 0x7f0801fc;

    public static int ic_star_uncollected = 0x7f0801fd;

    public static int ic_video_back = 0x7f0801ff;

    public static int ic_video_share = 0x7f080200;

    public static int ic_voice = 0x7f080201;

    public static int icon_air = 0x7f08020a;

    public static int live_not_selected = 0x7f080215;

    public static int live_selected = 0x7f080216;

    public static int message_not_selected = 0x7f08027a;

    public static int message_selected = 0x7f08027b;

    public static int pastoral_not_selected = 0x7f0802cd;

    public static int pastoral_selected = 0x7f0802ce;

    public static int people_not_selected = 0x7f0802cf;

    public static int people_selected = 0x7f0802d0;

    public static int seekbar_transparent_thumb = 0x7f0802fa;

    public static int tools_not_selected = 0x7f0802fc;

    public static int tools_selected = 0x7f0802fd;

    public static int top_shadow_background = 0x7f080300;

    public static int transparent_drawable = 0x7f080301;

    public static int vector = 0x7f080303;
  }

  public static final class id {
    private id() {}

    public static int activity_play = 0x7f0a0049;

    public static int audi_player_small_layout = 0x7f0a0067;

    public static int audio_full_player_container = 0x7f0a0068;

    public static int audio_progress = 0x7f0a006a;

    public static int back = 0x7f0a0073;

    public static int back_tiny = 0x7f0a0074;

    public static int bottom_navigation_view = 0x7f0a0084;

    public static int bottom_progressbar = 0x7f0a0085;

    public static int btn_close = 0x7f0a008a;

    public static int btn_next = 0x7f0a008c;

    public static int btn_play_pause = 0x7f0a008f;

    public static int btn_pre = 0x7f0a0090;

    public static int btn_speed = 0x7f0a0091;

    public static int current = 0x7f0a00d0;

    public static int fl_small_img = 0x7f0a014b;

    public static int full_layout_with_rich_text = 0x7f0a0153;

    public static int fullscreen = 0x7f0a0154;

    public static int img_air_screen = 0x7f0a0175;

    public static int img_back = 0x7f0a0176;

    public static int img_share = 0x7f0a0178;

    public static int img_star = 0x7f0a0179;

    public static int img_video_share = 0x7f0a017b;

    public static int img_voice_mute = 0x7f0a017c;

    public static int iv_album_art = 0x7f0a0186;

    public static int iv_album_art_no_rich_text = 0x7f0a0187;

    public static int layout_bottom = 0x7f0a018d;

    public static int layout_top = 0x7f0a018e;

    public static int ll_speed_selections = 0x7f0a019b;

    public static int loading = 0x7f0a019c;

    public static int lock_screen = 0x7f0a019e;

    public static int main = 0x7f0a01a0;

    public static int msg_space_bottom = 0x7f0a0204;

    public static int msg_web_container = 0x7f0a0205;

    public static int new_web_container = 0x7f0a022a;

    public static int player_root_layout = 0x7f0a0257;

    public static int progress = 0x7f0a025e;

    public static int small_audio_progress = 0x7f0a0293;

    public static int small_btn_close = 0x7f0a0294;

    public static int small_btn_next = 0x7f0a0295;

    public static int small_btn_play_pause = 0x7f0a0296;

    public static int small_close = 0x7f0a0297;

    public static int small_iv_album_art = 0x7f0a0299;

    public static int small_tv_song_title = 0x7f0a029a;

    public static int start = 0x7f0a02ae;

    public static int surface_container = 0x7f0a02bf;

    public static int thumb = 0x7f0a02e7;

    public static int title = 0x7f0a02e9;

    public static int total = 0x7f0a02f4;

    public static int tv_camera = 0x7f0a0302;

    public static int tv_cancel = 0x7f0a0303;

    public static int tv_max_time_audio = 0x7f0a0306;

    public static int tv_photo = 0x7f0a0307;

    public static int tv_song_description = 0x7f0a0308;

    public static int tv_song_title = 0x7f0a0309;

    public static int tv_speed_0_5 = 0x7f0a030a;

    public static int tv_speed_1 = 0x7f0a030b;

    public static int tv_speed_1_25 = 0x7f0a030c;

    public static int tv_speed_1_5 = 0x7f0a030d;

    public static int tv_speed_2 = 0x7f0a030e;

    public static int tv_speed_75 = 0x7f0a030f;

    public static int tv_speed_option = 0x7f0a0310;

    public static int tv_time_audio_progress = 0x7f0a0311;

    public static int video_player = 0x7f0a031a;

    public static int view_pager = 0x7f0a031c;

    public static int web_container = 0x7f0a0327;

    public static int web_login_container = 0x7f0a0328;

    public static int web_space_bottom = 0x7f0a0329;

    public static int webview = 0x7f0a032a;

    public static int webview_container = 0x7f0a032b;
  }

  public static final class layout {
    private layout() {}

    public static int activity_live = 0x7f0d001c;

    public static int activity_main = 0x7f0d001d;

    public static int activity_simple_play = 0x7f0d001e;

    public static int activity_splash = 0x7f0d001f;

    public static int activity_web_login = 0x7f0d0020;

    public static int fragment_bottom_player = 0x7f0d0041;

    public static int fragment_full_audio_player = 0x7f0d0042;

    public static int fragment_live = 0x7f0d0043;

    public static int fragment_web = 0x7f0d0044;

    public static int fragment_web_live = 0x7f0d0045;

    public static int layout_speed_options = 0x7f0d004d;

    public static int video_layout_standard = 0x7f0d00b3;

    public static int widget_dialog_select = 0x7f0d00b6;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;

    public static int icon_logo = 0x7f0f0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001c;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_Associations = 0x7f120058;

    public static int MyCustomDialogStyle = 0x7f12016d;

    public static int MyDialogBodyText = 0x7f12016e;

    public static int MyDialogTitleText = 0x7f12016f;

    public static int SplashStyle = 0x7f1201ea;

    public static int Theme_Associations = 0x7f1202ab;

    public static int dialog_animations = 0x7f12051f;

    public static int popup_dialog = 0x7f120520;

    public static int popup_dialog_anim = 0x7f120521;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    public static int file_paths = 0x7f140002;

    public static int network_security_config = 0x7f140007;
  }
}
