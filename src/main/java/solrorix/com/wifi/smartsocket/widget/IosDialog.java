/*
 * Wraps a platform Dialog around the dialog_ios layout and fills it through setters that each
 * return this. builder() inflates the views and creates the dialog, so it must run before any
 * setter or show(), which would otherwise meet null fields. show() then sets the divider from the
 * buttons' visibility.
 */
package solrorix.com.wifi.smartsocket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import solrorix.com.wifi.smartsocket.R;

/**
 * A centred alert with an optional title, a message and up to two buttons, set up by chaining:
 * new IosDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * Title and buttons stay hidden until set. A button runs its listener, then closes the dialog.
 */
public class IosDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private View mDivider;

    public IosDialog(Context context) {
        mContext = context;
    }

    public IosDialog builder() {
        View view = View.inflate(mContext, R.layout.dialog_ios, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_ios_title);
        mTvMsg = (TextView) view.findViewById(R.id.tv_ios_msg);
        mBtnPositive = (Button) view.findViewById(R.id.btn_ios_positive);
        mBtnNegative = (Button) view.findViewById(R.id.btn_ios_negative);
        mDivider = view.findViewById(R.id.v_ios_button_divider);
        mDialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mDialog.setContentView(view);
        return this;
    }

    public IosDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosDialog setMsg(String msg) {
        mTvMsg.setText(msg);
        return this;
    }

    /**
     * Governs cancelling by the back key as Dialog.setCancelable does; the buttons dismiss either
     * way.
     */
    public IosDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public IosDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(mBtnPositive, text, listener);
        return this;
    }

    public IosDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(mBtnNegative, text, listener);
        return this;
    }

    /**
     * Setting the same button twice replaces its text and listener. The listener must not be null,
     * since the wrapper calls it without a check.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, so it can still read the dialog's views before
                // dismiss closes it.
                listener.onClick(v);
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        // The line between the buttons only when both are there.
        boolean both = mBtnPositive.getVisibility() == View.VISIBLE
                && mBtnNegative.getVisibility() == View.VISIBLE;
        // Visibility is read only here, so the setters can be called in any order before show.
        mDivider.setVisibility(both ? View.VISIBLE : View.GONE);
        mDialog.show();
    }
}
