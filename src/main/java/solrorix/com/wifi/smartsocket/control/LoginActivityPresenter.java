/*
 * Sends the login request and two follow-up requests for the login screen, each as a JSON body of
 * the form {"action": ..., "params": {...}} posted asynchronously through OkHttpUtils. login reads
 * and checks the view's fields, shows progress, and hands the parsed Account back only while the
 * view is still attached. bindDevice and getEchoBindingState read SocketApplication.solrorix, so
 * they are called after a successful login has stored it; the first logs failures and the second
 * saves the reply's error code under ECHO_STATE.
 */
package solrorix.com.wifi.smartsocket.control;

import android.content.Context;
import android.text.TextUtils;

import com.eric.jar.appdidutil.APPDidUtil;
import com.orhanobut.logger.LL;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.Account;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

class LoginActivityPresenter extends BasePresenter<LoginActivityPresenter.LoginActivityView> {

  void login() {
    String accountName = getView().getAccountName();
    // Empty checks return before any network call or progress dialog; TextUtils.isEmpty treats
    // null and "" alike.
    if (TextUtils.isEmpty(accountName)) {
      getView().showToast(getView().getViewString(R.string.account_can_not_be_empty));
      return;
    }

    String accountPassword = getView().getAccountPassword();
    if (TextUtils.isEmpty(accountPassword)) {
      getView().showToast(getView().getViewString(R.string.password_cannot_empty));
      return;
    }

    JSONObject jsonObject = new JSONObject();
    JSONObject params = new JSONObject();
    // accumulate on a key not yet present stores the value as put would, so each key here holds a
    // single value rather than an array.
    try {
      params.accumulate("username", accountName);
      params.accumulate("password", accountPassword);
      jsonObject.accumulate("action", "login_other");
      jsonObject.accumulate("params", params);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    getView().showProgressDialog();

    OkHttpUtils.getInstance().postEnqueue(
            "https://socket-server.example/",
            jsonObject.toString(),
            Account.class,
            new NetCallBack<Account>() {
              @Override
              public void successful(Account response) {
                // The reply can arrive after the activity is gone, so the view is called only
                // while attached.
                if (isViewAttached()) {
                  getView().showLoginOk(response);
                }
              }

              @Override
              public void failure(String error) {
                LL.e(error);
                if (isViewAttached()) {
                  getView().showLoginError(error);
                }

              }
            }
    );
  }

  void bindDevice() {
    String appDid = APPDidUtil.getAppDid();
    JSONObject jsonObject = new JSONObject();
    JSONObject params = new JSONObject();
    try {
      jsonObject.accumulate("action", "add_app");
      // params is added before it is filled; the JSONObject holds it by reference, so the keys
      // added next still appear when jsonObject is serialized.
      jsonObject.accumulate("params", params);
      params.accumulate("solrorix", SocketApplication.solrorix);
      params.accumulate("appdid", appDid);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    LL.json(jsonObject);
    OkHttpUtils.getInstance().postEnqueue(
            "https://socket-server.example/",
            jsonObject.toString(),
            BaseNetworkResult.class,
            new NetCallBack<BaseNetworkResult>() {
              @Override
              public void successful(BaseNetworkResult response) {
                response.getError();
              }

              @Override
              public void failure(String error) {
                LL.e(error);
              }
            }
    );

  }

  public void getEchoBindingState(Context context) {
    JSONObject jsonObject = new JSONObject();
    JSONObject params = new JSONObject();
    try {
      jsonObject.accumulate("action", "get_amazon_echo");
      jsonObject.accumulate("params", params);
      params.accumulate("solrorix", SocketApplication.solrorix);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LL.json(jsonObject);
    OkHttpUtils.getInstance().postEnqueue(
            "https://socket-server.example/",
            jsonObject.toString(),
            BaseNetworkResult.class,
            new NetCallBack<BaseNetworkResult>() {
              @Override
              public void successful(BaseNetworkResult response) {
                // The error field is saved as-is, so ECHO_STATE holds whatever code the server
                // returned; the caller's context is used after the request completes.
                PreferenceUtils.setIntPref(
                        context,
                        "ECHO_STATE",
                        response.getError()
                );
              }

              @Override
              public void failure(String error) {
                LL.e(error);
              }
            }
    );
  }

  /**
   * Contract the login screen implements; the presenter reads input and reports progress and
   * results only through these methods.
   */
  interface LoginActivityView extends BaseView {
    String getAccountName();

    String getAccountPassword();

    void showLoginOk(Account account);

    void showLoginError(String message);

    void showProgressDialog();

    String getViewString(int resId);
  }
}
