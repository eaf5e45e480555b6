/*
 * Presenter for the device-control screen that talks to a backend two ways: JSON requests of the
 * form {"action", "params"} posted through OkHttpUtils, whose replies go to the attached
 * ControlView, and one MQTT client shared through static fields. initMqtt builds the client and
 * connect options, doClientConnectionFirstTime connects and keeps retrying, and on success the
 * action listener subscribes to the app's own topic and publishes a heartbeat. Incoming MQTT
 * payloads are sorted by their "action" field and passed on through EventBus tags or to the view.
 * Device commands are published through publish. The static client, topic, options and isConnected
 * flag are shared by every presenter instance, while mMqttCallback belongs to whichever instance
 * last ran initMqtt.
 */
package solrorix.com.wifi.smartsocket.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.eric.jar.appdidutil.APPDidUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.BuildConfig;
import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.control.bean.Verson;
import solrorix.com.wifi.smartsocket.mqtt.MqttReceiveService;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.util.Tools;

/**
 * Holds no per-screen MQTT state except mMqttCallback; HTTP callbacks check isViewAttached before
 * touching the view, because replies can arrive after the view detaches.
 */
public class ControlDeviceActivityPresenter extends BasePresenter<ControlDeviceActivityPresenter.ControlView> {
    /**
     * Values of the "action" field in MQTT payloads; messageArrived switches on them and the
     * delayed on/off commands reuse ONLEN and OFFLEN when publishing.
     */
    private static final String ACTION_QUERY = "query";
    private static final String ACTION_ONLEN = "onlen";
    private static final String ACTION_OFFLEN = "offlen";
    static final String ACTION_ONOFF = "onoff";
    private static final String ACTION_STATUS = "status";
    private static final String ACTION_HEART = "appheart";
    /**
     * Created lazily in messageArrived; the static receive methods use it without a null check, so
     * calling them directly needs a message to have arrived first.
     */
    private static Gson mGson;

    /**
     * Used both as the prefix of the MQTT client id and as the topic that heartbeats are published
     * to.
     */
    private static String heartTopic = BuildConfig.MQTT_HEART_TOPIC;

    /**
     * Created once in initMqtt and then reused, so the client id and context from the first call
     * stay for the life of the process.
     */
    private static MqttAndroidClient mMqttAndroidClient;
    /**
     * The app's did, used as the subscribe topic and as the topic of the last-will message.
     */
    private static String mTopic;
    private static MqttConnectOptions mConOpts;
    /**
     * Set true before a connect attempt starts, not only after it succeeds, so overlapping calls
     * to doClientConnectionFirstTime skip connecting; failure, connection loss and disconnect
     * reset it.
     */
    private static boolean isConnected;

    /**
     * Connect result handler passed to every connect call.
     */
    private static IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            Log.i("SocketLog", "连接成功");
            // Changes the options object reused by later reconnects; the current session is
            // already open.
            mConOpts.setCleanSession(true);
            try {
                // Subscribes with QoS 1; a subscribe error is only printed and the flag below is
                // still set true.
                mMqttAndroidClient.subscribe(mTopic, 1);
            } catch (MqttException e) {
                e.printStackTrace();
            }
            isConnected = true;
            sendHeartByMqtt();
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            // Clears the flag first so the retry below is allowed to start a new connect.
            throwable.printStackTrace();
            isConnected = false;
            doClientConnectionFirstTime();
            LogUtils.e("断开重新来连接");
        }
    };
    /**
     * Set on the shared client in initMqtt; a later initMqtt from another presenter replaces it.
     */
    private MqttCallback mMqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            LL.e("MQTT 连接丢失~~~");
            isConnected = false;
            // Either reconnects at once or schedules a retry every 10 seconds until the network
            // and ping checks pass.
            doClientConnectionFirstTime();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            if (mGson == null) {
                mGson = new Gson();
            }
            // Decodes the payload with the platform default charset; the raw string is then parsed
            // a second time by the handler for its action.
            String string = new String(message.getPayload());
            // Parsed only to read the action; a null action makes the string switch throw, and
            // unknown actions fall through untouched.
            BaseNetworkResult baseNetworkResult = mGson.fromJson(string, BaseNetworkResult.class);
            LL.i(string + "     action" + baseNetworkResult.getAction());
            switch (baseNetworkResult.getAction()) {
                case ACTION_QUERY:
                    receiveQueryData(string);
                    break;
                case ACTION_OFFLEN:
                    receiveOfflenData(string);
                    break;
                case ACTION_ONLEN:
                    receiveOnlenData(string);
                    break;
                case ACTION_ONOFF:
                    receiveOnOffData(string);
                    break;
                case ACTION_STATUS:
                    // 插座数量变化 、 插座状态发生了变化
                    receiveDeviceStatusChange(string);
                    break;
                case ACTION_HEART:
                    // MQTT 会定时 发送心跳给服务器 ，服务器会返回状态信息
                    if (isViewAttached()) {
                        // The server answers a heartbeat, so the view re-queries device data each
                        // time a reply arrives.
                        getView().firstTimeQuerDeviceData();
                    }
                    break;
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            Log.i("SocketLog", "deliveryComplete");
        }
    };

    /**
     * 获取固件版本的最新版本
     */
    public void getVersonData() {
        // Request body is {"action":"get_version","params":""}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("action", "get_version");
            jsonObject.accumulate("params", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), new OkHttpUtils.CallBack() {
            @Override
            public void successful(String json) {
                if (isViewAttached()) {
                    Verson verson = new Gson().fromJson(json, Verson.class);
                    getView().showGetVersonOk(verson);
                }
            }

            // Failures are ignored, so the view gets no callback when the request fails.
            @Override
            public void failure(String json) {
            }
        });
    }

    /**
     * 获取设备数据
     */
    public void getDid() {
        // Requests the device list for the signed-in account held in SocketApplication.solrorix.
        Log.e("SocketLog", SocketApplication.solrorix + "solrorix");
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            params.accumulate("solrorix", SocketApplication.solrorix);
            jsonObject.accumulate("action", "get_did");
            jsonObject.accumulate("params", params);
            LL.json(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), DidBean.class, new
                NetCallBack<DidBean>() {
                    @Override
                    public void successful(DidBean did) {
                        // A reply counts as success only when it is non-null and its error code is
                        // 0.
                        if (isViewAttached() && did != null && did.getError() == 0) {
                            // Caches the whole reply per account, keyed by "DEVICE_DATA" plus the
                            // account id.
                            PreferenceUtils.setObjectToShare(getView().getContext(), did, "DEVICE_DATA" + SocketApplication
                                    .solrorix);
                            getView().showGetDeviceOK(did.getParams());
                        } else {
                            // Routes null or non-zero replies into this callback's own failure
                            // path so the view sees one error callback.
                            failure("u  got  a  null");
                        }
                    }

                    @Override
                    public void failure(String errorMsg) {
                        LL.e(errorMsg);
                        if (isViewAttached()) {
                            getView().showGetDeviceError();
                        }
                    }
                });
    }

    /**
     * 修改设备名称
     *
     * @param name
     * @param did
     */
    public void changeDeviceName(final String name, String did) {
        // org.json keeps a reference to params, so fields added after it is attached still appear
        // in the body.
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "edit_device");
            jsonObject.accumulate("params", params);
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("did", did);
            params.accumulate("name", name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(jsonObject);

        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), BaseNetworkResult.class, new
                NetCallBack<BaseNetworkResult>() {

                    @Override
                    public void successful(BaseNetworkResult baseNetworkResult) {
                        if (isViewAttached()) {
                            // Non-zero error codes produce no view callback.
                            if (baseNetworkResult.getError() == 0) {
                                getView().showChangeDeviceNameOk(name);
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showChangeDeviceNameError();
                        }
                    }
                });
    }

    /**
     * 登出
     */
    void delectAppDid() {
        // Removes this app's did from the account on the server; loginOut clears the local data
        // separately.
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "delete_app");
            jsonObject.accumulate("params", params);
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("appdid", APPDidUtil.getAppDid());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), BaseNetworkResult.class, new
                NetCallBack<BaseNetworkResult>() {

                    @Override
                    public void successful(BaseNetworkResult baseNetworkResult) {
                        if (isViewAttached()) {
                            if (baseNetworkResult.getError() == 0) {
                                getView().showLoginOutSuccessful();
                            } else {
                                // A non-zero code is turned into a failure with a string resource,
                                // so the view receives showLoginOutError.
                                failure(getView().getContext().getString(R.string.data_table_error));
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMsg) {
                        LL.e(errorMsg);

                        if (isViewAttached()) {
                            getView().showLoginOutError(errorMsg);
                        }
                    }
                });
    }


    /**
     * Clears only the in-memory account id and the stored account preferences; it sends nothing
     * and leaves the MQTT client connected.
     */
    void loginOut(Context context) {
        SocketApplication.solrorix = null;
        PreferenceUtils.setStringPref(context, "zzino_id", "");
        PreferenceUtils.setStringPref(context, "zzino_name", "");
        PreferenceUtils.setStringPref(context, "zzino_PASSWORD", "");
        PreferenceUtils.setStringPref(context, "zzino_email", "");
        PreferenceUtils.setIntPref(context, "ECHO_STATE", -3);
        PreferenceUtils.setBooleanPref(context, "SHOW_NOTICE_BINDING_EMAIL_SETTING_PASSWORD", false);
    }

    public void disConnect() throws MqttException {
        // Disconnects only an existing connected client, and only then resets the flag.
        if (mMqttAndroidClient != null && mMqttAndroidClient.isConnected()) {
            mMqttAndroidClient.disconnect();
            isConnected = false;
        }
    }

    /**
     * 设置新密码
     */
    public void setPassword(final String password) {
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "set_password");
            jsonObject.accumulate("params", params);
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view gets no callback here, only the local preference changes.
        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), BaseNetworkResult.class, new
                NetCallBack<BaseNetworkResult>() {

                    @Override
                    public void successful(BaseNetworkResult baseNetworkResult) {
                        if (isViewAttached()) {
                            // Only on error code 0 is the password stored locally, and only as
                            // Tools.digest of it, never the plain text.
                            if (baseNetworkResult.getError() == 0) {
                                // code of 0 stand for success
                                PreferenceUtils.setStringPref(getView().getContext(), "zzino_PASSWORD",
                                        Tools.digest(password));
                            }
                        }

                    }

                    @Override
                    public void failure(String errorMsg) {
                        LL.e(errorMsg);
                    }
                });
    }


    /**
     * 设置新的昵称
     *
     * @param name
     */
    public void setZzinoName(final String name) {
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "set_nickname");
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("nickname", name);
            jsonObject.accumulate("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.e(jsonObject.toString());
        OkHttpUtils.getInstance().postEnqueue("https://smartsocket.example/", jsonObject.toString(), BaseNetworkResult.class, new
                NetCallBack<BaseNetworkResult>() {

                    @Override
                    public void successful(BaseNetworkResult baseNetworkResult) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Codes 0, -1 and -2 are handled; any other code is silent.
                        if (baseNetworkResult.getError() == 0) {
                            // code of 0 stand for success
                            PreferenceUtils.setStringPref(getView().getContext(), "zzino_name", name);
                        } else if (baseNetworkResult.getError() == -1) {
                            getView().showToast("返回码等于-1， 数据表操作错误");
                        } else if (baseNetworkResult.getError() == -2) {
                            getView().showToast("该用户名已被使用");
                        }
                    }

                    @Override
                    public void failure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showToast("设置账号名称失败-----原因" + errorMsg);
                        }
                        LL.e(errorMsg);
                    }
                });
    }


    /**
     * 昵称和密码一起设置
     *
     * @param name
     * @param password
     */
    void setNameAndPassword(String name, String password) {
        // Two independent asynchronous requests; their replies can arrive in either order and one
        // can fail while the other succeeds.
        setZzinoName(name);
        setPassword(password);

    }

    /**
     * Package-private, so only code in the control package creates the presenter.
     */
    ControlDeviceActivityPresenter() {
    }

    /**
     * 收到插座的状态发生了变化~ 插座数量变化 、 插座状态发生了变化
     */
    public void receiveDeviceStatusChange(String data) {
        QueryBean queryBean = mGson.fromJson(data, QueryBean.class);
        // Posts only the device did, as a string, under its own tag; subscribers re-query to learn
        // the new state.
        EventBus.getDefault().post(String.valueOf(queryBean.getParams().getDid()), "DEVICE_NUMBER_OR_STATUS_CHANGE");
    }

    /**
     * 跟新UI后台发送指令后 来自硬件端的数据
     *
     * @param data
     */
    public static void receiveQueryData(String data) {
        QueryBean queryBean = mGson.fromJson(data, QueryBean.class);
        // Query replies and the three handlers below all post under the same "QUERY_DEVICE_STATUS"
        // tag.
        EventBus.getDefault().post(queryBean, "QUERY_DEVICE_STATUS");
    }

    /**
     * 下次连接断开
     */
    public static void receiveOfflenData(String data) {
        QueryBean queryBean = mGson.fromJson(data, QueryBean.class);
        // Overwrites the reported status with 1 before posting; the onlen handler uses 0.
        queryBean.getParams().setDeviceStatus(1);
        EventBus.getDefault().post(queryBean, "QUERY_DEVICE_STATUS");
    }

    /**
     * 下次连接通
     */
    public static void receiveOnlenData(String data) {
        QueryBean queryBean = mGson.fromJson(data, QueryBean.class);
        queryBean.getParams().setDeviceStatus(0);
        EventBus.getDefault().post(queryBean, "QUERY_DEVICE_STATUS");
    }

    /**
     * 断开或连接电源后 来自硬件端的数据
     */
    public static void receiveOnOffData(String data) {
        QueryBean queryBean = mGson.fromJson(data, QueryBean.class);
        EventBus.getDefault().post(queryBean, "QUERY_DEVICE_STATUS");
    }


    /**
     * 初始化Mqtt 先跟服务器建立连接
     *
     * @param context
     */
    public void initMqtt(final Context context) {
        // Client creation runs on a new thread; mTopic is refreshed from the app did on every call
        // even when the client already exists.
        Observable.create(new ObservableOnSubscribe<MqttAndroidClient>() {
            @Override
            public void subscribe(ObservableEmitter<MqttAndroidClient> emitter) throws Exception {
                mTopic = APPDidUtil.getAppDid();
                String clientId = heartTopic + mTopic;
                if (mMqttAndroidClient == null) {
                    mMqttAndroidClient = new MqttAndroidClient(context, "tcp://smartsocket.example:61613", clientId);
                }
                emitter.onNext(mMqttAndroidClient);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<MqttAndroidClient>() {
                    @Override
                    public void accept(MqttAndroidClient client) throws Exception {
                        boolean conn = true;
                        // Builds a fresh options object on each call, which the listener and retry
                        // code then share.
                        mMqttAndroidClient.setCallback(mMqttCallback);

                        //MQTT的连接设置
                        mConOpts = new MqttConnectOptions();
                        //设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，
                        //这里设置为true表示每次连接到服务器都以新的身份连接
                        mConOpts.setCleanSession(true);
                        //设置连接的超时时间，单位为秒
                        mConOpts.setConnectionTimeout(60);
                        //设置会话心跳时间，单位为秒
                        mConOpts.setKeepAliveInterval(BuildConfig.MQTT_KEEP_ALIVE_TIME);
                        //设置连接的用户名
                        mConOpts.setUserName(BuildConfig.MQTT_USER_NAME);
                        //设置连接的密码
                        mConOpts.setPassword(BuildConfig.MQTT_USER_PASSWORD.toCharArray());

                        // Last Will and Testament
                        String action = "{\"action\":\"applastwill\",\"params\":{\"appdid\":\"" + mTopic + "\"}}";
                        // Last will is published to the app's own topic with QoS 0 and not
                        // retained when the broker loses this client.
                        try {
                            mConOpts.setWill(mTopic, action.getBytes(), 0, false);
                        } catch (Exception e) {
                            conn = false;
                            Log.i("SocketLog", "Exception Occured", e);
                            // Calls onFailure with a null token, which clears the flag and goes
                            // into the same retry path as a failed connect.
                            iMqttActionListener.onFailure(null, e);
                        }
                        if (conn) {
                            // Clears the flag so doClientConnectionFirstTime does not skip the
                            // connect.
                            isConnected = false;
                            doClientConnectionFirstTime();
                        }
                    }
                });
    }


    /**
     * 断开连接后  重新连接
     */
    private static void doClientConnectionFirstTime() {
        // Connects only when the flag is false, the device has a network and Tools.ping succeeds.
        if (!isConnected && NetworkUtils.isConnected() && Tools.ping()) {
            // Set before connect returns so a second caller in the meantime falls into the retry
            // branch.
            isConnected = true;
            try {
                mMqttAndroidClient.connect(mConOpts, null, iMqttActionListener);
            } catch (MqttException e) {
                isConnected = false;
                e.printStackTrace();
            }
        } else {
            // A true flag also lands here, so while the flag stays true this check reschedules
            // itself every 10 seconds; the delay runs on RxJava's computation scheduler.
            Observable.just(isConnected).delay(10000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    doClientConnectionFirstTime();
                    LL.e("第一次连接服务器失败尝试再是连接");
                }
            });
        }
    }

    /**
     * 发布消息
     *
     * @param topic   主题
     * @param message 消息
     */

    public static void publish(String topic, String message) {
        // Sends with QoS 0, not retained. A null client or any publish exception is caught and
        // discarded, so callers cannot tell whether the message was sent.
        try {
            if (null == mMqttAndroidClient) {
                throw new Exception("这是一个空值");
            } else {
                LogUtils.i("发送指令~~" + "topic--" + topic + "--msg--" + message);
                mMqttAndroidClient.publish(topic, message.getBytes(), 0, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通过Mqtt 告诉服务器 我在线
     */
    private static void sendHeartByMqtt() {
        LogUtils.e("通过MQTT发送心跳~~~");
        // The placeholder "uuid" is replaced with the app did, giving
        // {"action":"appheart","params":{"appdid":"<did>"}}, which is sent to heartTopic.
        String action = "{\"action\":\"appheart\",\"params\":{\"appdid\":\"uuid\"}}";
        action = action.replace("uuid", APPDidUtil.getAppDid());
        LL.json(action);
        publish(heartTopic, action);
    }


    public static void closeOrOpenDevice(String topic) {
        // Sends the onoff action with an empty params array to the device topic; the device's
        // reply comes back through messageArrived.
        publish(topic, " {\"action\":\"onoff\",\"params\":[]}");
    }

    /**
     * 设置倒计时开关设备
     *
     * @param delayTime 开关时间
     * @param offOrOn   开或关
     */
    void setDelayCloseOrOpenDeviceTime(int delayTime, final boolean offOrOn, final String topic, Context context) {
        // initMqtt creates the client on another thread, so the publish below is not ordered after
        // it and can find the client still null.
        if (mMqttAndroidClient == null) {
            initMqtt(context);
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        // For example delayTime 30 with offOrOn true gives
        // {"action":"offlen","params":{"offdlen":30}}; false gives action onlen with key "ondlen".
        if (offOrOn) {
            try {
                jsonObject.accumulate("action", ACTION_OFFLEN);
                jsonObject.accumulate("params", params);
                params.accumulate("offdlen", delayTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                jsonObject.accumulate("action", ACTION_ONLEN);
                jsonObject.accumulate("params", params);
                params.accumulate("ondlen", delayTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String action = jsonObject.toString();
        LL.json(action);
            publish(topic, action);
    }

    /**
     * 查询数据  显示设备信息
     *
     * @param topic
     */
    void queryData(String topic, Context context) {
        if (mMqttAndroidClient == null) {
            initMqtt(context);
        }
        // Builds the query with this app's did so the reply can be matched; it arrives as a query
        // action and is posted under "QUERY_DEVICE_STATUS".
        String action = "{\"action\":\"query\",\"params\":{\"appdid\":\"uuid\"}}";
        action = action.replace("uuid", APPDidUtil.getAppDid());
        publish(topic, action);
    }

    public static void startService(final Context context) {
        // Waits 200 ms on the io scheduler before checking, then starts MqttReceiveService only if
        // the service is not already running.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe
                (new Consumer<Long>() {
            @Override
            public void accept(Long o) throws Exception {
                // The check uses the service's full class name as a string, so it must change if
                // MqttReceiveService is moved or renamed.
                if (!ServiceUtils.isServiceRunning("solrorix.com.wifi.smartsocket.mqtt.MqttReceiveService")) {//服务未运行时启动服务
                    Intent intent = new Intent(context, MqttReceiveService.class);
                    context.startService(intent);
                }
            }
        });

    }

    /**
     * Callbacks are made only while the view is attached; the HTTP callbacks above check this
     * before each call.
     */
    interface ControlView extends BaseView {

        void showGetDeviceError();

        void showGetVersonOk(Verson verson);

        void showGetDeviceOK(List<DidBean.ParamsBean> paramsBeen);

        void firstTimeQuerDeviceData();

        void showChangeDeviceNameOk(String name);

        void showChangeDeviceNameError();

        void showLoginOutSuccessful();

        void showLoginOutError(String errorMsg);

    }


}
