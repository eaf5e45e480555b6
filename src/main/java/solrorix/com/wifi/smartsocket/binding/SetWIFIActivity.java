/*
 * Shows the SSID of the Wi-Fi network the phone is joined to, lets the user type its password, and
 * saves that password in preferences keyed by the SSID before opening PrepareActivity. onResume
 * calls initWIFI each time the screen returns, so the displayed name and any saved password are
 * re-read from WifiManager. The extra set by the two-argument getIntent decides in initView
 * whether the login link or a back button is shown. A successful result from either the login
 * screen or PrepareActivity closes this screen.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.LoginActivity;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

public class SetWIFIActivity extends BaseActivity {

    /**
     * Intent extra key; any non-empty value puts initView into the variant with a back button and
     * no login link.
     */
    private static final String SEARCH_DEVICE = "search_device";

    /**
     * Request codes that let onActivityResult tell the login screen apart from PrepareActivity.
     */
    private static final int RQ_LOGIN = 100;
    private static final int RQ_PREPARE = 101;

    @BindView(R.id.cl)
    View group;
    @BindView(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.et_wifi_password)
    EditText mEtWifiPassword;
    @BindView(R.id.cb_isshownum)
    CheckBox mCbShowPws;
    @BindView(R.id.btn_next_step)
    Button btnNext;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_warm_tip)
    TextView tvWarmTip;
    /**
     * SSID with surrounding quotes removed; set in initWIFI and used as the preference key in
     * onNextStep, and stays null until a connected network is found.
     */
    private String mConnectedSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);
        mBind = ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.setting_wifi_for_device));
        // An absent or empty extra takes the else branch and keeps the login link visible.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(SEARCH_DEVICE))) {
            tvLogin.setVisibility(View.GONE);
            getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);//返回按钮
        } else {
            isShow = false;
        }
        mCbShowPws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the text in the clear; unchecked restores a masked password field.
                mEtWifiPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    public void addLayoutListener(final View main, final View scroll) {
        final Rect rect = new Rect();
        main.getWindowVisibleDisplayFrame(rect);
        // Pixels of the root view below the visible frame, measured once here, e.g. root height
        // 1920 with visible bottom 1100 gives 820; this value and rect are fixed and reused by
        // every later layout callback.
        final int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Above 150 px the hidden strip is large enough to cover content, so main scrolls
                // until the bottom of scroll meets the visible bottom, e.g. top 900 plus height
                // 300 minus 1100 scrolls by 100.
                if (mainInvisibleHeight > 150) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight);
                } else {
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running here rather than only at creation picks up a network change made while the user
        // was away from this screen.
        initWIFI();
    }

    @OnClick(R.id.btn_next_step)
    public void onNextStep() {
        // The label holds this string only when initWIFI found no connected network, so comparing
        // the text is how the no-network case is detected.
        if (mTvWifiName.getText().toString().equals(getString(R.string.phone_didnot_connect_wifi))) {
            showToast(getString(R.string.phone_didnot_connect_wifi));
            return;
        }
        String wifiPassword = mEtWifiPassword.getText().toString();
        LogUtils.i(mConnectedSsid + " 账号密码：" + "***");
        // Stored under the SSID so initWIFI can prefill it the next time this network is seen; an
        // empty password is stored as well.
        PreferenceUtils.setStringPref(getBaseContext(), mConnectedSsid, wifiPassword);
        startActivityForResult(PrepareActivity.getIntent(getBaseContext()), RQ_PREPARE, true);
    }

    @OnClick(R.id.tv_login)
    public void onLogin() {
        startActivityForResult(LoginActivity.getIntent(getBaseContext(), "SetWIFIActivity"), RQ_LOGIN, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either launched screen finishing with RESULT_OK closes this one; any other result keeps
        // it open for another attempt.
        if (requestCode == RQ_LOGIN && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == RQ_PREPARE && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initWIFI() {
        // 检测wifi是否开启
        WifiManager wm = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // With Wi-Fi on but no network joined, the platform names the network "<unknown ssid>".
        if (wm.isWifiEnabled() && !"<unknown ssid>".equals(wm.getConnectionInfo().getSSID())) {
            mConnectedSsid = wm.getConnectionInfo().getSSID();
            int len = mConnectedSsid.length();
            // An empty name returns before the label, the preference lookup and the password
            // watcher below are set up.
            if (len == 0)
                return;
            // Strips one pair of surrounding quotes, e.g. "\"Home\"" of length 6 becomes Home via
            // substring(1, 5); unquoted names are kept as they are.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, len - 1);
            }

            // Also kept in the application-wide static so it is readable outside this activity.
            SocketApplication.WIFIName = mConnectedSsid;
            mTvWifiName.setText(mConnectedSsid);
            String pws = PreferenceUtils.getStringPref(getBaseContext(), mConnectedSsid, "");
            // A blank saved value leaves the field's current text untouched.
            if (!TextUtils.isEmpty(pws)) {
                mEtWifiPassword.setText(pws);
            }
        } else {
            mTvWifiName.setText(R.string.phone_didnot_connect_wifi);
        }
        mEtWifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any space anywhere in the password shows the warning; once all spaces are gone
                // it is hidden with INVISIBLE, so the layout keeps its room.
                if (editable.toString().contains(" ")) {
                    tvWarmTip.setText(getString(R.string.password_containers_space));
                    tvWarmTip.setVisibility(View.VISIBLE);
                } else {
                    tvWarmTip.setVisibility(View.INVISIBLE);
                    tvWarmTip.setText("");
                }
            }
        });
    }

    /**
     * Plain launch with no extra, which leaves the login link shown.
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, SetWIFIActivity.class);
    }

    public static Intent getIntent(Context ctx, String searchDevice) {
        Intent intent = new Intent(ctx, SetWIFIActivity.class);
        intent.putExtra(SEARCH_DEVICE, searchDevice);
        return intent;
    }
}
