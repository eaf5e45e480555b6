/*
 * Lets the user link an email address to the account held in SocketApplication.solrorix by posting
 * a "set_email" action to the server. onCreate reads the stored password and shows a notice dialog
 * leading to SetPasswordActivity if it is missing. onViewClicked checks the input, builds the JSON
 * body {action, params:{solrorix, email}} and shows a progress dialog until either callback
 * dismisses it. When the server returns error code 0, the email is saved as a preference and
 * handed back to the caller under EMAIL_NAME with RESULT_OK.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.other.SetPasswordActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;
import solrorix.com.wifi.smartsocket.widget.NormalDialog;

public class BindingEmailActivity extends BaseActivity {

    @BindView(R.id.et_email)
    EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_email);
        mBind = ButterKnife.bind(this);
        // The empty default makes a missing preference and an empty stored password look the same,
        // so both show the notice.
        String passWord = PreferenceUtils.getStringPref(this, "zzino_PASSWORD", "");
        if(TextUtils.isEmpty(passWord)){
            showNotice();
        }
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.binding_email));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, BindingEmailActivity.class);
    }

    @OnClick(R.id.btn_binding)
    public void onViewClicked() {
        // The raw text is what gets validated, while the request sends email.trim(); the success
        // branch stores and returns this untrimmed value.
        String email = etEmail.getText().toString();
        if(TextUtils.isEmpty(email)){
            showToast(getString(R.string.account_can_not_be_empty));
            return;
        }
        if(!Tools.isEmail(email)){
            showToast(getString(R.string.illegal_mail_account_re_enter));
            return;
        }
        // The params object is added to the outer object before it is filled, which still works
        // because the outer object keeps a reference to it rather than a snapshot.
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.accumulate("action", "set_email");
            object.accumulate("params", data);
            data.accumulate("solrorix", SocketApplication.solrorix);
            data.accumulate("email", email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds, is
        // rejected or fails.
        showProgress(this, getString(R.string.binding_email_ing));
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", object.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult result) {
                dismissDialog();
                // With a non-zero error code the progress dialog is closed but no message is shown
                // and the activity stays open.
                if (result.getError() == 0){
                    showToast(getString(R.string.binding_email_successful));
                    PreferenceUtils.setStringPref(getContext(), "zzino_email", email);
                    Intent intent = new Intent();
                    intent.putExtra(EMAIL_NAME, email);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void failure(String message) {
                dismissDialog();
                showNetErrorToast();
            }
        });
    }

    /**
     * Builds a one-button notice. The negative button is hidden, so the positive button or a touch
     * outside the dialog closes it.
     */
    private void showNotice(){
        final NormalDialog dialog = new NormalDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMsg(getString(R.string.bind_emailactivity_notice_tip));
        dialog.setOnButtonClickListener(new NormalDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClicked() {
                dialog.dismiss();
                // The password screen opens on top of this activity, which stays underneath in the
                // back stack.
                startActivity(SetPasswordActivity.getIntent(getBaseContext()));
            }

            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }
        });
        dialog.setNegativeVisibility(false);
        dialog.setPositveText(getString(R.string.setting_password));
        dialog.getWindow().setWindowAnimations(R.style.CustomDialog);
        dialog.show();
    }

    /**
     * Key under which the caller reads the bound email from the result Intent.
     */
    public static final String EMAIL_NAME="binding.email";
}
