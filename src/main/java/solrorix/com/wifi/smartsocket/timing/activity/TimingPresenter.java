/*
 * Builds the JSON requests for querying, deleting and enabling one device's timers, posts each one
 * asynchronously to the same endpoint, and reports the outcome to the attached TimingView. Every
 * request has the form of an action plus params. A reply with error 0 goes to the view's success
 * method, and any other code is routed through the callback's own failure method. Each callback
 * first checks isViewAttached, so a reply that arrives after the view detaches is dropped.
 */
package solrorix.com.wifi.smartsocket.timing.activity;

import com.orhanobut.logger.LL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.timing.bean.QueryTimerBean;

/**
 * 定时页面完成逻辑处理的地方
 */

class TimingPresenter extends BasePresenter<TimingPresenter.TimingView> {


    /**
     * 查询定时
     */
    void queryTimer(String solrorix, String did) {
        // Request body, e.g. {"action":"query_timer","params":{"solrorix":"…","did":"…"}}. params is
        // added before it is filled; the reference is kept, so later fields still appear in the
        // output.
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // On a fresh object, accumulate acts like put; a repeated key would turn the value
            // into an array.
            json.accumulate("action", "query_timer");
            json.accumulate("params", params);
            params.accumulate("solrorix", solrorix);
            params.accumulate("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(json);
        // postEnqueue returns at once, and the callback below handles the parsed QueryTimerBean.
        OkHttpUtils.getInstance().postEnqueue("https://timer-service.example/", json.toString(), QueryTimerBean.class, new NetCallBack<QueryTimerBean>() {
            @Override
            public void successful(QueryTimerBean bean) {
                if (isViewAttached()) {
                    if (bean.getError() == 0) {
                        List<QueryTimerBean.ParamsBean> params = bean.getParams();
                        getView().queryTimerOk(params);
                    } else {
                        // A non-zero code, for example 3, becomes a message carrying that code and
                        // is passed to failure, which tells the view nothing.
                        failure("错误码--" + bean.getError());
                    }
                }
            }

            @Override
            public void failure(String msg) {
                // A failed query is not reported to the view, which keeps showing what it had.
                isViewAttached();
            }
        });
    }

    /**
     * 删除指定定时
     */
    void deleteTimer(String id) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.accumulate("action", "delete_timer");
            json.accumulate("params", params);
            // The timer id is sent as a string; TimingActivity converts it with String.valueOf.
            params.accumulate("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.e(json.toString());
        // Delete replies are parsed with the same QueryTimerBean type, and only the error field is
        // read.
        OkHttpUtils.getInstance().postEnqueue("https://timer-service.example/", json.toString(), QueryTimerBean.class, new NetCallBack<QueryTimerBean>() {
            @Override
            public void successful(QueryTimerBean result) {
                if (isViewAttached()) {
                    if (result.getError() == 0) {
                        getView().showDeleteTimerOk();
                    } else {
                        // Non-zero codes fall through to failure, so the view gets
                        // showDeleteTimerError in both failure cases and its progress dialog
                        // closes.
                        failure("error code" + result.getError());
                    }

                }
            }

            @Override
            public void failure(String msg) {
                if (isViewAttached()) {
                    getView().showDeleteTimerError();
                }
            }
        });
    }


    /**
     * 改变定时是否禁用模块
     */
    void allowTimer(String id, boolean allow) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        // Sent as "1" or "0", the same strings TimingActivity stores in CommandBean.
        String allows = allow ? "1" : "0";
        try {
            json.accumulate("action", "allow_timer");
            json.accumulate("params", params);
            params.accumulate("id", id);
            params.accumulate("allow", allows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.e(json.toString());
        OkHttpUtils.getInstance().postEnqueue("https://timer-service.example/", json.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult result) {
                if (isViewAttached()) {
                    if (result.getError() == 0) {
                        // id and allows are captured from the call, so the view learns which timer
                        // and which value the server accepted, even if other requests finished in
                        // between.
                        getView().showAllowOk(id, allows);
                    } else {
                        failure("error code" + result.getError());
                    }

                }
            }

            @Override
            public void failure(String msg) {
                if (isViewAttached()) {
                    // Both error codes and network failures reach showAllowError.
                    getView().showAllowError(msg);
                }
            }
        });
    }

    /**
     * Callbacks that the activity implements; each one is invoked only while the view is attached.
     */
    interface TimingView extends BaseView {

        /**
         * 查询定时成功
         */
        void queryTimerOk(List<QueryTimerBean.ParamsBean> paramsBeans);

        /**
         * 删除指定定时成功
         */
        void showDeleteTimerOk();

        /**
         * 删除指定定时失败
         */
        void showDeleteTimerError();

        /**
         * 改变禁用模块成功
         */
        void showAllowOk(String id, String allow);

        /**
         * 改变禁用模块失败
         */
        void showAllowError(String msg);


    }


}
