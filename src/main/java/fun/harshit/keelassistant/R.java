package fun.harshit.keelassistant;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background = 2131230822;

    public static int ic_launcher_foreground = 2131230823;

    public static int ic_notification = 2131230824;

    public static int ic_stat_flow = 2131230825;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int tile_label = 2131689597;

    private string() {}
  }

  public static final class style {
    public static int Theme_KeelAssistant = 2131755279;

    private style() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 2131886080;

    private xml() {}
  }
}
