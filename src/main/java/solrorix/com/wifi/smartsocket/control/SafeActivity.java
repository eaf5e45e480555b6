/*
 * Account security screen that shows the stored account id, nickname, email and whether a password
 * is set, all read from preferences under zzino_ keys in initView. Tapping the name, password or
 * email row starts the matching editor for a result, each with its own request code.
 * onActivityResult then updates only the label that belongs to that code, and nothing is written
 * back to preferences here. getPresenter supplies a SafeActivityPresenter, whose view interface
 * this activity implements.
 */
package solrorix.com.wifi.smartsocket.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.LL;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.binding.BindingEmailActivity;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.other.EditNameActivity;
import solrorix.com.wifi.smartsocket.other.SetPasswordActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

public class SafeActivity extends BaseActivity<SafeActivityPresenter, SafeActivityPresenter.SafeActivityView> implements SafeActivityPresenter.SafeActivityView {


    /**
     * Request codes that tell the three editors' results apart in onActivityResult; they must stay
     * distinct from each other.
     */
    private final int RQ_NAME = 100;
    private final int RQ_BINDING_EMAIL = 101;
    private static final int RQ_SETTING_PASSWORD = 102;
    @BindView(R.id.tv_account_name)
    TextView tvAccountName;
    @BindView(R.id.tv_account_id)
    TextView tvAccountId;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_password_state)
    TextView tvPasswordState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        mBind = ButterKnife.bind(this);

    }

    @Override
    public void initView() {
        setTitle(getString(R.string.device_safe));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);

        // 编号
        String accountId = PreferenceUtils.getStringPref(this, "zzino_id", "");
        tvAccountId.setText(accountId);

        // 昵称
        String nickname = PreferenceUtils.getStringPref(this, "zzino_name", "");
        tvAccountName.setText(nickname);

        // 是否显示 "已设置
        String password = PreferenceUtils.getStringPref(this, "zzino_PASSWORD", "");
        // Only the presence of a stored password is checked and its value is never shown; when it
        // is empty, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(password)) {
            tvPasswordState.setText(getString(R.string.password_already_setting));
        }

        String email = PreferenceUtils.getStringPref(this, "zzino_email", "");
        // An empty stored email leaves the layout's default text in place.
        if (!TextUtils.isEmpty(email)) {
            tvEmail.setText(email);
        }

    }

    @Override
    protected SafeActivityPresenter getPresenter() {
        return new SafeActivityPresenter();
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    /**
     * intent
     */
    public static Intent getIntent(Context context) {

        return new Intent(context, SafeActivity.class);
    }

    /**
     * One handler serves all three rows and branches on the clicked view's id.
     */
    @OnClick({R.id.ll_name, R.id.ll_password, R.id.ll_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ll_name:
                // The intent is built with the base context, but because startActivityForResult is
                // called on this activity, the result still returns to onActivityResult here.
                Intent intent = EditNameActivity.getIntent(getBaseContext(), true);
                startActivityForResult(intent, RQ_NAME);
                break;
            case R.id.ll_password:
                Intent setPsdIntent = SetPasswordActivity.getIntent(getBaseContext());
                startActivityForResult(setPsdIntent, RQ_SETTING_PASSWORD);
                break;
            case R.id.ll_email:
                Intent emailIntent = BindingEmailActivity.getIntent(getBaseContext());
                startActivityForResult(emailIntent, RQ_BINDING_EMAIL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_NAME:
                // The nickname label changes only on RESULT_OK with a non-empty NICKNAME extra, so
                // a cancelled edit keeps the old name.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String name = data.getStringExtra(EditNameActivity.NICKNAME);
                    LL.e(name);
                    if (!TextUtils.isEmpty(name)) {
                        tvAccountName.setText(name);
                        LL.e(tvAccountName + "tvAccountName" + name);
                    }
                }
                break;
            case RQ_BINDING_EMAIL:
                // The email is taken whatever the result code, as long as a non-empty
                // EMAIL_NAME extra comes back.
                if (data != null) {
                    String bindingEmail = data.getStringExtra(BindingEmailActivity.EMAIL_NAME);
                    if (!TextUtils.isEmpty(bindingEmail)) {
                        tvEmail.setText(bindingEmail);
                    }
                }
                break;
            case RQ_SETTING_PASSWORD:
                // The password label needs only RESULT_OK; no extra is read, since the password
                // itself is never displayed.
                if (resultCode == Activity.RESULT_OK) {
                    tvPasswordState.setText(getString(R.string.password_already_setting));
                }
                break;
        }
    }
}
