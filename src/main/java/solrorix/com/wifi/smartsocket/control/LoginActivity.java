/*
 * Login screen that collects an account name and password, hands them to LoginActivityPresenter,
 * and acts on the error code in the server's reply. The presenter drives the flow through the
 * LoginActivityView methods: it reads the fields, shows the progress dialog, and later calls
 * showLoginOk or showLoginError. On code 0 the account details go into preferences and
 * SocketApplication.solrorix, the presenter is asked to bind this app and fetch the echo state,
 * and the activity opens ControlDeviceActivity and finishes.
 */
package solrorix.com.wifi.smartsocket.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.LL;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.Account;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.other.ForgetPasswordActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;

public class LoginActivity extends BaseActivity<LoginActivityPresenter, LoginActivityPresenter.LoginActivityView> implements LoginActivityPresenter.LoginActivityView {


    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.cb_isshownum)
    CheckBox mCbShowPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logini);
        mBind = ButterKnife.bind(this);
        // isShow is true only when the launching intent carried a non-empty "TAG" extra, as set by
        // getIntent(Context, String); a missing or empty tag gives false.
        isShow = !TextUtils.isEmpty(getIntent().getStringExtra("TAG"));
    }

    @Override
    protected LoginActivityPresenter getPresenter() {
        return new LoginActivityPresenter();
    }


    @Override
    public void initView() {

        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
        getTitleView().setTitle(getString(R.string.title_login));

        // Both input types keep TYPE_CLASS_TEXT, so only the password masking changes and the
        // keyboard stays a text keyboard.
        mCbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    //选中，显示密码
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {//隐藏密码
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });

    }

    @Override
    protected void onLeftTitleButtonClick() {
        super.onBackPressed();
    }


    /**
     * The tag stored here is what onCreate tests to set isShow.
     */
    public static Intent getIntent(Context context, String tag) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("TAG", tag);
        return intent;
    }


    @OnClick(R.id.btn_next_step)
    public void onLoginClicked() {
        mPresenter.login();
    }

    @OnClick(R.id.tv_forget_password)
    public void onForgetPasswordClicked() {
        startActivity(ForgetPasswordActivity.getIntent(getBaseContext()));
    }


    @Override
    public String getAccountName() {
        return mEtName.getText().toString().trim();
    }

    @Override
    public String getAccountPassword() {
        // Trimmed like the name, so leading or trailing spaces in the typed password are not sent.
        return mEtPassword.getText().toString().trim();
    }

    @Override
    public void showLoginOk(Account account) {
        dismissDialog();
        // Maps the server's code to a message; -10 and -1 both show the password error, and any
        // code not listed only closes the dialog.
        switch (account.getError()) {
            case -10:
                showToast(getString(R.string.password_error));
                break;
            case -9://not this user.
                showToast(getString(R.string.user_donot_exist));
                break;
            case -3:
                showToast(getString(R.string.account_or_password_error));
                break;
            case -1://password error
                showToast(getString(R.string.password_error));
                break;
            case 0://login successful.
                // RESULT_OK tells a caller that started this screen for a result that login
                // succeeded.
                setResult(RESULT_OK);
                Toast.makeText(getContext(), getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
                // Saving sets SocketApplication.solrorix, which both bindDevice and
                // getEchoBindingState put in their requests, so this must come before
                // getEchoBindingState.
                saveAccountData(account);
                startActivity(ControlDeviceActivity.getIntent(getBaseContext()));
                mPresenter.getEchoBindingState(getContext());
                finish();
                break;
        }
    }

    //保存账户信息
    private void saveAccountData(Account account) {
        // Only the first entry of params is read; the account's fields are taken from it.
        Account.ParamsBean paramsBean = account.getParams().get(0);

        SocketApplication.solrorix = paramsBean.getSolrorix();
        LL.e(paramsBean.getNickname());
        PreferenceUtils.setStringPref(this, "zzino_id", paramsBean.getSolrorix());
        PreferenceUtils.setStringPref(this, "zzino_name", paramsBean.getNickname());
        // The password is stored as Tools.digest of the value the server returned, not as typed.
        PreferenceUtils.setStringPref(this, "zzino_PASSWORD", Tools.digest(paramsBean.getPassword()));
        PreferenceUtils.setStringPref(this, "zzino_email", paramsBean.getEmail());

        //绑定
        mPresenter.bindDevice();
    }

    @Override
    public void showLoginError(String message) {
        dismissDialog();
        // The raw error goes only to the log; the user sees the generic network error toast.
        showNetErrorToast();
        LL.e(message);
    }

    @Override
    public void showProgressDialog() {
        showProgress(this, this.getString(R.string.login_ing));
    }

    @Override
    public String getViewString(int resId) {
        return getString(resId);
    }
}
