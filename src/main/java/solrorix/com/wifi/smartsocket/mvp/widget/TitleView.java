package solrorix.com.wifi.smartsocket.mvp.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solrorix.com.wifi.smartsocket.R;

/**
 * Title bar: a left image button, a centred title (or any view put in its place) and a right
 * image button. The buttons stay hidden until an image is set for them.
 */
public class TitleView extends RelativeLayout {
    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    private FrameLayout mContent;
    private TextView mTitleText;
    private OnTitleClickListener mListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        mLeftButton = (ImageButton) findViewById(R.id.title_left_button);
        mRightButton = (ImageButton) findViewById(R.id.title_right_button);
        mContent = (FrameLayout) findViewById(R.id.title_content);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftTitleButtonClick();
                }
            }
        });
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightTitleButtonClick();
                }
            }
        });
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick();
                }
            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitle(@StringRes int titleId) {
        mTitleText.setText(titleId);
    }

    /**
     * Puts the given view in the middle of the bar in place of the title text.
     */
    public void setTitleContent(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    /**
     * Size in sp.
     */
    public void setTitleTextSize(int size) {
        mTitleText.setTextSize(size);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setLeftTitleImageButton(@DrawableRes int icon, @DrawableRes int background) {
        showButton(mLeftButton, icon, background);
    }

    public void setRightTitleImageButton(@DrawableRes int icon, @DrawableRes int background) {
        showButton(mRightButton, icon, background);
    }

    private void showButton(ImageButton button, int icon, int background) {
        button.setImageResource(icon);
        button.setBackgroundResource(background);
        button.setVisibility(VISIBLE);
    }

    public interface OnTitleClickListener {
        void onLeftTitleButtonClick();

        void onRightTitleButtonClick();

        void onTitleClick();
    }
}
