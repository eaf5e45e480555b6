/*
 * Shows a help screen for setting up a device's Wi-Fi. Both the title back button and the
 * next-step button simply close it without setting any result.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;

public class NoDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_device);
        mBind = ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.setting_wifi_for_device));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_next_step)
    public void onNextStep() {
        // No setResult call precedes finish, so a caller that used startActivityForResult receives
        // RESULT_CANCELED.
        finish();
    }

    /**
     * Factory for the launch Intent, so callers do not reference the class directly.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, NoDeviceActivity.class);
    }
}
