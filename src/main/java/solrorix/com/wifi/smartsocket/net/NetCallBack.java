package solrorix.com.wifi.smartsocket.net;

/**
 * Result of OkHttpUtils' typed postEnqueue, delivered on the main thread: the parsed reply, or
 * the failure message.
 */
public interface NetCallBack<T> {
    void successful(T t);

    void failure(String info);
}
