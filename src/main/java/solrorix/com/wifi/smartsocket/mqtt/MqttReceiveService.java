/*
 * Runs an Android service that keeps one MQTT connection for the app, subscribed on the app's own
 * did topic, and relays device replies to the rest of the app through EventBus. onCreate builds
 * the client and options in initMqtt. doClientConnectionFirstTime then connects, retrying after 10
 * seconds while the network checks fail. A successful connect subscribes and sends one heartbeat,
 * while a lost or failed connection runs the same connect-or-retry path again. messageArrived
 * routes each payload by its action to a receive method, which reposts a parsed QueryBean or a did
 * under an EventBus tag. Static helpers build device commands, publish them on the device's did
 * topic through the static client, and ask for the service to be started.
 */
package solrorix.com.wifi.smartsocket.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.eric.jar.appdidutil.APPDidUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.util.Tools;

//用于接收mqtt发送过来的指令
public class MqttReceiveService extends Service {
    /**
     * These names are compared against the action field of incoming payloads in messageArrived;
     * ACTION_OFFLEN and ACTION_ONLEN also name outgoing commands in setDelayCloseOrOpenDeviceTime.
     */
    private static final String ACTION_OFFLEN = "offlen";
    private static final String ACTION_ONLEN = "onlen";
    private static final String ACTION_QUERY = "query";
    private static final String ACTION_STATUS = "status";
    public static final String ACTION_ONOFF = "onoff";

    /**
     * Static so the static publish and command helpers can reach the running service's client;
     * onDestroy sets it back to null.
     */
    private static MqttAndroidClient mMqttAndroidClient;
    /**
     * The app's did, used as the subscribed topic, the last-will topic and part of the client id.
     */
    private static String mTopic;
    private Gson mGson;
    private MqttConnectOptions mConOpts;
    /**
     * Topic that heartbeats are published to, and also the prefix of the client id built in
     * initMqtt.
     */
    private String heartTopic = BuildConfig.MQTT_HEART_TOPIC;

    private MqttCallback mMqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            LL.e("MQTT 连接丢失~~~");
            // Cleared before reconnecting so that the guard in doClientConnectionFirstTime lets a
            // new connect through.
            isConnected=false;
            doClientConnectionFirstTime();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Created lazily here. The receive methods below use mGson and are only reached from
            // this callback, after this check.
            if (mGson == null) {
                mGson = new Gson();
            }
            String jsonStr = new String(message.getPayload());
            BaseNetworkResult bean = mGson.fromJson(jsonStr, BaseNetworkResult.class);
            LL.i(jsonStr + "     action" + bean.getAction());
            // If getAction() returns null, switching on it throws NullPointerException; actions
            // not listed fall to the default case and are ignored.
            switch (bean.getAction()) {
                case ACTION_QUERY://收到的是 设备返回的状态数据
                    receiveQueryData(jsonStr);
                    break;
                case ACTION_ONLEN://收到的是 设置设备 开启后多长时间 关闭的指令返回数据
                    receiveOnlenData(jsonStr);
                    break;
                case ACTION_OFFLEN://收到的是 设置设备 关闭后多长时间 打开的指令返回数据
                    receiveOfflenData(jsonStr);
                    break;
                case ACTION_ONOFF://收到的是 设备返回的设备开关变化数据
                    receiveOnOffData(jsonStr);
                    break;
                case ACTION_STATUS://收到的是 设备返回的设备上线/下线数据
                    receiveDeviceStatusChange(jsonStr);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i("mqtt", "deliveryComplete");
        }
    };
    /**
     * Guard flag for doClientConnectionFirstTime. It is true from the moment a connect starts
     * until that connect fails or the connection is lost, so overlapping calls start only one
     * connect.
     */
    private boolean isConnected = false;
    // The pending 10 s retry; disposed when the service is destroyed.
    private Disposable mRetry;
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.i("mqtt", "连接成功");

            //订阅
            mConOpts.setCleanSession(true);
            try {
                // QoS 1 subscription on the app's own did topic, where device replies arrive. A
                // failure here is only printed, and isConnected is still set to true.
                mMqttAndroidClient.subscribe(mTopic, 1);
            } catch (MqttException e) {
                e.printStackTrace();
            }
            isConnected = true;
            //开始发送心跳包
            sendHeartByMqtt();

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            exception.printStackTrace();
            isConnected = false;
            // Re-enters the connect path: if the network checks pass it reconnects at once,
            // otherwise it tries again after 10 s.
            doClientConnectionFirstTime();
            LogUtils.e("断开重新来连接");
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        //初始化MQTT
        initMqtt();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // and therefore initMqtt again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mCountDownTimer is static and shared with queryData, so a pending no-reply timer is
        // cancelled here and no DEVICE_DELETE fires after shutdown.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mRetry != null) {
            mRetry.dispose();
        }
        try {
            // A client that never connected has no paho service bound, and disconnect would throw.
            if (mMqttAndroidClient.isConnected()) {
                mMqttAndroidClient.disconnect();
            }
            // Releases the client's receiver and paho service binding. The static field is then
            // nulled, so later publish calls drop their messages.
            mMqttAndroidClient.unregisterResources();
            mMqttAndroidClient=null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
        LL.e("停止服务");

    }


    private void receiveDeviceStatusChange(String jsonStr) {
        QueryBean bean = mGson.fromJson(jsonStr, QueryBean.class);
        // Only the did is passed on, as text made from the int field: "1938355620" comes out
        // unchanged, but "0042" comes out as "42".
        EventBus.getDefault().post(String.valueOf(bean.getParams().getDid()), "DEVICE_NUMBER_OR_STATUS_CHANGE");
    }

    private void receiveQueryData(String jsonStr) {
        // Any reply with action query cancels the pending timer from queryData, whichever device
        // it came from, so DEVICE_DELETE is not posted.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        QueryBean bean = mGson.fromJson(jsonStr, QueryBean.class);
        EventBus.getDefault().post(bean, "QUERY_DEVICE_STATUS");
    }

    /**
     * The offlen, onlen and onoff replies are all posted under the same QUERY_DEVICE_STATUS tag as
     * a query reply, so one subscriber handles every state change. Unlike receiveQueryData, they
     * leave the timer running.
     */
    private void receiveOfflenData(String jsonStr) {
        QueryBean bean = mGson.fromJson(jsonStr, QueryBean.class);
        EventBus.getDefault().post(bean, "QUERY_DEVICE_STATUS");
    }

    private void receiveOnlenData(String jsonStr) {
        QueryBean bean = mGson.fromJson(jsonStr, QueryBean.class);
        EventBus.getDefault().post(bean, "QUERY_DEVICE_STATUS");
    }

    private void receiveOnOffData(String jsonStr) {
        QueryBean bean = mGson.fromJson(jsonStr, QueryBean.class);
        EventBus.getDefault().post(bean, "QUERY_DEVICE_STATUS");
    }

    private void initMqtt() {
        mTopic = APPDidUtil.getAppDid();
        // The client id joins the heartbeat topic and the did with nothing in between.
        String clientId = heartTopic + mTopic;
        // The broker URI is fixed in code, and a new client object is made on every onCreate.
        mMqttAndroidClient = new MqttAndroidClient(this, "tcp://mqtt.example:61613", clientId);
        // The callback is set before connecting, so connection loss and incoming messages are
        // handled from the first connect on.
        mMqttAndroidClient.setCallback(mMqttCallback);

        mConOpts = new MqttConnectOptions();

        boolean doConnect = true;
        mConOpts.setCleanSession(true);
        // Paho takes both values in seconds: a connect waits up to 60 s, and the keep-alive
        // interval comes from BuildConfig.
        mConOpts.setConnectionTimeout(60);
        mConOpts.setKeepAliveInterval(BuildConfig.MQTT_KEEP_ALIVE_TIME);
        mConOpts.setUserName(BuildConfig.MQTT_USER_NAME);
        mConOpts.setPassword(BuildConfig.MQTT_USER_PASSWORD.toCharArray());
        //连接断开时由服务器发布的遗嘱消息
        String message = "{\"action\":\"applastwill\",\"params\":{\"appdid\":\"" + mTopic + "\"}}";
        try {
            // The broker publishes this applastwill message, at QoS 0 and not retained, on the
            // app's own topic if the client drops without a clean disconnect.
            mConOpts.setWill(mTopic, message.getBytes(), 0, false);
        } catch (Exception e) {
            Log.i("mqtt", "Exception Occured", e);
            // Calling the listener's onFailure also runs its retry path, so
            // doClientConnectionFirstTime is still reached even though doConnect is false.
            iMqttActionListener.onFailure(null, e);
            doConnect = false;
        }

        if (doConnect) {
            isConnected = false;
            doClientConnectionFirstTime();
        }
    }

    /**
     * 第一次创建连接
     */
    private void doClientConnectionFirstTime() {
        // A connect starts only when isConnected is false and both NetworkUtils.isConnected() and
        // Tools.ping() return true. Otherwise the else branch schedules another look in 10 s.
        if (!isConnected && NetworkUtils.isConnected() && Tools.ping()) {
            LL.e("难道是这里0");

            // Set before connect returns, so a connectionLost or retry arriving in the meantime
            // does not start a second connect; the listener's onFailure resets it.
            isConnected = true;
            try {
                mMqttAndroidClient.connect(mConOpts, null, iMqttActionListener);
            } catch (MqttException e) {
                isConnected = false;
                e.printStackTrace();
            }
            LL.e("难道是这里1");

        } else {
            //10秒后重试
            mRetry = Observable.just(isConnected).delay(10000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean connected) throws Exception {
                            // connected is the value of isConnected captured when the retry was
                            // scheduled, not the value now. A retry scheduled while a connect was
                            // active does nothing; one scheduled while disconnected calls
                            // doClientConnectionFirstTime again on RxJava's computation thread
                            // after 10 s.
                            if (connected == false) {
                                doClientConnectionFirstTime();
                                LogUtils.e("第一次连接服务器失败尝试再是连接");
                            }
                        }
                    });
        }
    }


    /**
     * Shared by queryData, receiveQueryData and onDestroy, so only one query timer exists at a
     * time.
     */
    private static CountDownTimer mCountDownTimer;

    /**
     * Publishes at QoS 0, not retained. Every exception, including the one thrown here for a null
     * client, is swallowed, so a message sent before the service has built its client, or after
     * onDestroy, is lost without notice.
     */
    public static void publish(String topic, String msg) {
        try {
            if (mMqttAndroidClient == null)
                throw new Exception("这是一个空值");
            LogUtils.e("发送指令~~topic--" + topic + "--msg--" + msg);
            mMqttAndroidClient.publish(topic, msg.getBytes(), 0, false);
        } catch (Exception e) {
            //发送失败时忽略
        }
    }

    public void sendHeartByMqtt() {
        LogUtils.e("通过MQTT发送心跳~~~");
        String heartMsg = "{\"action\":\"appheart\",\"params\":{\"appdid\":\"uuid\"}}";
        // The uuid placeholder is replaced by the did, so a did of abc12 gives
        // {"action":"appheart","params":{"appdid":"abc12"}}.
        heartMsg = heartMsg.replace("uuid", APPDidUtil.getAppDid());
        LL.json(heartMsg);
        publish(heartTopic, heartMsg);
    }

    public static void closeOrOpenDevice(String deviceDid, final Context context) {
        // startService only schedules the start 200 ms later, so the publish below goes out only
        // if the client already exists.
        startService(context);
        // The onoff command carries an empty params array and is published on the device's did
        // topic.
        String msg = " {\"action\":\"onoff\",\"params\":[]}";
        publish(deviceDid, msg);
    }

    public static void setDelayCloseOrOpenDeviceTime(int time, boolean delayClose,
                                                     String deviceDid, final Context context) {
        startService(context);
        JSONObject object = new JSONObject();
        JSONObject parmsObject = new JSONObject();
        if (delayClose) {
            try {
                // delayClose true sends action offlen with offdlen, and false sends onlen with
                // ondlen. For example, time 3600 with delayClose true gives
                // {"action":"offlen","params":{"offdlen":3600}}.
                object.accumulate("action", ACTION_OFFLEN);
                // params is added before its field is filled. org.json keeps a reference to
                // parmsObject, so the entry added next still appears in the string built below.
                object.accumulate("params", parmsObject);
                parmsObject.accumulate("offdlen", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.accumulate("action", ACTION_ONLEN);
                object.accumulate("params", parmsObject);
                parmsObject.accumulate("ondlen", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String str = object.toString();
        LL.json(str);
        publish(deviceDid, str);
    }

    public static void queryData(final String deviceDid, final Context context) {
        startService(context);
        // Only the last query's timer is kept, so the one before is cancelled first.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs 10000 ms in total with 1000 ms ticks; the ticks do nothing and only onFinish
        // matters. CountDownTimer posts through a Handler, so queryData must be called on a thread
        // with a Looper, such as the main thread.
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If no query reply cancels the timer within 10 s, the device did is posted under
                // DEVICE_DELETE; an empty did posts nothing.
                if (!TextUtils.isEmpty(deviceDid))
                    EventBus.getDefault().post(deviceDid, "DEVICE_DELETE");
            }
        };
        mCountDownTimer.start();
        String message = "{\"action\":\"query\",\"params\":{\"appdid\":\"uuid\"}}";
        // The app's did replaces the uuid placeholder, as in sendHeartByMqtt.
        message = message.replace("uuid", APPDidUtil.getAppDid());
        publish(deviceDid, message);
    }

    //开启指令去连接mqtt 服务器
    public static void startService(final Context context) {

        // The check and start run on an io thread 200 ms after the call and return nothing to the
        // caller, so a helper's publish on a fresh start happens before the service has built its
        // client.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // The running-service check compares this fully qualified class name,
                        // which must be updated if the class is moved or renamed.
                        if (!ServiceUtils.isServiceRunning("solrorix.com.wifi.smartsocket.mqtt.MqttReceiveService"))
                            context.startService(new Intent(context, MqttReceiveService.class));
                    }
                });
    }
}
