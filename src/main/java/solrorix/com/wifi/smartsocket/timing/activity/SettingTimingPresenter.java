/*
 * Turns the values read from SettingTimingView into add_timer or edit_timer requests, posts them
 * asynchronously through OkHttpUtils and reports the outcome back to the view. addTimer serialises
 * an AddTimerBean with Gson, while editTimer builds the same command fields by hand with org.json.
 * Both expect a QueryTimerBean reply. Every callback checks isViewAttached first, so a reply that
 * arrives after the view has gone is dropped. Both methods read the view's getters right away, so
 * the view must be attached when they are called.
 */
package solrorix.com.wifi.smartsocket.timing.activity;

import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.timing.bean.AddTimerBean;
import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;
import solrorix.com.wifi.smartsocket.timing.bean.QueryTimerBean;

class SettingTimingPresenter extends BasePresenter<SettingTimingPresenter.SettingTimingView>{

    void addTimer() {
        String did = getView().getDid();
        String h = getView().getH();
        String m = getView().getM();
        String z = getView().getZ();
        String sw = getView().getSW();
        List<String> list = getView().getRT();
        AddTimerBean addTimerBean = new AddTimerBean();
        AddTimerBean.ParamBean paramBean = new AddTimerBean.ParamBean();
        // Command fields as the view produces them: H and M as two-digit strings, Z as decimal
        // hours, SW as "1" or "0", and RT as day numbers "1" to "7".
        CommandBean commandBean = new CommandBean(h, m, z, sw, list);
        addTimerBean.setParams(paramBean);
        addTimerBean.setAction("add_timer");
        paramBean.setDid(did);
        // The add request carries the device id and SocketApplication.solrorix; the edit request
        // carries only the timer id.
        paramBean.setSolrorix(SocketApplication.solrorix);
        paramBean.setCommand(commandBean);

        String json = new Gson().toJson(addTimerBean);
         LL.e(json);
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", json, QueryTimerBean.class, new NetCallBack<QueryTimerBean>() {
            @Override
            public void successful(QueryTimerBean result) {
                LL.e(result.getAction());
                if (isViewAttached()){
                    // A reply counts as success only when error is 0. Any other code goes through
                    // this callback's own failure, so the view gets addTimerError("error code N").
                    if (result.getError()==0){
                        getView().addTimerOK();
                    }else {
                        failure("error code" + result.getError());
                    }

                }
            }

            @Override
            public void failure(String msg) {
                if (isViewAttached()){
                    getView().addTimerError(msg);
                }
            }
        });
    }

    void editTimer(String id) {
        String h = getView().getH();
        String m = getView().getM();
        String z = getView().getZ();
        String sw = getView().getSW();
        List<String> list = getView().getRT();
        // params and command are added to their parents before they are filled. org.json keeps the
        // objects themselves, so the keys added later still appear when toString runs. On fresh
        // keys, accumulate behaves like put.
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject command = new JSONObject();
        JSONArray rt = new JSONArray();
        for (String item : list
                ) {
            rt.put(item);
        }

        try {
            json.accumulate("action", "edit_timer");
            json.accumulate("params", params);
            params.accumulate("id", id);
            params.accumulate("command", command);
            command.accumulate("H", h);
            command.accumulate("M", m);
            command.accumulate("RT", rt);
            command.accumulate("SW", sw);
            command.accumulate("Z", z);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.e(json.toString());
        OkHttpUtils.getInstance().postEnqueue("https://smartplug.example/", json.toString(), QueryTimerBean.class, new NetCallBack<QueryTimerBean>() {
            @Override
            public void successful(QueryTimerBean result) {
                LL.e(result.getAction());
                // Unlike addTimer, the reply goes to editTimerOk without a check of its error
                // field.
                if (isViewAttached()) {
                   getView().editTimerOk(result);

                }
            }

            @Override
            public void failure(String msg) {
                if (isViewAttached()){
                    getView().editTimerError(msg);
                }
            }
        });
    }

    /**
     * Contract the activity fulfils: the getters supply the request fields, and the four callbacks
     * receive the results.
     */
    interface SettingTimingView extends BaseView {
        String getH();

        String getM();

        String getSW();

        List<String> getRT();

        String getDid();

        void addTimerOK();

        void addTimerError(String msg);

        void editTimerOk(QueryTimerBean result);

        void editTimerError(String msg);

        String getZ();
    }
}
