/*
 * Runs the main control screen for smart sockets: a horizontal list of devices, plus the selected
 * device's on/off state, name field and delay timer, with each user action passed to the
 * presenter. The presenter loads the device list into showGetDeviceOK, which selects a device and
 * then queries every device one per second. Status answers come back over EventBus under
 * "QUERY_DEVICE_STATUS" to queryDataBack, which updates the list and, for the selected did, the
 * switch, delay switch and time label. Most methods read and write the same selection state:
 * mDeviceInfoList, mSelectedPosition, mCurrentDevice, mDeviceDid and mDeviceStatus. Separately, a
 * version check can lead to an APK download whose progress drives a dialog and a notification.
 */
package solrorix.com.wifi.smartsocket.control;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.orhanobut.logger.LL;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.control.adapter.DeviceRecyclerViewAdapter;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.control.bean.Verson;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.other.AboutActivity;
import solrorix.com.wifi.smartsocket.other.CatActivity;
import solrorix.com.wifi.smartsocket.other.CommonProblemActivity;
import solrorix.com.wifi.smartsocket.other.EchoControlActivity;
import solrorix.com.wifi.smartsocket.timing.activity.TimingActivity;
import solrorix.com.wifi.smartsocket.util.AppUtils;
import solrorix.com.wifi.smartsocket.util.PopupMenuUtil;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;
import solrorix.com.wifi.smartsocket.util.downLoad.BGADownloadProgressEvent;
import solrorix.com.wifi.smartsocket.util.downLoad.BGAUpgradeUtil;
import solrorix.com.wifi.smartsocket.widget.DownloadingDialog;
import solrorix.com.wifi.smartsocket.widget.IosDialog;

/**
 * Acts as the presenter's ControlView; the presenter calls the show* methods below with results,
 * and the activity calls the presenter for every device command.
 */
public class ControlDeviceActivity extends BaseActivity<ControlDeviceActivityPresenter, ControlDeviceActivityPresenter.ControlView> implements ControlDeviceActivityPresenter.ControlView {
    @BindView(R.id.content_container)
    View content;
    @BindView(R.id.ll_main_top)
    View llMainTop;
    @BindView(R.id.civ_device_switch)
    CircleImageView mCivBgDeviceStatus;
    @BindView(R.id.icon_time)
    CircleImageView mDelayIocn;
    @BindView(R.id.rl_device)
    RecyclerView mRecyclerView;
    @BindView(R.id.s_delay_setting)
    SwitchView sDelaySetting;
    /*手动输入设备名称EditText*/
    @BindView(R.id.et_device_name)
    EditText etDeviceName;
    @BindView(R.id.ll_edit_name)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Single progress-style dialog, created lazily in showSelectDeviceDialog and dismissed by
     * selectDevice and queryDataBack.
     */
    private AlertDialog mSelectDeviceDialog;
    /**
     * Last visible list position, refreshed from the layout manager before each right-arrow
     * scroll; initView seeds it with the selected position.
     */
    private int mRecyclerViewLastItemPosition;
    /**
     * Entry of mDeviceInfoList at mSelectedPosition, or null when the list is empty; most click
     * handlers return early when it is null.
     */
    private DidBean.ParamsBean mCurrentDevice;
    private DeviceRecyclerViewAdapter mAdapter;
    /**
     * Index into mDeviceInfoList of the device being controlled; selectDevice resets it to 0 when
     * out of range and persists it under "SELECT_DEVICE_POSITION".
     */
    private int mSelectedPosition;
    private int mRecyclerViewFirstItemPosition;

    private List<DidBean.ParamsBean> mDeviceInfoList = new ArrayList<>();
    /*设备开关状态*/
    private boolean mDeviceStatus;
    private AlertDialog mNoticeDialog;
    /**
     * Number of on/off commands sent whose answers have not arrived; openOrCloseSocket increments
     * it, queryDataBack decrements it, and selectDevice clears it.
     */
    private long mQueryCount;
    /**
     * View inside mSelectDeviceDialog, kept so that the spinner image can be animated again on
     * every show.
     */
    private View mDialogView;
    /**
     * Did of the selected device; every query and command for the current device is sent with it.
     */
    private String mDeviceDid;
    /**
     * Hour and minute shared by the time picker, the delay switch and the label; dealTimeLeft
     * overwrites both whenever the label is redrawn.
     */
    private int mHour;//小时
    private int mMinute;//分钟
    private DownloadingDialog mDownloadingDialog;
    private File mApkFile;
    private Disposable mDownloadProgressDisposable;
    /**
     * The same id is used to post, update and cancel, so the download keeps a single notification
     * that is replaced in place.
     */
    private int NOTIFY_ID = 1;//Notification的ID
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Defaults used until showGetVersonOk stores the server's version and URL; downloadApkFile
     * reads both.
     */
    private String mNewVersion = "1";
    private String mApkUrl = "http://imtt.dd.qq.com/16891/3AFA21F3690FB27C82A6AB6024E56852.apk?fsname=com.tencent.mobileqq_7.1.8_718.apk&csr=1bbd";
    /**
     * Last whole percent pushed to the notification; a new notification is built only when the
     * percent rises above it.
     */
    private double preProgress = 0;
    /**
     * Set by the name field's text watcher; hideEditText sends a rename only while it is true and
     * then clears it.
     */
    private boolean mNameChange = false;
    /**
     * True between onResume and onStop; showGetDeviceError logs only while it is true.
     */
    private boolean isShowNetworkErrorToast = true;  //是否显示网路判断异常

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBind = ButterKnife.bind(this);
        // Sticky registration also delivers events that were posted before this activity existed;
        // onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);
        // Progress events from the upgrade utility drive both the dialog and the notification; the
        // subscription is disposed in onDestroy.
        mDownloadProgressDisposable = BGAUpgradeUtil.getDownloadProgressEventObservable().subscribe(new Consumer<BGADownloadProgressEvent>() {
            @Override
            public void accept(BGADownloadProgressEvent downloadProgressEvent) throws Exception {
                long total = downloadProgressEvent.getTotal();
                long progress = downloadProgressEvent.getProgress();
                if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                    mDownloadingDialog.setProgress(progress, total);
                }
                // Converts bytes to a percent, e.g. progress 512 of total 2048 gives 51200 / 2048
                // = 25.
                updateNotification((progress * 100L) / total);

            }
        });
        // Starts the version check; the presenter answers through showGetVersonOk.
        mPresenter.getVersonData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowNetworkErrorToast = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowNetworkErrorToast = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mDownloadProgressDisposable.dispose();
        PopupMenuUtil.getInstance().close();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failure while restoring saved view state is printed and swallowed, so the activity
        // still starts.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadingDialog() {
        // Reuses one dialog instance, so repeated downloads never stack dialogs.
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new DownloadingDialog(this);
        }
        mDownloadingDialog.show();
    }

    private void dismissDownloadingDialog() {
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }
    }

    public void downloadApkFile() {
        // An APK already downloaded for mNewVersion is not fetched again; no dialog or
        // notification is shown in that case, and it is installed if signed like this app.
        if (BGAUpgradeUtil.isApkFileDownloaded(mNewVersion, getBaseContext())) {
            File file = BGAUpgradeUtil.getApkFile(mNewVersion, getBaseContext());
            if (isSignedLikeInstalledApp(file)) {
                BGAUpgradeUtil.installApk(file, getBaseContext());
            }
            return;
        }

        // Past this point the APK is not on disk yet, so it is downloaded from mApkUrl under the
        // name mNewVersion.
        LL.e(mApkUrl + " \n" + mNewVersion);

        BGAUpgradeUtil.downloadApkFile(mApkUrl, mNewVersion).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Dialog and notification appear as soon as the download is subscribed, before any
                // bytes arrive.
                showDownloadingDialog();
                initNotification();
                LL.e("开始");
            }

            //外部根据这个file自己去安装
            @Override
            public void onNext(File file) {
                if (file != null) {
                    dismissDownloadingDialog();
                    // Only an APK whose package name and signatures match the installed app is
                    // installed; any other file is deleted.
                    if (isSignedLikeInstalledApp(file)) {
                        // Stored so that updateNotification can attach an install intent to the
                        // notification.
                        mApkFile = file;
                        BGAUpgradeUtil.installApk(file, getBaseContext());
                    } else {
                        file.delete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LL.e("错误");
                // Error and completion both remove the progress notification and close the dialog.
                notificationManager.cancel(NOTIFY_ID);
                dismissDownloadingDialog();

            }

            @Override
            public void onComplete() {
                LL.e("完成");
                notificationManager.cancel(NOTIFY_ID);
                dismissDownloadingDialog();
            }
        });
    }

    public void deleteApkFile() {
        BGAUpgradeUtil.deleteOldApk();
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and its signature array equals the installed one element by element. Any
     * exception, such as a missing file or an unknown package, yields false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !TextUtils.equals(archive.packageName, getPackageName())) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    public void initNotification() {
        // Starts a determinate bar at 0 of 100 with "0%" text; updateNotification later changes
        // the same builder, so this must run first.
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ioc_512)
                .setContentText("0%")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setProgress(100, 0, false);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long progress) {
        // Once a downloaded file is known, tapping the notification opens it with the
        // package-archive MIME type.
        if (null != mApkFile) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Above API 23 a file URI cannot be handed to another app, so a FileProvider content
            // URI with a read grant is used; older releases take the file URI directly.
            if (Build.VERSION.SDK_INT > 23) {
                Uri uri = FileProvider.getUriForFile(getBaseContext(), "solrorix.com.wifi.smartsocket.provider",
                        mApkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        int p = (int) progress;
        // Skips repeated percents, e.g. events at 37, 37, 38 notify for 37 and 38 only.
        if (preProgress < p) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, p, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        preProgress = p;
    }

    /**
     * 获取控制层
     */
    @Override
    protected ControlDeviceActivityPresenter getPresenter() {
        // The presenter is given the application context to start MQTT before the base class
        // stores it.
        ControlDeviceActivityPresenter presenter = new ControlDeviceActivityPresenter();
        presenter.initMqtt(getApplicationContext());
        return presenter;
    }

    @Override
    public void initView() {
        getTitleView().setTitle("");
        // Last on/off state saved by switchDeviceStatus, used to colour the screen before any
        // device answers.
        mDeviceStatus = PreferenceUtils.getBooleanPref(getBaseContext(), "DEVICE_STATUS", false);
        sDelaySetting.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(final SwitchView switchView) {
                if (mCurrentDevice == null) {
                    switchView.toggleSwitch(false);
                } else if (TextUtils.equals(mCurrentDevice.getOnline(), "0")) {
                    showDeviceOffLineToast();
                    switchView.toggleSwitch(false);
                } else {
                    switchView.toggleSwitch(true);
                    delayOpenOrClose(true);
                }
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                // The switch always goes off; an online device is also told to cancel its delay
                // and the label is reset to zero.
                switchView.toggleSwitch(false);
                if (mCurrentDevice == null) {
                    return;
                }
                if (TextUtils.equals(mCurrentDevice.getOnline(), "0")) {
                    showDeviceOffLineToast();
                } else {
                    delayOpenOrClose(false);
                    dealTimeLeft(0, 0);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Device list cached under a key built from SocketApplication.solrorix lets the screen
        // show devices before the server answers.
        DidBean didBean = (DidBean) PreferenceUtils.getObjectFromShare(getContext(), "DEVICE_DATA" + SocketApplication.solrorix);
        if (null != didBean) {
            // An out-of-range stored position is also clamped to 0 inside selectDevice.
            if (didBean.getParams().size() > mSelectedPosition) {
                mSelectedPosition = PreferenceUtils.getIntPref(getContext(), "SELECT_DEVICE_POSITION", 0);
            } else {
                mSelectedPosition = 0;
            }
            mDeviceInfoList = didBean.getParams();
            selectDevice();
        }
        mRecyclerViewLastItemPosition = mSelectedPosition;
        mAdapter = new DeviceRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setListener(new DeviceRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(DidBean.ParamsBean paramsBean, View view, int position) {
                LogUtils.e(paramsBean.getDid());
                if (mSelectedPosition == position) {
                    if (!isFastClick()) {
                        queryData(mDeviceDid, getContext());
                    }
                } else {
                    mSelectedPosition = position;
                    selectDevice();
                }
            }
        });
        mAdapter.setData(mDeviceInfoList, mSelectedPosition);
        switchDeviceStatus(mDeviceStatus);
        // Two seconds after start, the name-and-password prompt is shown at most once per install:
        // only when both stored values are empty, and the flag is saved before the dialog opens.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String zzinoPassword = PreferenceUtils.getStringPref(getContext(), "zzino_PASSWORD", "");
                        String zzinoEmail = PreferenceUtils.getStringPref(getContext(), "zzino_email", "");
                        if (!PreferenceUtils.getBooleanPref(getContext(), "SHOW_NOTICE_BINDING_EMAIL_SETTING_PASSWORD", false)) {
                            if (TextUtils.isEmpty(zzinoPassword) && TextUtils.isEmpty(zzinoEmail)) {
                                PreferenceUtils.setBooleanPref(getContext(), "SHOW_NOTICE_BINDING_EMAIL_SETTING_PASSWORD", true);
                                showNoticeDialogBindingEmail();
                            }
                        }
                    }
                });
        // Brings the selected device into view; skipped for an empty list.
        if (mDeviceInfoList != null&&mDeviceInfoList.size()>0){
            mRecyclerView.smoothScrollToPosition(mSelectedPosition);
        }

    }

    private void queryData(String did, Context context) {
        // Answers arrive asynchronously in queryDataBack.
        mPresenter.queryData(did, context);
    }

    private void selectDevice() {
        // A null field means the views are not bound yet, so nothing can be shown.
        if (etDeviceName==null) return;
        if (mDeviceInfoList.size() > 0) {
            // Clamps a stale position, e.g. position 3 with 2 devices becomes 0.
            if (mDeviceInfoList.size() <= mSelectedPosition) {
                mSelectedPosition = 0;
            }
            mCurrentDevice = mDeviceInfoList.get(mSelectedPosition);
            mDeviceDid = mCurrentDevice.getDid();
            etDeviceName.setText(mCurrentDevice.getName());
            // An online flag of "0" shows offline colours without calling switchDeviceStatus, so
            // the saved DEVICE_STATUS is not changed; an online device takes its state from
            // switchStatus == 1 and has its delay switch cleared until the query answers.
            if (TextUtils.equals(mCurrentDevice.getOnline(), "0")) {
                mDeviceStatus = false;
                switchBg(getResources().getColor(R.color.bg_switch_off), R.drawable.bg_title1, R.drawable.bg_input_device_name1);
                mCivBgDeviceStatus.setImageResource(R.mipmap.main_bg_offline);
            } else {
                mCivBgDeviceStatus.setImageResource(R.mipmap.off);
                mDeviceStatus = mDeviceInfoList.get(mSelectedPosition).getSwitchStatus() == 1;
                switchDeviceStatus(mDeviceStatus);
                sDelaySetting.setOpened(false);
                mDelayIocn.setImageResource(R.mipmap.delay_gray);
            }
            // Closes the select-device dialog two seconds later if it is open.
            etDeviceName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSelectDeviceDialog != null)
                        mSelectDeviceDialog.dismiss();
                }
            }, 2000);
            // Fetches the selected device's live state, which queryDataBack applies.
            queryData(mDeviceDid, getBaseContext());
            etDeviceName.setFocusable(true);
            etDeviceName.setFocusableInTouchMode(true);
        } else {
            mCurrentDevice = null;
            mDeviceDid = null;
            mDeviceStatus=false;
            etDeviceName.setText(R.string.no_connected_device);
            etDeviceName.setFocusable(false);
            switchBg(getResources().getColor(R.color.bg_switch_off), R.drawable.bg_title1, R.drawable.bg_input_device_name1);
            mCivBgDeviceStatus.setImageResource(R.mipmap.main_bg_offline);
        }
        // Clears pending-toggle bookkeeping so that answers for the new device are not skipped.
        mQueryCount = 0;
        PreferenceUtils.setIntPref(getContext(), "SELECT_DEVICE_POSITION", mSelectedPosition);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Name listeners are attached after views are laid out, then the device list is requested;
        // showGetDeviceOK receives it.
        initDeviceName();
        mPresenter.getDid();
    }


    private void delayOpenOrClose(boolean flag) {
        int delay;
        if (flag) {
            // Converts the chosen time to minutes, e.g. 1 h 30 min gives 90; turning the delay off
            // sends 0.
            delay = mHour * 60 + mMinute;
            mDelayIocn.setImageResource(R.mipmap.delay_green);
        } else {
            delay = 0;
            mDelayIocn.setImageResource(R.mipmap.delay_gray);
        }
        mPresenter.setDelayCloseOrOpenDeviceTime(delay, mDeviceStatus, mDeviceDid, getContext());
    }

    /**
     * 切换设备状态的时候改变背景图
     *
     * @param deviceStatus true开，false关
     */
    private void switchDeviceStatus(boolean deviceStatus) {
        // Persists the state, swaps colours and the centre image, then resets the label and
        // mHour/mMinute to zero.
        PreferenceUtils.setBooleanPref(getBaseContext(), "DEVICE_STATUS", deviceStatus);
        if (deviceStatus) {
            // Context.getColor exists from API 23; older releases read the colour through
            // Resources.
            switchBg(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(R.color.bg_switch_on) : getResources().getColor(R.color.bg_switch_on), R.drawable.bg_title, R.drawable.bg_input_device_name);
            mCivBgDeviceStatus.setImageResource(R.mipmap.on);
        } else {
            switchBg(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(R.color.bg_switch_off) : getResources().getColor(R.color.bg_switch_off), R.drawable.bg_title1, R.drawable.bg_input_device_name1);
            mCivBgDeviceStatus.setImageResource(R.mipmap.off);
        }
        dealTimeLeft(0, 0);

    }

    private void switchBg(@ColorInt int colorId, @DrawableRes int resId, int bgRes) {
        llMainTop.setBackgroundColor(colorId);
        getTitleView().setBackgroundColor(colorId);
        getTitleView().setLeftTitleImageButton(R.drawable.seletor_search, resId);
        getTitleView().setRightTitleImageButton(R.drawable.seletor_more, resId);
        etDeviceName.setBackgroundResource(bgRes);
        // The status bar colour follows mCurrentDevice and mDeviceStatus rather than colorId, so
        // callers set mDeviceStatus before calling.
        if (null != mCurrentDevice && mDeviceStatus) {
            BarUtils.setColor(ControlDeviceActivity.this,
                    Color.parseColor("#5FA325"),0);
        } else {
            BarUtils.setColor(ControlDeviceActivity.this,
                    Color.parseColor("#5A6780"),0);
        }
    }

    @OnClick(R.id.civ_device_switch)
    public void onSwitchDeviceClick() {
        if (mCurrentDevice == null) {
            return;
        }

        if (TextUtils.equals(mCurrentDevice.getOnline(), "0")) {
            showDeviceOffLineToast();
        } else {
            // With a delay running, a toggle first needs confirmation in showNoticeDialog.
            if (sDelaySetting.isOpened()) {
                showNoticeDialog();
            } else {
                openOrCloseSocket();
            }
        }
    }

    @OnClick({R.id.ll_right, R.id.ll_left})
    public void onLeftOrRightClick(View view) {
        if (mDeviceInfoList == null || mDeviceInfoList.size() == 0) {
            return;
        }
        // Refreshes the visible range so that each arrow moves one item from what is on screen
        // now.
        getRecyclerViewScrolPosition(mRecyclerView);
        if (view.getId() == R.id.ll_left) {
            // Keeps the target at 0 or above: a first visible item of 0 or 1 becomes 1 and is
            // pre-decremented to 0.
            if (mRecyclerViewFirstItemPosition - 1 <= 0) {
                mRecyclerViewFirstItemPosition = 1;
            }
            mRecyclerView.smoothScrollToPosition(--mRecyclerViewFirstItemPosition);
        } else {
            // Keeps the target below the list size, e.g. 5 devices with item 4 visible sets 3,
            // then scrolls to 4.
            if (mRecyclerViewLastItemPosition + 1 >= mDeviceInfoList.size()) {
                mRecyclerViewLastItemPosition = mDeviceInfoList.size() - 2;
            }
            mRecyclerView.smoothScrollToPosition(++mRecyclerViewLastItemPosition);
        }
    }

    private void getRecyclerViewScrolPosition(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = null;
        // Only a LinearLayoutManager reports visible positions; otherwise the stored positions
        // stay as they were.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            return;
        }
        mRecyclerViewLastItemPosition = layoutManager.findLastVisibleItemPosition();
        mRecyclerViewFirstItemPosition = layoutManager.findFirstVisibleItemPosition();
    }

    private void openOrCloseSocket() {
        // Flips the state and the screen before any answer; mQueryCount lets queryDataBack ignore
        // the stale on/off answers. Callers ensure mCurrentDevice is set and online.
        mDeviceStatus = !mDeviceStatus;
        switchDeviceStatus(mDeviceStatus);
        mQueryCount++;
        ControlDeviceActivityPresenter.closeOrOpenDevice(mDeviceDid);
        // Keeps the list entry and its adapter row in step with the optimistic state.
        mDeviceInfoList.get(mSelectedPosition).setSwitchStatus(mDeviceStatus ? 1 : 0);
        mAdapter.notifyItemSwitchChange(mDeviceInfoList.get(mSelectedPosition), mSelectedPosition);
    }

    private void showNoticeDialog() {
        String tips;
        // The message depends on the current state, i.e. which way the toggle would go.
        if (mDeviceStatus) {
            tips = getResources().getString(R.string.device_switch_top1);
        } else {
            tips = getResources().getString(R.string.device_switch_top2);
        }
        final IosDialog dialog = new IosDialog(this).builder().setTitle(getString(R.string.notice)).setMsg(tips)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认后切换插座开关
                        openOrCloseSocket();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        // Not cancelable, so the user must choose; cancel does nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.iv_time)
    public void onTimeClicked() {
        if (mDeviceInfoList == null || mDeviceInfoList.size() == 0) {
            return;
        }
        // Only an online selected device gets the picker, which starts at 00:00 and wraps around.
        if (mCurrentDevice != null && !TextUtils.equals(mCurrentDevice.getOnline(), "0")) { // 小圆圈打开时间选择器
            TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
            pvTime.setCyclic(true);
            pvTime.setCancelable(true);
            pvTime.setTime(0, 0, 0, 0, 0);
            // When on, the chosen time is a turn-off delay; when off, a turn-on delay.
            if (mDeviceStatus) {
                pvTime.setTitle(getString(R.string.delay_turn_off_time));
            } else {
                pvTime.setTitle(getString(R.string.delay_turn_on_time));
            }
            //时间选择后回调
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    calculateTime(date);
                }
            });
            pvTime.show();
        }
    }

    private void calculateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Converts to minutes, e.g. 02:15 gives 135.
        int time = hours * 60 + minute;
        dealTimeLeft(hours, minute);
        // With the delay switch off, the time is only shown and kept in mHour/mMinute for a later
        // toggleToOn; otherwise it is sent and the device re-queried.
        if (sDelaySetting.isOpened() == false) return;
        mPresenter.setDelayCloseOrOpenDeviceTime(time, mDeviceStatus, mDeviceDid, getBaseContext());
        queryData(mDeviceDid, getContext());
    }

    private void dealTimeLeft(int hours, int minute) {
        // Every call also replaces mHour/mMinute, which delayOpenOrClose later reads.
        mHour = hours;
        mMinute = minute;
        String result;
        String str = "";
        String unit;
        // The action word follows the current state: an on device is about to turn off.
        if (mDeviceStatus) {
            unit = getString(R.string.device_turn_off);
        } else {
            unit = getString(R.string.device_turn_on);
        }
        //进行语言区分
        String currentLanguage = Tools.getLanguage(getContext());
        // A language code containing "ch" puts the time before the action word with no spaces;
        // other languages put the action first and add spaces, e.g. unit + " 1" + hour + " 5" +
        // minute.
        if (currentLanguage.contains("ch")) {

            str = hours + getString(R.string.hour) + minute + getString(R.string.minute);
            result = str + unit;
        } else {
            str = " " + hours + getString(R.string.hour) + " " + minute + getString(R.string.minute);
            result = unit + str;
        }
        tvTime.setText(result);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        WifiManager wifiManager = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Device search needs Wi-Fi enabled; otherwise only a toast is shown.
        if (!wifiManager.isWifiEnabled()) { //判断手机WiFi是否开启
            showToast(getString(R.string.mobile_phone_not_connected_wifi));
        } else {
            startActivity(SetWIFIActivity.getIntent(getBaseContext(), "search"));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 右边title 没有返回值
     */
    @Override
    protected void onRightTitleButtonClick() {
        // Ignores a second tap within the fast-click window so the popup is not built twice.
        if (isFastClick()) {
            Log.e("dev", "这个是快速点击");
            return;
        }
        PopupMenuUtil.getInstance().CreateAndShow(ControlDeviceActivity.this, mRecyclerView, new PopupMenuUtil.onMoreSettingListener() {
            @Override
            public void onMoreSettingClick(int flag) {
                // Each flag value from the popup opens one screen; the device screen receives the
                // current list.
                switch (flag) {
                    case 1:
                        startActivity(MyDevicesActivity.getIntent(getBaseContext(), mDeviceInfoList));
                        break;
                    case 2:
                        startActivity(SafeActivity.getIntent(getBaseContext()));
                        break;
                    case 3:
                        startActivity(EchoControlActivity.getIntent(getBaseContext()));
                        break;
                    case 4:
                        startActivity(AboutActivity.getIntent(getBaseContext()));
                        break;
                    case 5:
                        startActivity(CommonProblemActivity.getIntent(getBaseContext()));
                        break;
                    case 6:
                        startActivity(CatActivity.getIntent(getBaseContext()));
                        break;
                }
            }

            @Override
            public void logout() {
                // Logout shows progress until showLoginOutSuccessful or showLoginOutError closes
                // it.
                showProgress(ControlDeviceActivity.this, getString(R.string.logouting));
                mPresenter.delectAppDid();
            }
        });

    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ControlDeviceActivity.class);
    }

    public static Intent getIntent(Context context, String newDeviceFlag) {
        Intent intent = new Intent(context, ControlDeviceActivity.class);
        // Carries the flag under the extra key "newDevice".
        intent.putExtra("newDevice", newDeviceFlag);
        return intent;
    }

    private void initDeviceName() {
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mRelativeLayout.getWindowVisibleDisplayFrame(rect);
                // Height hidden below the visible frame; at most 200 px is treated as keyboard
                // closed, e.g. root 1920 with bottom 1200 gives 720 (open), bottom 1920 gives 0
                // (closed).
                int heightDiff = mRelativeLayout.getRootView().getHeight() - rect.bottom;
                // 软键盘收起时提交设备名称
                if (heightDiff <= 200) {
                    // Runs on every layout pass while the keyboard is closed, so hideEditText
                    // depends on mNameChange and a name comparison to avoid repeat renames.
                    hideEditText();
                }
            }
        });
        etDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text change, including setText calls from code, marks the name as changed.
                mNameChange = true;
            }
        });
        // Starts clean so that only edits after set-up count.
        mNameChange = false;
    }

    @NonNull
    private void hideEditText() {
        if (mDeviceInfoList == null) return;
        if (mDeviceInfoList.size() > 0) {
            String deviceName = etDeviceName.getText().toString();
            KeyboardUtils.hideSoftInput(etDeviceName);
            etDeviceName.clearFocus();
            // Acts only when the text differs from the stored name: empty text restores the old
            // name, a non-empty changed name is sent and the adapter row refreshed.
            if (null != mCurrentDevice && !TextUtils.equals(deviceName, mCurrentDevice.getName())) {
                if (TextUtils.isEmpty(deviceName)) {
                    etDeviceName.setText(mCurrentDevice.getName());
                    mNameChange = false;
                } else {
                    if (mNameChange) {
                        mPresenter.changeDeviceName(deviceName, mDeviceDid);
                        mAdapter.notifyItemNameChange(mSelectedPosition, mCurrentDevice);
                        mNameChange = false;
                    }
                }
            }
        }

    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "QUERY_DEVICE_STATUS")
    public void queryDataBack(QueryBean queryBean) {
        // Each answer settles one pending command; an "onoff" answer is dropped while others
        // remain, e.g. two quick taps give count 2, the first answer leaves 1 and is skipped, the
        // second reaches 0 and is applied.
        mQueryCount -= 1;
        if (TextUtils.equals(queryBean.getAction(), "onoff")) {
            if (mQueryCount > 0) {
                return;
            }
        }
        mQueryCount = 0;
        QueryBean.ParamsBean paramsBean = queryBean.getParams();
        // Every entry with the answered did is marked online and takes the reported switch state,
        // even when it is not selected.
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            DidBean.ParamsBean data = mDeviceInfoList.get(i);
            if (TextUtils.equals(data.getDid(), String.valueOf(queryBean.getParams().getDid()))) {
                if (TextUtils.equals(data.getOnline(), "0")) {
                    data.setOnline("1");
                    mAdapter.notifyItemSwitchChange(data, i);
                }
                if (data.getSwitchStatus() != queryBean.getParams().getDeviceStatus()) {
                    data.setSwitchStatus(queryBean.getParams().getDeviceStatus());
                    mAdapter.notifyItemSwitchChange(data, i);
                }
            }
        }
        // The remaining steps touch only the selected device's controls.
        if (!TextUtils.equals(String.valueOf(queryBean.getParams().getDid()), mDeviceDid)) {
            return;
        }
        // An "onoff" answer ends the progress dialog shown for that command.
        if (queryBean.getAction().equals("onoff")) {
            dismissDialog();
        }
        boolean deviceStatus = paramsBean.getDeviceStatus() == 1;
        int leftTime;
        // A state change from elsewhere resets the delay switch before the delay fields are read.
        if (deviceStatus != mDeviceStatus) {
            mDeviceStatus = deviceStatus;
            switchDeviceStatus(mDeviceStatus);
            sDelaySetting.setOpened(false);
            mDelayIocn.setImageResource(R.mipmap.delay_gray);
        }
        // The delay field for the coming transition decides the delay switch; the other field
        // gives the remaining time shown, both in minutes turned into milliseconds.
        if (mDeviceStatus) {
            int delayTimeLeft = paramsBean.getOffdlen() * 60 * 1000;//关闭延时
            leftTime = paramsBean.getOfftlen() * 60 * 1000;
            dealDelayStatus(delayTimeLeft);
            mCivBgDeviceStatus.setImageResource(R.mipmap.on);
        } else {
            int delayTimeLeft = paramsBean.getOndlen() * 60 * 1000;//开启延时
            leftTime = paramsBean.getOntlen() * 60 * 1000;
            dealDelayStatus(delayTimeLeft);
            mCivBgDeviceStatus.setImageResource(R.mipmap.off);
        }
        // Splits milliseconds into hours and minutes, e.g. 135 minutes is 8,100,000 ms, giving 2 h
        // 15 min.
        int hour = leftTime / (60 * 60 * 1000);
        int minute = leftTime / 1000 / 60 % 60;
        LL.i("当前设备did" + mDeviceDid + "剩余时间" + hour + "-----------------------------------------------" + minute);
        dealTimeLeft(hour, minute);
        PreferenceUtils.setBooleanPref(getBaseContext(), "DEVICE_STATUS", mDeviceStatus);
        if (null != mSelectDeviceDialog) {
            mSelectDeviceDialog.dismiss();
        }
    }

    private void dealDelayStatus(int time) {
        // Any nonzero delay shows the switch on with a green icon; zero shows it off and grey.
        if (time == 0) {
            sDelaySetting.setOpened(false);
            mDelayIocn.setImageResource(R.mipmap.delay_gray);
        } else {
            sDelaySetting.setOpened(true);
            mDelayIocn.setImageResource(R.mipmap.delay_green);
        }
    }

    private void showNoticeDialogBindingEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_setpassword_name, null, false);
        final EditText etName = (EditText) view.findViewById(R.id.et_name);
        final EditText etPassword = (EditText) view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.dismiss();
            }
        });
        // Both fields must be non-empty before name and password go to the presenter.
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.name_cannot_be_empty));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.password_cannot_empty));
                    return;
                }
                LL.e(etName + "  " + etPassword);
                mPresenter.setNameAndPassword(name, password);
                mNoticeDialog.dismiss();
            }
        });
        builder.setView(view);
        // The dialog is stored so both button handlers can dismiss it; the window is centred with
        // a transparent background.
        mNoticeDialog = builder.create();
        Window window = mNoticeDialog.getWindow();
        LL.e(window + "");
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mNoticeDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first; otherwise the task goes to the background instead of
        // finishing the activity.
        if (PopupMenuUtil.getInstance() != null && PopupMenuUtil.getInstance().isShowing()) {
            PopupMenuUtil.getInstance().rlClickAction();
        } else {
            moveTaskToBack(true);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "DEVICE_NAME_CHANGE")
    public void onDeviceNameChange(DidBean.ParamsBean bean) {
        LL.e("" + bean.getName());
        // Shows the new name, updates the matching entry and selects it, which also re-queries it.
        etDeviceName.setText(bean.getName());
        for (DidBean.ParamsBean data : mDeviceInfoList
                ) {
            if (TextUtils.equals(data.getDid(), bean.getDid())) {
                data.setName(bean.getName());
                // Selects the renamed device, so that the name field, the rename below and its
                // answer (showChangeDeviceNameOk) all concern it.
                mSelectedPosition = mDeviceInfoList.indexOf(data);
                selectDevice();
                break;
            }
        }
        // The rename is sent even when no entry matches, with the selection unchanged.
        mPresenter.changeDeviceName(bean.getName(), bean.getDid());
        mAdapter.notifyItemNameChange(mSelectedPosition, bean);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "DEVICE_NUMBER_OR_STATUS_CHANGE")
    public void bindingNewDevcie(String did) {
        // A did other than the selected one resets the position to 0; showGetDeviceOK then looks
        // for mDeviceDid again and keeps 0 only if it is gone.
        if (mDeviceInfoList != null && mDeviceInfoList.size() > mSelectedPosition) {
            if (!TextUtils.equals(did, mDeviceInfoList.get(mSelectedPosition).getDid())) {
                mSelectedPosition = 0;
            }
        }
        // Reloads the list only while the views are bound.
        if (mRecyclerView != null){
            mPresenter.getDid();
        }
    }

    @Override
    public void showChangeDeviceNameOk(String deviceName) {
        // Assumes a selected device, which a rename request requires.
        mCurrentDevice.setName(deviceName);
        mAdapter.notifyItemNameChange(mSelectedPosition, mDeviceInfoList.get(mSelectedPosition));
    }

    @Override
    public void showChangeDeviceNameError() {
        showNetErrorToast();
    }

    @Override
    public void showLoginOutSuccessful() {
        // Closes progress and popup, has the presenter clear the login, then opens the login
        // screen and finishes this one.
        dismissDialog();
        PopupMenuUtil.getInstance().close();
        mPresenter.loginOut(getBaseContext());
        startActivity(LoginActivity.getIntent(getBaseContext(),""));
        finish();
    }


    @Override
    public void showLoginOutError(String msg) {
        dismissDialog();
        showToast(msg);
    }

    @Override
    public void firstTimeQuerDeviceData() {
        // Queries only once a selected did is known.
        if (!TextUtils.isEmpty(mDeviceDid)){
            queryData(mDeviceDid, getContext());
        }
    }

    /*检测到新版本*/
    @Override
    public void showGetVersonOk(Verson verson) {
        // Compares the int version code with the server's version parsed as a float, e.g. "12"
        // gives 12.0 and prompts when the local code is 11. The version and URL are stored even
        // when no prompt follows.
        if (verson.getError() == 0) {
            int currentVersonCode = AppUtils.getVerCode(getContext());
            float serviceVersonCode = Float.parseFloat(verson.getParams().getVer());
            mNewVersion = verson.getParams().getVer();
            mApkUrl = verson.getParams().getUrl();
            if (currentVersonCode < serviceVersonCode) {
                new IosDialog(this).builder().setCancelable(false).setTitle(getString(R.string.verson_update_tip)).setMsg(getString(R.string.verson_update_msg)).setPositiveButton(getString(R.string.update_now), new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        String[] permissions = {  Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Storage permissions are requested before downloading; a denial does
                        // nothing.
                        Acp.getInstance(ControlDeviceActivity.this).request(new AcpOptions.Builder()
                                        .setPermissions(permissions).build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        downloadApkFile();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                    }

                                });

                    }
                }).setNegativeButton(getString(R.string.update_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    /**
     * 显示从服务器上获取到的）mDeviceInfoList数据，并且将不同的设备状态显示出来
     *
     * @param paramsBeen
     */
    @Override
    public void showGetDeviceOK(List<DidBean.ParamsBean> paramsBeen) {
        mDeviceInfoList = paramsBeen;
        // Other screens receive the new list under "GET_DEVICE_LIST".
        EventBus.getDefault().post(mDeviceInfoList,"GET_DEVICE_LIST");
        // Keeps the selection on the same did when it is still listed; a shorter list falls back
        // to 0.
        if (mDeviceInfoList.size() <= mSelectedPosition) {
            mSelectedPosition = 0;
        } else {
            for (DidBean.ParamsBean data : mDeviceInfoList
                    ) {
                if (TextUtils.equals(data.getDid(), mDeviceDid)) {
                    mSelectedPosition = mDeviceInfoList.indexOf(data);
                }
            }

        }
        mAdapter.setData(mDeviceInfoList, mSelectedPosition);
        selectDevice();
        if (mDeviceInfoList!=null&&mDeviceInfoList.size()>0){
            mRecyclerView.smoothScrollToPosition(mSelectedPosition);
        }
        // Queries every device one second apart, e.g. three devices at about 1 s, 2 s and 3 s. The
        // sleeps run on a new thread, so the main thread is not blocked, and the queries are
        // issued from that thread.
        Observable.create(new ObservableOnSubscribe<DidBean.ParamsBean>() {
            @Override
            public void subscribe(ObservableEmitter<DidBean.ParamsBean> e) throws Exception {
                for (DidBean.ParamsBean data : mDeviceInfoList) {
                    Thread.sleep(1000);
                    e.onNext(data);
                }
                e.onComplete();
            }
        }).observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<DidBean.ParamsBean>() {
                    @Override
                    public void accept(DidBean.ParamsBean data) throws Exception {
                        mPresenter.queryData(data.getDid(), getContext());
                    }
                });
    }

    @Override
    public void showGetDeviceError() {
        // Errors are only logged, and only while the screen is visible.
        if (isShowNetworkErrorToast) {
            LL.e("网络真的不好");
        }
    }

    /*设备不在线提示*/
    public void showDeviceOffLineToast() {
        showToast(getString(R.string.no_device_tip));
    }

    @OnClick(R.id.iv_right)
    public void timingSetting() {
        // Opens the timing screen for the selected did; nothing happens with no device.
        if (mCurrentDevice != null) {
            startActivity(TimingActivity.getIntent(getContext(), mCurrentDevice.getDid()));
        }
    }

    public void showSelectDeviceDialog(Context context, String tip) {
        // One dialog instance is reused; showing again while visible is ignored.
        if (mSelectDeviceDialog != null && mSelectDeviceDialog.isShowing()) {
            return;
        }
        if (mSelectDeviceDialog == null) {
            AlertDialog.Builder bulider = new AlertDialog.Builder(context, R.style.no_title);
            mDialogView = View.inflate(context, R.layout.dialog_select_device, null);
            TextView textView = (TextView) mDialogView.findViewById(R.id.tv_msg);
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
            bulider.setView(mDialogView);
            mSelectDeviceDialog = bulider.create();
            mSelectDeviceDialog.getWindow().setGravity(Gravity.CENTER);
            //让返回键也可以进行取消对话框
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog; other keys are consumed on their first press and
                    // passed on when repeated.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
                        mSelectDeviceDialog.dismiss();
                        return true;
                    } else {
                        return event.getRepeatCount() == 0;
                    }
                }
            };
            mSelectDeviceDialog.setOnKeyListener(keyListener);
            mSelectDeviceDialog.setCancelable(true);
            mSelectDeviceDialog.setCanceledOnTouchOutside(true);
        }
        // The spinner animation restarts on every show.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress);
        animation.setInterpolator(new LinearInterpolator());
        View view = mDialogView.findViewById(R.id.iv_rotate);
        view.startAnimation(animation);
        mSelectDeviceDialog.show();
    }

}
