package solrorix.com.wifi.smartsocket.sdk8266;

/**
 * A device that took the Wi-Fi credentials.
 */
public interface IEsptouchResult {
    String getBssid();
}
