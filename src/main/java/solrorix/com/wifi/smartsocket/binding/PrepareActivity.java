/*
 * Checks before sending Wi-Fi credentials to a device. onNextStep confirms that the phone's Wi-Fi
 * is on. If it is off, it shows a tip and goes back with RESULT_OK. If it is on, it starts
 * SendWiFiDataToDeviceActivity for a result under request code 100. onActivityResult closes this
 * screen based on the result code the child returns.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;

public class PrepareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_wifi);
        mBind = ButterKnife.bind(this);

    }

    @Override
    public void initView() {
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_next_step)
    public void onNextStep() {
        // The application context is used to get the WifiManager system service.
        WifiManager wm = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 判断手机WIFI是否开启
        if(!wm.isWifiEnabled()){
            showToast(getString(R.string.no_wifi_tip));
            // The caller gets RESULT_OK here too, so it cannot tell this exit from a successful
            // pass-through in onActivityResult.
            setResult(Activity.RESULT_OK);
            onBackPressed();
            return;
        }
        startActivityForResult(SendWiFiDataToDeviceActivity.getIntent(getBaseContext()), RQ_SEND_WIFI_DATA);
    }

    public static Intent getIntent(Context context){
        return new Intent(context, PrepareActivity.class);
    }

    /**
     * Request code for the send-Wi-Fi child activity. onActivityResult also compares this value
     * against the result code.
     */
    private static final int RQ_SEND_WIFI_DATA=100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests resultCode, not requestCode. A child result of -1 (RESULT_OK) forwards OK and
        // closes, a child result of 100 closes without a result, and any other code, such as 0
        // from back, leaves this screen open.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }else if(resultCode==RQ_SEND_WIFI_DATA){
            finish();
        }
    }
}
