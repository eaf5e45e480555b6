/*
 * Shows whether an echo binding is active, read from the ECHO_STATE preference, and lets the user
 * remove it with one POST through OkHttpUtils. initView picks the state: -2 means bound, and any
 * other value, including the default 0 when the key is unset, shows the unbound text and hides the
 * remove button. A successful removal writes the server's error code back to ECHO_STATE and
 * switches the screen to unbound. The detail row opens EcohContrlDetailActivity.
 */
package solrorix.com.wifi.smartsocket.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class EchoControlActivity extends BaseActivity {

    @BindView(R.id.tv_binding_state)
    TextView tvBindingState;
    @BindView(R.id.btn_remove_binding)
    Button btnRemoveBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echo_data);
        mBind = ButterKnife.bind(this);
    }

    public void initView() {
        setTitle(getString(R.string.title_echo));
        setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
        int echostate = PreferenceUtils.getIntPref(getApplicationContext(), "ECHO_STATE", 0);
        if (echostate == -2) {
            tvBindingState.setText(getString(R.string.echo_binding_ok));
        } else {
            // INVISIBLE keeps the button's layout space, so the rest of the layout does not shift.
            btnRemoveBinding.setVisibility(View.INVISIBLE);
            tvBindingState.setText(getString(R.string.echo_unbind));
        }
    }

    @OnClick(R.id.btn_remove_binding)
    public void removeBindingState() {
        removeEchoBindingState();
    }

    @OnClick(R.id.ll_echo_detail)
    public void viewEcohDetail() {
        startActivity(new Intent(getContext(), EcohContrlDetailActivity.class));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, EchoControlActivity.class);
    }

    /**
     * Sends {"action":"delete_amazon_echo","params":{"solrorix":...}}. params is added to the parent
     * before its field is filled. JSONObject holds the object itself, so the field still appears
     * in toString.
     */
    public void removeEchoBindingState() {
        JSONObject parentJsonObj = new JSONObject();
        JSONObject paramsJsonObj = new JSONObject();
        try {
            parentJsonObj.accumulate("action", "delete_amazon_echo");
            parentJsonObj.accumulate("params", paramsJsonObj);
            paramsJsonObj.accumulate("solrorix", SocketApplication.solrorix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(parentJsonObj);
        // The typed postEnqueue calls back on the main thread, so the views can be updated
        // directly here.
        OkHttpUtils.getInstance().postEnqueue("https://api.example/", parentJsonObj.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult payLoadResult) {
                // Success is decided by action being "0", not by error. A null result from an
                // empty body, or a null action, throws here; OkHttpUtils catches that and calls
                // failure with the exception's text.
                if (payLoadResult.getAction().equals("0")) {
                    // Stores the error code the server returned, so initView on a later visit
                    // shows bound only if that code is -2.
                    PreferenceUtils.setIntPref(getApplicationContext(), "ECHO_STATE", payLoadResult.getError());
                    tvBindingState.setText(getString(R.string.echo_unbind));
                    btnRemoveBinding.setVisibility(View.INVISIBLE);
                }
                LL.e("removeEchoBindingState--" + payLoadResult.getError());
            }

            @Override
            public void failure(String error) {
                LL.e(error);
            }
        });
    }

    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    /**
     * Empty, so the right title button does nothing on this screen.
     */
    @Override
    protected void onRightTitleButtonClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

}
