/*
 * Shows the about screen with a back button in the title bar and the build's version name;
 * onCreate must set the layout and bind views before initView writes to tvVerson.
 */
package solrorix.com.wifi.smartsocket.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import solrorix.com.wifi.smartsocket.BuildConfig;
import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;

/**
 * Screen showing the app version name, displayed as "V3.0" for version 3.0.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate and null until then.
     */
    @BindView(R.id.tv_verson)
    TextView tvVerson;

    public static Intent getIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mBind = ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.about));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
        tvVerson.setText(String.format("V%s", BuildConfig.VERSION_NAME));
    }

    /**
     * The left title button acts like the system back key.
     */
    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }
}
