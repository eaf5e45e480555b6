package solrorix.com.wifi.smartsocket.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import solrorix.com.wifi.smartsocket.R;

/**
 * Shows how far the APK download has come; it stays up until the caller dismisses it.
 */
public class DownloadingDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    public DownloadingDialog(Context context) {
        // A floating platform dialog theme: the project's CustomDialog style only holds window
        // animations (it is applied with setWindowAnimations where wanted).
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_downloading);
        setCancelable(false);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_downloading);
        mTvProgress = (TextView) findViewById(R.id.tv_downloading_progress);
    }

    /**
     * @param progress bytes received so far
     * @param total    whole length in bytes
     */
    public void setProgress(long progress, long total) {
        int percent = (int) (progress * 100 / total);
        mProgressBar.setProgress(percent);
        mTvProgress.setText(Formatter.formatFileSize(getContext(), progress) + " / "
                + Formatter.formatFileSize(getContext(), total) + "  " + percent + "%");
    }
}
