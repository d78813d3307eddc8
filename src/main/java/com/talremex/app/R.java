package com.talremex.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int aes_primary = 0x7f05001b;

    public static int aes_primary_dark = 0x7f05001c;

    public static int black = 0x7f050023;

    public static int ic_launcher_background = 0x7f05006d;

    public static int purple_200 = 0x7f050306;

    public static int purple_500 = 0x7f050307;

    public static int purple_700 = 0x7f050308;

    public static int teal_200 = 0x7f050315;

    public static int teal_700 = 0x7f050316;

    public static int white = 0x7f05031b;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f0700a8;

    public static int ic_launcher_foreground = 0x7f0700a9;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_foreground = 0x7f0d0001;

    public static int ic_launcher_round = 0x7f0d0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001d;
  }

  public static final class style {
    private style() {}

    public static int Theme_AesPro = 0x7f110214;

    public static int Theme_App_Starting = 0x7f110215;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int file_paths = 0x7f130002;
  }
}
