package fun.harshit.keelassistant;

public final class BuildConfig {
  public static final String APPLICATION_ID = "fun.example.keelassistant";

  public static final String BASE_URL = "https://backend.example";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 12;

  public static final String VERSION_NAME = "0.6.3";
}
