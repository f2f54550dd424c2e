package com.braletor.fire.common;

public final class R {

  private R() {}

  /** The {@code drawable} namespace. */
  public static final class drawable {
    private drawable() {}

    public static final int shape_agree_btn = 0x7f07039f;
    public static final int shape_bottom_corner = 0x7f0703a1;
    public static final int shape_disagree_btn = 0x7f0703a2;
    public static final int shape_privacy_dialog = 0x7f0703a4;
    public static final int shape_top_corner = 0x7f0703a5;
  }

  /** The {@code id} namespace. */
  public static final class id {
    private id() {}

    public static final int message = 0x7f080701;
    public static final int negative = 0x7f080806;
    public static final int positive = 0x7f080855;
    public static final int privacy_webview = 0x7f08085a;
    public static final int title = 0x7f080a43;
  }

  /** The {@code layout} namespace. */
  public static final class layout {
    private layout() {}

    public static final int activity_privacy_contract = 0x7f0b0020;
    public static final int layout_privacy_dialog = 0x7f0b0125;
  }

  /** The {@code string} namespace. */
  public static final class string {
    private string() {}

    public static final int XIAOMI_APP_ID = 0x7f0e0009;
    public static final int XIAOMI_APP_KEY = 0x7f0e000a;
    public static final int dummy_button = 0x7f0e0047;
    public static final int dummy_content = 0x7f0e0048;
    public static final int load_image = 0x7f0e00ba;
  }

  /** The {@code style} namespace. */
  public static final class style {
    private style() {}

    public static final int Assist_Style = 0x7f0f0009;
    public static final int MainThemeSplashNoBg = 0x7f0f00c8;
    public static final int PrivacyDialog = 0x7f0f00de;
    public static final int alert_message = 0x7f0f01a9;
  }
}
