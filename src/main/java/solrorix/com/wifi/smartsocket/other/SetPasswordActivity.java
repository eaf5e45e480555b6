/*
 * Lets the user choose a new password for the device id held in SocketApplication.solrorix. The
 * click handler rejects an empty password or a mismatched confirmation with a toast, then posts a
 * set_password JSON request through OkHttpUtils. Only error code 0 is acted on: the Tools.digest
 * value of the password is saved under zzino_PASSWORD, RESULT_OK is returned to the caller and the
 * screen closes.
 */
package solrorix.com.wifi.smartsocket.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.LL;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;

public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_verify_password)
    EditText etVerifyPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        mBind = ButterKnife.bind(this);
    }

    @Override
    public void initView() {

        getTitleView().setTitle(getString(R.string.setting_password));

        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return,R.drawable.bg_white);
    }


    @Override
    protected void onLeftTitleButtonClick() {
    // Back arrow behaves like the system back key.
    onBackPressed();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SetPasswordActivity.class);
    }

    @OnClick(R.id.btn_next_step)
    public void onSettingPasswordClicked() {
        // final because the network callback reads it later to store its digest.
        final String password = etPassword.getText().toString();
        String verifyPassword = etVerifyPassword.getText().toString();


        // Emptiness is checked before matching; otherwise two empty fields would be equal and
        // pass.
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_cannot_empty));
            return;
        }
        if (!TextUtils.equals(password, verifyPassword)) {
            showToast(getString(R.string.passwords_donot_match));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "set_password");
            jsonObject.accumulate("params", params);

            // The device id comes from the shared static that WelcomeActivity fills from
            // preferences.
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("password", password);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postEnqueue("https://api.example/", jsonObject.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult baseNetworkResult) {
                // A non-zero code leaves the screen open with no message.
                if (baseNetworkResult.getError() == 0) {
                    // The digest is stored only after the server accepts the change, so local and
                    // server values stay in step.
                    PreferenceUtils.setStringPref(getBaseContext(), "zzino_PASSWORD", Tools.digest(password));
                    showToast(getString(R.string.set_password_successful));
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void failure(String info) {
                // Failure info is logged, and the user sees only the generic network toast.
                LL.e(info);
                showNetErrorToast();

            }
        });
    }

}
