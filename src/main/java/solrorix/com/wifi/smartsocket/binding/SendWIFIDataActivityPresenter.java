/*
 * Makes the server calls of the device-binding flow for a SendWIFIDataActivityView: fetch a did
 * for the user, look a device up by its check value, register, log in, bind a device to the user
 * and rename it. Each method builds a body with an "action" and a "params" object, using either
 * JSONObject or a Gson bean, and posts it asynchronously to the same endpoint. The result comes
 * back through one ok/error pair of view methods. Each callback checks isViewAttached first, so a
 * detached view gets nothing. Most methods read SocketApplication.solrorix at call time, while
 * login takes it as an argument.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.control.bean.LoginBean;
import solrorix.com.wifi.smartsocket.control.bean.LoginResult;
import solrorix.com.wifi.smartsocket.control.bean.RegisterBean;
import solrorix.com.wifi.smartsocket.control.bean.RegisterResult;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;

class SendWIFIDataActivityPresenter extends BasePresenter<SendWIFIDataActivityPresenter.SendWIFIDataActivityView> {

    /**
     * Asks the server for a did tied to the current solrorix and reports it through showGetDidOK
     * or showGetDidError.
     */
    public void getDid(){
        final JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("solrorix", SocketApplication.solrorix);
            json.accumulate("action", "get_did");
            json.accumulate("params", jsonObject);
            LL.json(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", json.toString(), DidBean.class, new NetCallBack<DidBean>() {
            @Override
            public void successful(DidBean result) {
                // A detached view or a null result both fall through to failure. That path logs
                // the message and notifies only an attached view, so the null case reaches the
                // view as showGetDidError.
                if (isViewAttached() && null != result) {
                    getView().showGetDidOK(result);
                } else {
                    failure("u  got  a  null");
                }
            }

            @Override
            public void failure(String message) {
                LL.e(message);
                if (isViewAttached()) {
                    getView().showGetDidError();
                }
            }
        });
    }

    /**
     * 搜索设备did和连接名
     *
     * @param check 为设备SN
     */
    public void searchDevice(String check) {
        // Only mycheck is sent here; no solrorix is included.
        JSONObject json = new JSONObject();
        // The params object is attached before "mycheck" is put in, which works because the outer
        // JSON keeps a reference to it.
        JSONObject jsonObject = new JSONObject();
        try {
            json.accumulate("action", "checkdid");
            json.accumulate("params", jsonObject);
            jsonObject.accumulate("mycheck", check);
        } catch (Exception e) {
            LL.e(e.getMessage());
        }
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", json.toString(), DidBean.class, new NetCallBack<DidBean>() {
            @Override
            public void successful(DidBean result) {
                // Same routing as getDid: a null body becomes showGetDeviceDidError when the view
                // is still attached.
                if (!isViewAttached() || null == result) {
                    failure("u  got  a  null");
                    return;
                }
                getView().showGetDeviceDidOk(result);
            }

            @Override
            public void failure(String message) {
                LL.e(message);
                if (isViewAttached()) {
                    getView().showGetDeviceDidError();
                }
            }
        });
    }

    /**
     *   注册设备ZZSINO和密码
     *
     * @param did 为设备SN
     */
    void register(String did) {
        RegisterBean registerBean = new RegisterBean();
        registerBean.setAction("register");
        RegisterBean.ParamsBean params = new RegisterBean.ParamsBean();
        params.setDid(did);
        // A null or empty solrorix is sent as "". With Gson dropping null fields by default, this
        // keeps the key present in the body.
        if (TextUtils.isEmpty(SocketApplication.solrorix)) {
            params.setSolrorix("");
        } else {
            params.setSolrorix(SocketApplication.solrorix);
        }
        registerBean.setParams(params);
        String json = new Gson().toJson(registerBean);
        LL.e(json);
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", json, RegisterResult.class, new NetCallBack<RegisterResult>() {
            @Override
            public void successful(RegisterResult result) {
                // The parsed result goes to the view unchecked, so the view must read any error
                // code itself.
                LogUtils.e(result);
                if (isViewAttached())
                    getView().showRegisterOk(result);

            }

            @Override
            public void failure(String message) {
                LL.e(message);
                if (isViewAttached())
                    getView().showRegisterError();
            }
        });

    }

    /**
     * 登录设备，以获取ZZSINO
     */
    void login(String solrorix) {
        LoginBean loginBean = new LoginBean();
        loginBean.setAction("login");
        LoginBean.ParamsBean paramsBean = new LoginBean.ParamsBean();
        paramsBean.setSolrorix(solrorix);
        loginBean.setParams(paramsBean);
        String json = new Gson().toJson(loginBean);
        LL.e(json);
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", json, LoginResult.class, new NetCallBack<LoginResult>() {
            // Any parsed reply counts as reaching the server. The view decides between success and
            // error from the result's error code.
            @Override
            public void successful(LoginResult result) {
                if (isViewAttached()) {
                    // The view checks the error code: a non-zero one shows the network error.
                    getView().showLoginSuccessful(result);
                }
            }

            @Override
            public void failure(String message) {
                if (isViewAttached())
                    getView().showLoginError();

            }
        });

    }

    /***
     * 将设备绑定到该用户名下
     * @param did 设备SN
     */
    void bindDevice(String did) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            object.accumulate("action", "add_app");
            object.accumulate("params", data);
            data.accumulate("solrorix", SocketApplication.solrorix);
            data.accumulate("appdid", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(object);
        // This overload returns the raw response text unparsed, and the view receives it as a
        // String.
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", object.toString(), new OkHttpUtils.CallBack() {
            @Override
            public void successful(String result) {
                if (isViewAttached())
                    getView().showBindDeviceOk(result);
            }

            @Override
            public void failure(String message) {
                LL.e(message);
                if (isViewAttached())
                    getView().showBindDeviceError();
            }
        });
    }
    /**
     * Sends the new name for device did together with solrorix.
     */
    public void changeDeviceName(final String name, String did) {
        JSONObject object=new JSONObject();
        JSONObject params=new JSONObject();
        try {
            object.accumulate("action", "edit_device");
            object.accumulate("params", params);
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("did", did);
            params.accumulate("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(object);
        OkHttpUtils.getInstance().postEnqueue("https://api.socket.example/", object.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult result) {
                // When attached and the error code is non-zero, neither ok nor error reaches the
                // view, so a rejected rename is silent.
                if (isViewAttached() && result.getError()==0){
                    getView().showChangeDeviceNameOk(name);
                }
            }

            @Override
            public void failure(String message) {
                LL.e(message);
                if (isViewAttached()) {
                    getView().showChangeDeviceNameError();
                }
            }
        });
    }

    /**
     * The callback contract the view implements. Each presenter request reports through exactly
     * one ok/error pair here.
     */
    interface SendWIFIDataActivityView extends BaseView {
        void showRegisterOk(RegisterResult result);

        void showRegisterError();

        void showLoginSuccessful(LoginResult result);

        void showLoginError();

        void showBindDeviceOk(String result);

        void showBindDeviceError();

        void showGetDidOK(DidBean result);

        void showGetDidError();

        void showGetDeviceDidOk(DidBean did);

        void showGetDeviceDidError();

        void showChangeDeviceNameOk(String deviceName);

        void showChangeDeviceNameError();
    }
}
