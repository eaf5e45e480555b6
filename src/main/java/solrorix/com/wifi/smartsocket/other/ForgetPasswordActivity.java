/*
 * Lets a user ask the server to email their password. A text watcher on the email field makes the
 * confirm button clickable and bright only while the text passes Tools.isEmail. A click builds a
 * get_password JSON request holding the email and a code page chosen from the device language,
 * then posts it through OkHttpUtils. The server's error code picks the reply: 0 opens a one-button
 * dialog whose confirm closes the screen, three known failure codes each show their own toast, and
 * a transport failure shows the network error toast.
 */
package solrorix.com.wifi.smartsocket.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.Tools;
import solrorix.com.wifi.smartsocket.widget.NormalDialog;

public class ForgetPasswordActivity extends BaseActivity {


    @BindView(R.id.et_binding_email)
    EditText mEtEmail;
    @BindView(R.id.btn_sure)
    Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must come before initView, because the watcher is attached to mEtEmail, which
        // stays null until ButterKnife fills it.
        mBind = ButterKnife.bind(this);
        initView();
    }

    @Override
    public void initView() {
        getTitleView().setTitle(getString(R.string.title_forget_password));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return,R.drawable.bg_white);

        // The button's state is set only from afterTextChanged, so it changes on the first edit,
        // not when the screen opens.
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check runs on every edit, so deleting one character of a valid address
                // disables the button again at once.
                if (TextUtils.isEmpty(editable.toString())||!Tools.isEmail(editable.toString())) {
                    mBtnSure.setClickable(false);
                    Drawable drawable;
                    // Above API level 19 the Context.getDrawable call is used; lower levels fall
                    // back to the Resources method.
                    if(Build.VERSION.SDK_INT>19){
                        drawable = getDrawable(R.drawable.bg_btn_next_dark);
                    }else{
                        drawable = getResources().getDrawable(R.drawable.bg_btn_next_dark);
                    }
                    mBtnSure.setBackground(drawable);
                } else {
                    mBtnSure.setClickable(true);
                    Drawable drawable;
                    if(Build.VERSION.SDK_INT>19){
                        drawable = getDrawable(R.drawable.bg_btn_next);
                    }else{
                        drawable = getResources().getDrawable(R.drawable.bg_btn_next);
                    }
                    mBtnSure.setBackground(drawable);
                }
            }
        });
    }

    @Override
    protected void onLeftTitleButtonClick() {
        finish();
    }

    /**
     * Callers start this screen through this factory rather than building the Intent themselves.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ForgetPasswordActivity.class);
    }

    /**
     * Reached through the binding's debounced listener, so a quick double tap sends one request.
     */
    @OnClick(R.id.btn_sure)
    public void onViewClicked() {

        getPassword();

    }
/**
 * Shown only after the server reports the mail as sent.
 */
private void showNotice(){
    final NormalDialog normalDialog = new NormalDialog(this);
    normalDialog.setCanceledOnTouchOutside(true);
    normalDialog.setOnButtonClickListener(new NormalDialog.OnButtonClickListener() {
        @Override
        public void onPositiveClicked() {
            // finish runs before dismiss, so the confirm button both closes the dialog and leaves
            // the screen.
            finish();
            normalDialog.dismiss();
        }

        @Override
        public void onNegativeClicked() {
            normalDialog.dismiss();
        }
    });
    // With the negative button hidden, confirm is the only button; a touch outside dismisses the
    // dialog but keeps this screen open.
    normalDialog.setNegativeVisibility( false);
    normalDialog.setMsg(getString(R.string.password_has_send_to_email));
    normalDialog.show();
}
    /**
     * Sends the typed email with a code page, and maps the server's error code to user feedback.
     */
    private void getPassword() {
        String language = Tools.getLanguage(getContext());
        // The default covers languages with neither tag, e.g. "fr" gives "437" and "zh_CN" gives
        // "936"; "zh" is tested first, so a value holding both picks "936".
        String codePage = "437";//english
        if (language.contains("zh")) {
            codePage = "936";//chinese
        } else if (language.contains("en")) {
            codePage = "437";
        }
        String email = mEtEmail.getText().toString();
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "get_password");
            // params is attached before its keys are added; the outer object keeps that same
            // instance, so the keys added below still appear in the sent text.
            jsonObject.accumulate("params", params);
            params.accumulate("email", email);
            params.accumulate("codepage", codePage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postEnqueue("https://api.example/", jsonObject.toString(),BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult baseNetworkResult) {
                int error = baseNetworkResult.getError();
                switch (error){
                    case 0://send email successfully
                        showNotice();
                        break;
                    case  -1:
                        showToast(getString(R.string.data_table_error));
                        break;
                    case -3://E-mail is not bound.
                        showToast(getString(R.string.email_donot_be_bound));
                        break;
                    case  -7://sending mail failed
                        showToast(getString(R.string.send_email_error));
                        break;
                    // Any other code, including unknown ones, gives the user no feedback.
                    default:
                        break;
                }
            }

            @Override
            public void failure(String info) {
                showNetErrorToast();
            }
        });
    }
}
