/*
 * Presenter for the binding screen. Each method builds a JSON request with an action and params,
 * posts it asynchronously to the same server address through OkHttpUtils, and reports the outcome
 * to the attached view. register leads to showRegisterOk, login to showLoginSuccessful or
 * showNetwordError, bindDevice to showBindDeviceOk or showBindDeviceError, and a successful
 * deleteDevice chains into bindDevice. Every callback checks isViewAttached, so responses that
 * arrive after the view detaches are dropped. The user id comes from SocketApplication.solrorix,
 * except in login, which takes it as an argument.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.eric.jar.appdidutil.APPDidUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.LoginBean;
import solrorix.com.wifi.smartsocket.control.bean.LoginResult;
import solrorix.com.wifi.smartsocket.control.bean.RegisterBean;
import solrorix.com.wifi.smartsocket.control.bean.RegisterResult;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;

class BindingDevicePresenter extends BasePresenter<BindingDevicePresenter.BindingDeviceView> {
    void register(String did) {
        RegisterBean bean = new RegisterBean();
        bean.setAction("register");
        RegisterBean.ParamsBean param = new RegisterBean.ParamsBean();
        param.setDid(did);
        // An empty string is sent instead of null because Gson omits null fields by default; this
        // keeps the field present in the request.
        if (TextUtils.isEmpty(SocketApplication.solrorix)) {
            param.setSolrorix("");
        } else {
            param.setSolrorix(SocketApplication.solrorix);
        }
        bean.setParams(param);
        String s = new Gson().toJson(bean);
        LL.e(s);
        // The response is parsed into RegisterResult and passed on without checking its error
        // code; showRegisterOk does that check.
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", s, RegisterResult.class, new NetCallBack<RegisterResult>() {
            @Override
            public void successful(RegisterResult s) {
                LogUtils.e(s);
                if (isViewAttached()) {
                    getView().showRegisterOk(s);
                }
            }

            @Override
            public void failure(String error) {
                LL.e(error);
                if (isViewAttached()) {
                    getView().showNetwordError();
                }
            }
        });
    }

    /**
     * Uses the id passed in, which may have just come from the register response rather than from
     * SocketApplication.solrorix.
     */
    void login(String solrorix) {
        LoginBean loginBean = new LoginBean();
        loginBean.setAction("login");
        LoginBean.ParamsBean params = new LoginBean.ParamsBean();
        params.setSolrorix(solrorix);
        loginBean.setParams(params);
        String s = new Gson().toJson(loginBean);
        LL.e(s);
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", s, LoginResult.class, new NetCallBack<LoginResult>() {
            @Override
            public void successful(LoginResult loginResult) {
                if (isViewAttached()) {
                    // Unlike register, login checks the error code here and reports any nonzero
                    // value as a network error.
                    if (loginResult.getError() == 0){
                        getView().showLoginSuccessful(loginResult);
                    } else {
                        getView().showNetwordError();
                    }
                }
            }

            @Override
            public void failure(String error) {
                LL.e(error);
                if (isViewAttached()) {
                    getView().showNetwordError();
                }
            }
        });
    }


    void deleteDevice(String did, Context baseContext) {
        JSONObject mainJson = new JSONObject();
        JSONObject childJson = new JSONObject();
        try {
            // On keys not yet present, accumulate behaves like put. childJson is stored by
            // reference, so entries added to it afterwards still appear in mainJson's output.
            mainJson.accumulate("action", "delete_device");
            mainJson.accumulate("params", childJson);
            childJson.accumulate("solrorix", SocketApplication.solrorix);
            childJson.accumulate("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LL.json(mainJson);
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", mainJson.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult s) {
                if (isViewAttached()) {
                    // An error of 0 re-adds the app identifier through bindDevice; any other code
                    // leaves the view as it is, with the dialog still open.
                    if (s.getError() == 0){
                        bindDevice(APPDidUtil.getAppDid());
                    }
                }
            }

            @Override
            public void failure(String error) {
                LL.e(error);
                if (isViewAttached()) {
                    getView().showNetwordError();
                }
            }
        });
    }

    /**
     * Sends action "add_app" with the current user id and the app identifier, building nested
     * objects the same way as deleteDevice.
     */
    void bindDevice(String appDid) {
        JSONObject mainJson = new JSONObject();
        JSONObject childJson = new JSONObject();
        try {
            mainJson.accumulate("action", "add_app");
            mainJson.accumulate("params", childJson);
            childJson.accumulate("solrorix", SocketApplication.solrorix);
            childJson.accumulate("appdid", appDid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(mainJson);
        // Uses the raw string callback, so the response text goes to the view unparsed and no
        // error code is checked here.
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", mainJson.toString(), new OkHttpUtils.CallBack() {

            @Override
            public void successful(String s) {
                if (isViewAttached()) {
                    getView().showBindDeviceOk(s);
                }
            }

            @Override
            public void failure(String f) {
                LL.e(f);
                if (isViewAttached()) {
                    getView().showBindDeviceError();
                }
            }
        });
    }


    /**
     * Callbacks that BindingActivity implements; the presenter calls them only while the view is
     * attached.
     */
    interface BindingDeviceView extends BaseView {
        void showBindDeviceError();

        void showBindDeviceOk(String s);

        void showRegisterOk(RegisterResult s);

        void showLoginSuccessful(LoginResult loginResult);

        void showNetwordError();
    }
}
