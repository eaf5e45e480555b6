/*
 * Shows the activity_echo_use layout under its title with a back button; it binds no views with
 * ButterKnife and reads no data.
 */
package solrorix.com.wifi.smartsocket.other;

import android.os.Bundle;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;

public class EcohContrlDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echo_use);
    }

    public void initView() {
        setTitle(getString(R.string.echo_use));
        setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);

    }

    @Override
    protected void onLeftTitleButtonClick() {
        // The left title button goes back.
        onBackPressed();
    }
}
