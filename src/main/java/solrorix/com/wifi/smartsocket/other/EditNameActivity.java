/*
 * Lets the user enter a nickname and either returns it to the caller or first saves it on the
 * server. getIntent's isPost flag picks the mode: false returns the trimmed name at once, and true
 * sends set_nickname and returns the name only after the server answers error 0. In both modes the
 * name comes back under the NICKNAME extra with RESULT_OK, which reaches a caller that started
 * this screen for a result.
 */
package solrorix.com.wifi.smartsocket.other;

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

public class EditNameActivity extends BaseActivity {

    /**
     * Static and set by getIntent, and again in onCreate from the "post" extra that getIntent puts
     * in, which outlives the process.
     */
    public static boolean isPostData;
    /**
     * Extra key under which the chosen name is returned in the result intent.
     */
    public static String NICKNAME = "edit.nickname";
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        mBind = ButterKnife.bind(this);
        // Reads the mode from the extra, so a recreated activity gets the mode its own intent
        // carried, not the static value left by the last getIntent call.
        isPostData = getIntent().getBooleanExtra("post", false);
        initView();
    }

    public void initView() {
        getTitleView().setTitle(getString(R.string.title_nickname));
        getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    public static Intent getIntent(Context context, boolean isPost) {
        Intent intent = new Intent(context, EditNameActivity.class);
        isPostData = isPost;
        intent.putExtra("post", isPost);
        return intent;
    }

    @OnClick(R.id.btn_save)
    public void onSaveClicked() {
        // trim makes input of only spaces count as empty, so it shows the toast instead of saving.
        String sname = etName.getText().toString().trim();
        if (TextUtils.isEmpty(sname)) {
            showToast(getString(R.string.nickname_empty));
            return;
        }
        // Without posting, the name is returned under NICKNAME with RESULT_OK.
        if (isPostData)
            changeZzinoName(sname);
        else {
            setResult(RESULT_OK, new Intent().putExtra(NICKNAME, sname));
            finish();
        }
    }

    @OnClick(R.id.iv_clear)
    public void onClearClicked() {
        // Clears the field only; nothing is sent or returned.
        etName.setText("");
    }

    /**
     * Sends set_nickname with solrorix and nickname. Only error 0 saves the name locally and returns
     * it under NICKNAME with RESULT_OK. -2 shows the name-taken message, and any other code just
     * closes the progress dialog.
     */
    private void changeZzinoName(final String name) {
        // Both callbacks dismiss this dialog first, so it closes whatever the server answers.
        showProgress(this, getString(R.string.modify_name_ing));
        JSONObject parentJsonObj = new JSONObject();
        JSONObject paramsJsonObj = new JSONObject();
        try {
            parentJsonObj.accumulate("action", "set_nickname");
            paramsJsonObj.accumulate("solrorix", SocketApplication.solrorix);
            paramsJsonObj.accumulate("nickname", name);
            parentJsonObj.accumulate("params", paramsJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.e(parentJsonObj.toString());
        OkHttpUtils.getInstance().postEnqueue("https://api.example/", parentJsonObj.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult result) {
                dismissDialog();
                // A null result from an empty body throws on getError; OkHttpUtils then calls
                // failure, which dismisses the dialog again and shows the network error toast.
                if (result.getError() == 0) {
                    showToast(getString(R.string.set_account_name_successful));
                    Intent intent = new Intent();
                    intent.putExtra(NICKNAME, name);
                    // The name is saved under zzino_name only on success, before the result is set
                    // and the screen closes.
                    PreferenceUtils.setStringPref(getBaseContext(), "zzino_name", name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (result.getError() == -2)
                    showToast(getString(R.string.this_name_has_been_use));
            }

            @Override
            public void failure(String error) {
                LL.e(error);
                dismissDialog();
                showNetErrorToast();
            }
        });

    }
}
