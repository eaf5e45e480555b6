/*
 * Screen shown after a device search that registers the first found device with the server, logs
 * the user in and links this app's identifier to the account. onResume and the bind button both
 * call register with the first device's did. showRegisterOk then picks a user id, taken from the
 * response if none is stored and the stored one otherwise, and calls login. showLoginSuccessful
 * saves the account data and calls bindDevice with APPDidUtil.getAppDid(). showBindDeviceOk posts
 * the did, opens the control screen and finishes. The progress dialog shown at register is
 * dismissed by each failure callback and by the final success.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.eric.jar.appdidutil.APPDidUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.adapter.SearchDeviceResultAdapter;
import solrorix.com.wifi.smartsocket.control.bean.DeviceInfo;
import solrorix.com.wifi.smartsocket.control.bean.LoginResult;
import solrorix.com.wifi.smartsocket.control.bean.RegisterResult;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;

public class BindingActivity extends BaseActivity<BindingDevicePresenter, BindingDevicePresenter.BindingDeviceView>
        implements BindingDevicePresenter.BindingDeviceView {

    /**
     * Filled in by the generated binding class when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.lstview_device)
    ListView mLvDevice;
    private SearchDeviceResultAdapter mAdapter;
    /**
     * Did sent in the latest register request; it is later posted on EventBus once binding
     * succeeds.
     */
    private String mCurrentDid;

    /**
     * The list is stored under "device_list", the same key initView reads it back from.
     */
    public static Intent getIntent(Context context, ArrayList<DeviceInfo> deviceLists) {
        Intent intent = new Intent(context, BindingActivity.class);
        intent.putParcelableArrayListExtra("device_list", deviceLists);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device_result);
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected BindingDevicePresenter getPresenter() {
        return new BindingDevicePresenter();
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.start_configuration));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);

        Intent intent = getIntent();

        ArrayList<DeviceInfo> deviceInfoList = intent.getParcelableArrayListExtra("device_list");

        mAdapter = new SearchDeviceResultAdapter(deviceInfoList);
        mLvDevice.setAdapter(mAdapter);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requires at least one device in the adapter, and only the first one is used. Because
        // this runs on every resume, returning to this screen starts registration again.
        mCurrentDid = mAdapter.getDids().get(0).getDid();
        showProgress(this);
        mPresenter.register(mCurrentDid);
        LogUtils.e(mCurrentDid);
    }

    @OnClick(R.id.btn_binding)
    public void onViewClicked() {
        // The button repeats the onResume sequence so the user can retry.
        mCurrentDid = mAdapter.getDids().get(0).getDid();
        showProgress(this);
        mPresenter.register(mCurrentDid);
        LogUtils.e(mCurrentDid);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showBindDeviceError() {
        dismissDialog();
        showToast(R.string.network_error);
    }

    @Override
    public void showRegisterOk(RegisterResult registerResult) {
        // An error of 0 means success; any other value only closes the dialog, without a message.
        if (registerResult.getError() == 0) {
            // When no user id is stored yet, the first params entry supplies it, and it is saved
            // under both "zzino_id" and "LOCAL_ZZINO_ID" before login.
            if (TextUtils.isEmpty(SocketApplication.solrorix)) {
                List<RegisterResult.ParamsBean> params = registerResult.getParams();
                String solrorix = params.get(0).getSolrorix();
                PreferenceUtils.setStringPref(getBaseContext(), "zzino_id", solrorix);
                PreferenceUtils.setStringPref(getBaseContext(), "LOCAL_ZZINO_ID", solrorix);
                mPresenter.login(solrorix);
            } else {
                mPresenter.login(SocketApplication.solrorix);
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Copies the first params entry into the static user id and preferences; the password is
     * stored as the output of Tools.digest, not as received.
     */
    private void saveLocalData(LoginResult result) {
        LoginResult.ParamsBean bean = result.getParams().get(0);
        SocketApplication.solrorix = bean.getSolrorix();
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_id", bean.getSolrorix());
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_name", bean.getNickname());
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_email", bean.getEmail());
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_PASSWORD", Tools.digest(bean.getPassword()));
    }

    @Override
    public void showLoginSuccessful(LoginResult result) {
        saveLocalData(result);
        // getAppDid may generate and persist a new identifier at this point if neither store has
        // one.
        mPresenter.bindDevice(APPDidUtil.getAppDid());
    }

    @Override
    public void showBindDeviceOk(String s) {
        // Posts the current did under the tag DEVICE_NUMBER_OR_STATUS_CHANGE for subscribers
        // registered with that tag.
        EventBus.getDefault().post(mCurrentDid, "DEVICE_NUMBER_OR_STATUS_CHANGE");
        startActivity(ControlDeviceActivity.getIntent(getBaseContext()));
        showToast(R.string.bind_success);
        dismissDialog();
        // Finishing removes this screen, so Back from the control screen does not return here.
        finish();
    }

    @Override
    public void showNetwordError() {
        dismissDialog();
        showToast(R.string.network_error);
    }


}
