package solrorix.com.wifi.smartsocket.control.bean;

/**
 * The part every cloud reply and every MQTT message shares: the action name and the error code
 * (0 = success). Other keys of the JSON are ignored here.
 */
public class BaseNetworkResult {
    /**
     * action : query
     * error : 0
     */

    private String action;
    private int error;

    public String getAction() {
        return action;
    }

    public int getError() {
        return error;
    }
}
