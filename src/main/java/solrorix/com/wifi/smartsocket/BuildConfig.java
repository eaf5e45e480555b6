package solrorix.com.wifi.smartsocket;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "solrorix.com.wifi.smartsocket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "3.0";
  // Fields from build type: release
  public static final String DEVICE_STATUS_CLOSE = "0";
  public static final String DEVICE_STATUS_OPEN = "1";
  public static final String MQTT_HEART_TOPIC = "wifijack";
  public static final String MQTT_HOST = "tcp://smartplug.example:61613";
  public static final int MQTT_KEEP_ALIVE_TIME = 30;
  public static final String MQTT_USER_NAME = "admin";
  public static final String MQTT_USER_PASSWORD = "password";
}
