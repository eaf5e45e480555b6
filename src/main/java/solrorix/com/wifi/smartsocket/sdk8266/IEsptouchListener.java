package solrorix.com.wifi.smartsocket.sdk8266;

/**
 * Told about each device that answered, on the thread running EsptouchTask.executeForResults.
 */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
