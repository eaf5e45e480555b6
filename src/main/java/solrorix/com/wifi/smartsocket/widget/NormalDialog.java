package solrorix.com.wifi.smartsocket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import solrorix.com.wifi.smartsocket.R;

/**
 * A message with a positive and a negative button. The buttons only report the tap to the
 * listener; the listener decides whether the dialog closes.
 */
public class NormalDialog extends Dialog {
    private TextView mTvMsg;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private View mDivider;
    private OnButtonClickListener mListener;

    public NormalDialog(Context context) {
        // A floating platform dialog theme: the project's CustomDialog style only holds window
        // animations (it is applied with setWindowAnimations where wanted).
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_normal);
        mTvMsg = (TextView) findViewById(R.id.tv_normal_msg);
        mBtnPositive = (Button) findViewById(R.id.btn_normal_positive);
        mBtnNegative = (Button) findViewById(R.id.btn_normal_negative);
        mDivider = findViewById(R.id.v_normal_button_divider);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPositiveClicked();
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNegativeClicked();
            }
        });
    }

    public void setMsg(String msg) {
        mTvMsg.setText(msg);
    }

    public void setPositveText(String text) {
        mBtnPositive.setText(text);
    }

    public void setNegativeVisibility(boolean visible) {
        mBtnNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnButtonClickListener {
        void onPositiveClicked();

        void onNegativeClicked();
    }
}
