/*
 * Shows the fixed common-problems layout under a title bar whose left button goes back like the
 * system back key; it reads no extras and sends no requests.
 */
package solrorix.com.wifi.smartsocket.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;

public class CommonProblemActivity extends BaseActivity {

    /**
     * Builds the launch intent, with no data attached.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, CommonProblemActivity.class);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_problem);
        this.mBind = ButterKnife.bind(this);
    }

    public void initView() {
        getTitleView().setTitle(getString(R.string.common_problem));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    }

    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }
}
