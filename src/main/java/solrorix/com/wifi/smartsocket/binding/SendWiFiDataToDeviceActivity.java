/*
 * Runs the device-pairing screen. It sends the phone's current Wi-Fi SSID, BSSID and saved
 * password to a module through EsptouchTask on an IO thread, while main-thread timers poll the
 * presenter's searchDevice and move a percent ring. The first non-empty device list stops polling.
 * Presenter callbacks then run in a fixed chain: getDid, register the first found did, login,
 * bindDevice, changeDeviceName, and finish with RESULT_OK. Each error callback retries while the
 * network is connected and answers a ping; otherwise it shows the network toast, which also sets
 * isSearchFinish.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.eric.jar.appdidutil.APPDidUtil;
import com.orhanobut.logger.LL;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.bean.DeviceInfo;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.control.bean.LoginResult;
import solrorix.com.wifi.smartsocket.control.bean.RegisterResult;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.sdk8266.EspWifiAdminSimple;
import solrorix.com.wifi.smartsocket.sdk8266.EsptouchTask;
import solrorix.com.wifi.smartsocket.sdk8266.IEsptouchListener;
import solrorix.com.wifi.smartsocket.sdk8266.IEsptouchResult;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;
import solrorix.com.wifi.smartsocket.widget.ColorfulRingProgressView;

/**
 * desc:配置路由器SSID和名称
 */

public class SendWiFiDataToDeviceActivity extends BaseActivity<SendWIFIDataActivityPresenter, SendWIFIDataActivityPresenter.SendWIFIDataActivityView> implements SendWIFIDataActivityPresenter.SendWIFIDataActivityView {

    @BindView(R.id.crpv)
    ColorfulRingProgressView crpv;
    public static final String DEVICE_LIST = "device_list";
    private EsptouchTask mEsptouchTask;
    private String mWifiBSSID;
    private String mWifiSSID;
    private String mWifiPwd;
    private EspWifiAdminSimple mWifiAdmin;
    /**
     * Set once searching ends (device found, network failure, timeout or destroy);
     * showGetDeviceDidOk then ignores further responses, and configStart interrupts a task created
     * after the stop.
     */
    private boolean isSearchFinish = false;
    private ArrayList<DeviceInfo> mDeviceList;
    /**
     * Progress counter shown as a percent: the fast timer steps it 0 to 7 and jumps to 70, the
     * slow timer climbs from 70 to 99, and stopSearch runs it to 100.
     */
    private int timeGetDid = 0;
    /**
     * Did of the first found device; set in stopSearch and reused by register, changeDeviceName
     * and the EventBus post, including their retries.
     */
    private String mCurrentDid;
    private ProgressBar mPr;
    private String mSolrorix;
    /**
     * disposableFast and disposableSlow are the two polling timers; lastDisposable is the 20 ms
     * finishing animation started by stopSearch.
     */
    private Disposable disposableFast;
    private Disposable disposableSlow;
    private Disposable lastDisposable;
    @BindView(R.id.tvPercent)
    TextView tvPercent;
    @BindView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_data);
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopGetDeviceList does not touch lastDisposable, so it is disposed separately here.
        stopGetDeviceList();
        if (lastDisposable != null) lastDisposable.dispose();
    }

    private void stopGetDeviceList() {
        // Marked before the timers are disposed, so a device-list response already in flight is
        // ignored by showGetDeviceDidOk.
        isSearchFinish = true;
        if (mEsptouchTask != null) mEsptouchTask.interrupt();
        if (disposableFast != null) disposableFast.dispose();
        if (disposableSlow != null) disposableSlow.dispose();
    }

    @Override
    protected SendWIFIDataActivityPresenter getPresenter() {
        return new SendWIFIDataActivityPresenter();
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.setting_wifi_for_device));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
        mPr = (ProgressBar) findViewById(R.id.progressBar);
        mPr.setMax(1000);
        // configStart fills mWifiSSID and mWifiPwd synchronously before its async work, and the
        // polling below reads both.
        configStart();
        disposableFast = Observable.interval(1000, 1200, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                // Searches only on even counter values: 0, 2, 4 and 6, four requests in this
                // phase.
                if (timeGetDid % 2 == 0) {
                    mPresenter.searchDevice(getMyCheckParams(mWifiSSID, mWifiPwd));
                }
                // Post-increment: ticks seeing 0..6 show 10% to 70%; on the seventh tick the
                // counter is 7 and jumps to 70, so it matches the percent already shown.
                if (timeGetDid++ < 7) {
                    crpv.setPercent(timeGetDid * 10);
                    tvPercent.setText(timeGetDid * 10 + "%");
                    if (timeGetDid == 7) {
                        timeGetDid = 70;
                    }
                } else {
                    crpv.setPercent(timeGetDid);
                    tvPercent.setText(timeGetDid + "%");
                }
                // Passes only on the tick that reached 70, handing control to the slow timer.
                return timeGetDid == 70;
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Disposed before the slow timer starts, so the two timers never step the counter
                // together.
                disposableFast.dispose();
                // Ticks at once, then every 1600 ms: it searches on even values 70..98 (15
                // requests) and shows 70% through 99%. After 99 is shown, which is 30 ticks or
                // about 46 s in, searchNoDevice ends the screen.
                disposableSlow = Flowable.interval(0, 1600, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (timeGetDid % 2 == 0) {
                            mPresenter.searchDevice(getMyCheckParams(mWifiSSID, mWifiPwd));
                        }
                        crpv.setPercent(timeGetDid);
                        tvPercent.setText(timeGetDid + "%");
                        if (timeGetDid++ == 99) {
                            searchNoDevice();
                        }
                    }
                });
            }
        });
    }

    /**
     * 停止搜索
     */
    private void stopSearch() {
        // Advances the ring one percent per 20 ms tick up to 100; for example, from 74 it takes 26
        // ticks, about half a second. The tick that finds 100 emits nothing and starts
        // registration instead.
        lastDisposable = Flowable.interval(0, 20, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                if (timeGetDid < 100) {
                    return true;
                } else {
                    showProgress(SendWiFiDataToDeviceActivity.this, getString(R.string.bind_device_ing));
                    if (mEsptouchTask != null) mEsptouchTask.interrupt();
                    // Takes the first device of the latest list whatever its bound or check flag.
                    mCurrentDid = mDeviceList.get(0).getDid();
                    mPresenter.register(mCurrentDid);
                    LogUtils.e(mCurrentDid);
                    // Disposed from inside its own filter so later ticks cannot start registration
                    // again.
                    lastDisposable.dispose();
                    return false;
                }
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LogUtils.e(timeGetDid);
                if (timeGetDid < 100) {
                    crpv.setPercent(++timeGetDid);
                    tvPercent.setText(timeGetDid + "%");
                }
            }
        });
    }

    /**
     * 没有找到需要微调设备
     */
    private void searchNoDevice() {
        // Ends the search, sets result code 100 for the caller and opens NoDeviceActivity.
        isSearchFinish = true;
        if (disposableSlow != null) disposableSlow.dispose();
        startActivity(NoDeviceActivity.getIntent(getBaseContext()));
        setResult(100);
        finish();
    }


    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    private String getMyCheckParams(String ssid, String pwd) {
        // The search key is the SSID and password joined with no separator, e.g. "Home" and "abc"
        // give "Homeabc".
        return ssid + pwd;
    }


    @Override
    public void showGetDeviceDidOk(DidBean result) {
        // Error 0 is success; any other code is only logged and polling goes on.
        if (result.getError() == 0) {
            // Only the first non-empty list is acted on, because stopGetDeviceList then sets
            // isSearchFinish.
            if (!isSearchFinish) {
                // The list is rebuilt on each accepted response, so an empty reply leaves an empty
                // list and polling continues.
                mDeviceList = new ArrayList<>();
                List<DidBean.ParamsBean> didBeans = result.getParams();
                if (didBeans != null && didBeans.size() > 0) {
                    for (DidBean.ParamsBean bean : didBeans) {
                        mDeviceList.add(new DeviceInfo(bean.getDid(), "", false));
                    }
                    //获取已经绑定的设备did
                    mPresenter.getDid();
                    // Stopping here also freezes the ring, so stopSearch later animates from
                    // wherever polling left the counter.
                    stopGetDeviceList();
                }
            }
        } else {
            LL.e("action不等于0");
        }
    }

    @Override
    public void showGetDeviceDidError() {
        // Repeats the same search while the network is up and answers a ping; otherwise it reports
        // the error and ends the search.
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            mPresenter.searchDevice(getMyCheckParams(mWifiSSID, mWifiPwd));
        } else {
            LL.e("获取设备已绑定的did失败");
            showNetErrorToast();
            dismissDialog();
            stopGetDeviceList();
        }
        LL.e("获取设备列表的时候出了问题");
    }

    @Override
    public void showGetDidError() {
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            // Same retry rule as the other error callbacks, here for the bound-did request.
            mPresenter.getDid();
        } else {
            LL.e("获取设备已绑定的did失败");
            showNetErrorToast();
            dismissDialog();
            stopGetDeviceList();
        }
    }

    @Override
    public void showGetDidOK(DidBean result) {
        if (result.getError() == 0) {
            List<DidBean.ParamsBean> didBeans = result.getParams();
            // For each returned did, the matching device is marked bound and every non-matching
            // device is marked checked.
            for (DidBean.ParamsBean bean : didBeans) {
                for (DeviceInfo info : mDeviceList) {
                    if (TextUtils.equals(bean.getDid(), info.getDid())) {
                        info.setBand(true);
                    } else {
                        info.setCheck(true);
                    }
                }
            }
            LL.e(String.valueOf(mDeviceList.size()));
            // stopSearch is only reached with at least one device, so its get(0) has an element.
            if (mDeviceList != null && mDeviceList.size() > 0) {
                stopSearch();
            }
        }
    }

    @Override
    public void showRegisterOk(RegisterResult result) {
        if (result.getError() == 0) {
            // With no global solrorix yet, the id from the first register entry is saved under two
            // preference keys and used to log in; otherwise the existing global id is used.
            if (TextUtils.isEmpty(SocketApplication.solrorix)) {
                mSolrorix = result.getParams().get(0).getSolrorix();
                //保存到SP中
                PreferenceUtils.setStringPref(getBaseContext(), "zzino_id", mSolrorix);
                //保存一份临时的id
                PreferenceUtils.setStringPref(getBaseContext(), "LOCAL_ZZINO_ID", mSolrorix);

                mPresenter.login(mSolrorix);

            } else {
                mSolrorix = SocketApplication.solrorix;
                mPresenter.login(mSolrorix);
            }
        } else {
            LL.e("注册成功失败Action不等于0");
            showNetErrorToast();
            dismissDialog();
        }
    }

    @Override
    public void showRegisterError() {
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            mPresenter.register(mCurrentDid);
        } else {
            LL.e("注册失败-------网络波动不好兄弟");
            showNetErrorToast();
            dismissDialog();
        }
    }

    /**
     * 将登录成功之后返回的数据,保存在SP文件中
     */
    private void saveLocalData(LoginResult result) {
        // Only the first params entry is read; it also becomes SocketApplication.solrorix, so
        // later registrations skip reading the register result. The password is stored as
        // Tools.digest of the returned value.
        LoginResult.ParamsBean bean = result.getParams().get(0);
        //设置全局变量
        SocketApplication.solrorix = bean.getSolrorix();
        //登录成功之后保存好Zzsino
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_id", bean.getSolrorix());
        //保存 昵称
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_name", bean.getNickname());
        //保存邮箱
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_email", bean.getEmail());
        //保存密码
        PreferenceUtils.setStringPref(getBaseContext(), "zzino_PASSWORD", Tools.digest(bean.getPassword()));
    }

    @Override
    public void showLoginSuccessful(LoginResult result) {
        if (result.getError() == 0) {


            saveLocalData(result);
            // Binding sends the app's own did from APPDidUtil, not mCurrentDid.
            mPresenter.bindDevice(APPDidUtil.getAppDid());
        } else {
            LL.e("注册失败action不等于0");
            showNetErrorToast();
            dismissDialog();
        }
    }

    @Override
    public void showLoginError() {
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            mPresenter.login(mSolrorix);
        } else {
            LL.e("登陆失败------网络不靠谱");
            showNetErrorToast();
            dismissDialog();
        }
    }


    @Override
    public void showBindDeviceOk(String result) {
        // Renames the bound device to the app name; the rename response ends the flow.
        mPresenter.changeDeviceName(getString(R.string.app_name), mCurrentDid);
    }

    @Override
    public void showBindDeviceError() {
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            mPresenter.bindDevice(APPDidUtil.getAppDid());
        } else {
            LL.e("绑定失败------网络不靠谱");
            showNetErrorToast();
            dismissDialog();
        }
    }

    @Override
    public void showChangeDeviceNameOk(String result) {
        // Posts the new did under this tag before opening the control screen with the app name.
        EventBus.getDefault().post(mCurrentDid, "DEVICE_NUMBER_OR_STATUS_CHANGE");
        startActivity(ControlDeviceActivity.getIntent(getBaseContext(), getString(R.string.app_name)));
        showToast(R.string.bind_success);
        // RESULT_OK separates success from the code 100 set when no device is found.
        setResult(RESULT_OK);
        dismissDialog();
        finish();
    }

    @Override
    public void showChangeDeviceNameError() {
        if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing()) {
            mPresenter.changeDeviceName(getString(R.string.app_name), mCurrentDid);
        } else {
            LL.e("请求失败网络不靠谱");
            showNetErrorToast();
            dismissDialog();
        }
    }


    /**
     * 设备配对成功的回调
     */
    private IEsptouchListener mIEsptouchListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            LL.e("配对成功的设备的BSSID--" + result.getBssid());
        }
    };

    /**
     * 把当前WiFi的SSID、BSSID和密码发送给模块
     */
    private void configStart() {
        mWifiAdmin = new EspWifiAdminSimple(this);
        mWifiSSID = mWifiAdmin.getWifiConnectedSsid();
        mWifiBSSID = mWifiAdmin.getWifiConnectedBssid();
        // The Wi-Fi password is read from preferences under SocketApplication.WIFIName, defaulting
        // to empty.
        mWifiPwd = PreferenceUtils.getStringPref(getBaseContext(), SocketApplication.WIFIName, "");
        LogUtils.d(mWifiSSID + "    " + mWifiBSSID);

        // With no SSID or no saved password nothing is sent to the module, yet the polling timers
        // still run and time out as usual.
        if (!TextUtils.isEmpty(mWifiSSID) && !TextUtils.isEmpty(mWifiPwd)) {
            // Building and running the task happen on an IO thread, off the main thread.
            Observable.just(new String[]{mWifiSSID, mWifiBSSID, mWifiPwd}).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).flatMap(new Function<String[], ObservableSource<List<IEsptouchResult>>>() {
                @Override
                public ObservableSource<List<IEsptouchResult>> apply(String[] values) throws Exception {
                    LogUtils.e("8266开启配置任务~~");
                    synchronized ("tcp://broker.example:61613") {
                        String ssid = values[0];
                        String bssid = values[1];
                        String pwd = values[2];
                        mEsptouchTask = new EsptouchTask(ssid, bssid, pwd, false, SendWiFiDataToDeviceActivity.this);
                        mEsptouchTask.setEsptouchListener(mIEsptouchListener);
                        // The screen may have stopped the search before the task existed.
                        if (isSearchFinish) mEsptouchTask.interrupt();
                    }
                    LogUtils.e("发送数据给模块中~~");
                    // Triggers one extra search from this IO thread, alongside the timer's
                    // polling.
                    mPresenter.searchDevice(getMyCheckParams(mWifiSSID, mWifiPwd));

                    // executeForResults(1) asks for one result; fromArray emits the returned list
                    // as a single item, which the subscriber only logs.
                    return Observable.fromArray(mEsptouchTask.executeForResults(1));
                }
            }).subscribe(new Consumer<List<IEsptouchResult>>() {
                @Override
                public void accept(List<IEsptouchResult> iEsptouchResults) throws Exception {
                    LogUtils.e("硬件设备成功接收到数据~~");

                }
            });
        }
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SendWiFiDataToDeviceActivity.class);
    }

    @Override
    public void showNetErrorToast() {
        super.showNetErrorToast();
        // Every network-failure path ends here, so each also stops later device lists from being
        // accepted and stops a task created afterward.
        isSearchFinish = true;
    }
}
