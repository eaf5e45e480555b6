/*
 * Decides, about one second after launch, whether to open device setup or device control. initData
 * reads the stored zzino_id into the shared SocketApplication.solrorix and emits true when it is
 * empty. After a 1000 ms delay it starts SetWIFIActivity for true, or ControlDeviceActivity plus
 * an echo-state request for false, then finishes. getEchoBindingState posts get_amazon_echo for
 * that id and stores the reply's error code in preferences under ECHO_STATE. The subscription is
 * held in mDisposable so onDestroy can cancel it.
 */
package solrorix.com.wifi.smartsocket.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.BarUtils;
import com.orhanobut.logger.LL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Assigned in initData during onCreate, so onDestroy can always dispose it.
     */
    private Disposable mDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        BarUtils.setTranslucentForImageView(this,0,null);
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the delay starts nothing.
        mDisposable.dispose();
    }

    private void initData() {
        // Start time for the elapsed-time log in the subscriber.
        final long timStart = System.currentTimeMillis();
        mDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                //查询该手机是否已经绑定设备
                SocketApplication.solrorix = PreferenceUtils.getStringPref(WelcomeActivity.this.getBaseContext(), "zzino_id", "");
                // Empty is also the default value read, so a missing key and a blank stored id
                // both count as no bound device.
                if (TextUtils.isEmpty(SocketApplication.solrorix)) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                // One value then completion; the subscriber acts once.
                emitter.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isNotBindingDevice) throws Exception {
                        // true means no stored id, so setup comes first.
                        if (isNotBindingDevice) {
                            startActivity(SetWIFIActivity.getIntent(getBaseContext()));
                        } else {
                            startActivity(ControlDeviceActivity.getIntent(getBaseContext()));
                            // Runs after the control screen is started and reads the id just
                            // loaded into SocketApplication.solrorix.
                            getEchoBindingState();
                        }
                        // Logs elapsed milliseconds, which include the 1000 ms delay.
                        Log.e("devlog", (System.currentTimeMillis() - timStart )+" ");
                        // Finishing removes the splash, so back from the next screen does not
                        // return here.
                        finish();
                    }
                });
    }

    /**
     * Fire-and-forget request: the result only updates a stored preference, nothing on screen.
     */
    public void getEchoBindingState() {
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.accumulate("action", "get_amazon_echo");
            jsonObject.accumulate("params", params);

            params.accumulate("solrorix", SocketApplication.solrorix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the request body before it is sent.
        LL.json(jsonObject);
        OkHttpUtils.getInstance().postEnqueue("https://api.example/", jsonObject.toString(),BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult baseNetworkResult) {
                // the server's error code is stored as the echo binding state
                PreferenceUtils.setIntPref(getApplicationContext(),"ECHO_STATE",baseNetworkResult.getError());
                Log.e("devlog-welcomeActivity",baseNetworkResult.getError()+"  successful");
            }

            @Override
            public void failure(String info) {
                // On failure only the log is written; ECHO_STATE keeps its earlier value.
                LL.e(info);
            }
        });
    }


}
