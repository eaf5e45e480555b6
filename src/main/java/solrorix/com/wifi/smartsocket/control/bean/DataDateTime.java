/*
 * An empty bean with no fields, methods or behaviour of its own.
 */
package solrorix.com.wifi.smartsocket.control.bean;

public class DataDateTime {
}
