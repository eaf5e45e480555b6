package solrorix.com.wifi.smartsocket.util.downLoad;

/**
 * Bytes received so far and the whole length of a download (-1 when the server does not say).
 */
public class BGADownloadProgressEvent {
    private final long mProgress;
    private final long mTotal;

    public BGADownloadProgressEvent(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }
}
