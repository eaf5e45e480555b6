/*
 * Shows one device's scheduled timers, keeps a local database cache of them in step with the
 * server, and lets the user add, edit, delete or enable each one. initView first fills the list
 * from the cache for the device id, then asks TimingPresenter for the server list. queryTimerOk
 * replaces both the cache rows and the in-memory list, which the adapter shares. Deletes and allow
 * changes go through the presenter, and the cache changes only in the matching success callback.
 * Adding or editing opens SettingTimingActivity, and a successful result triggers a fresh query.
 */
package solrorix.com.wifi.smartsocket.timing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.timing.CommandBeanDao;
import solrorix.com.wifi.smartsocket.timing.adapter.TimingAdapter;
import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;
import solrorix.com.wifi.smartsocket.timing.bean.QueryTimerBean;
import solrorix.com.wifi.smartsocket.widget.IosDialog;

/**
 * 定时管理页面
 */

public class TimingActivity extends BaseActivity<TimingPresenter, TimingPresenter.TimingView> implements View.OnClickListener, TimingPresenter.TimingView, Toolbar.OnMenuItemClickListener {

    /**
     * Device id shared by every instance; onCreate sets it from the "did" extra that getIntent
     * puts in, and every local query and server request here reads it.
     */
    private static String sDviceDid;
    /**
     * Request code for both adding and editing; onActivityResult reloads only when a result comes
     * back with this code.
     */
    private int RQ_ADD_TIMER = 100;

    @BindView(R.id.rv_timing)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Rows for the current device in display order. Adapter positions index into this list, so
     * delete and allow changes look rows up here by position.
     */
    private List<CommandBean> mCommandBeanList;
    /**
     * Position of the row last long-pressed. It is kept until the server confirms the delete, and
     * then showDeleteTimerOk removes that index.
     */
    private int mCurrentPosition;

    private TimingAdapter mTimingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        mBind = ButterKnife.bind(this);
        BarUtils.setColor(this, getResources().getColor(R.color.colorPrimary));
        mPresenter = new TimingPresenter();
        // The extra outlives the process, the static field does not.
        sDviceDid = getIntent().getStringExtra("did");
    }


    /**
     * Shows a toast and returns false, so the menu click is not reported as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        showToast("删除你这个狗日的");
        return false;
    }

    @Override
    public void initView() {
        // The base title view is hidden, and the toolbar becomes the action bar with an empty
        // title; its navigation icon routes to onClick.
        getTitleView().setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        List<CommandBean> commandDatas = null;
        try {
            // Cached rows for this device, shown at once before the server answers; a query error
            // leaves commandDatas null.
            commandDatas = SocketApplication.getCommandBeanDao().queryBuilder().where(CommandBeanDao.Properties.Did.eq(sDviceDid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rows shown are the ones delete and allow act on, even if the query fails.
        mCommandBeanList = commandDatas;
        mTimingAdapter = new TimingAdapter(commandDatas, getContext());
        mRecyclerView.setAdapter(mTimingAdapter);
        mTimingAdapter.setListener(new TimingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final CommandBean dataBean) {
                // The add entry (position -1) may carry no bean, so loadDate and the log run only
                // when one is present.
                if (dataBean != null) {
                    dataBean.loadDate();
                    LL.e(dataBean.getTimerId());
                }
                //新增
                if (position == -1) {
                    startActivityForResult(SettingTimingActivity.getIntent(getContext(), sDviceDid), RQ_ADD_TIMER);
                } else {//修改
                    // Editing passes the timer id and the bean, so the settings screen receives
                    // the existing timer.
                    startActivityForResult(SettingTimingActivity.getIntent(getContext(), sDviceDid, dataBean.getTimerId(), dataBean), RQ_ADD_TIMER);
                }

            }

            @Override
            public void onItemLongClick(int position, CommandBean dataBean) {
                // The add entry cannot be deleted.
                if (position == -1) {
                    return;
                }
                // Remembered for showDeleteTimerOk, which runs after the server replies; the timer
                // id is captured now for the confirm button.
                mCurrentPosition = position;
                final String id = dataBean.getTimerId();
                new IosDialog(TimingActivity.this).builder().setTitle(getString(R.string.notice))
                        .setMsg(getString(R.string.timing_a_delete_msg))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the positive button sends the delete; either delete
                                // callback closes this progress dialog.
                                showProgress(TimingActivity.this, getString(R.string.timing_a_delete_timer));
                                mPresenter.deleteTimer(String.valueOf(id));
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
            }

            @Override
            public void onAllowChange(int position, CommandBean dataBean, boolean checked) {
                // The list holds the cached rows until the first queryTimerOk. The in-memory flag
                // changes before the server confirms; the cache changes only in showAllowOk.
                if (mCommandBeanList != null && mCommandBeanList.size() > position && dataBean != null) {
                    mCommandBeanList.get(position).setAllow(checked ? "1" : "0");
                    mPresenter.allowTimer(dataBean.getTimerId(), checked);
                }
            }
        });
        // Server query for this device; its result arrives in queryTimerOk and replaces what the
        // cache showed.
        mPresenter.queryTimer(SocketApplication.solrorix, sDviceDid);
    }


    public static Intent getIntent(Context context, String did) {
        Intent intent = new Intent(context, TimingActivity.class);
        // The id goes into the static field and, for a recreated process, into an extra.
        sDviceDid = did;
        intent.putExtra("did", did);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增或者修改定时之后
        if (requestCode == RQ_ADD_TIMER && resultCode == Activity.RESULT_OK) {
            // Adding or editing changed server data, so the whole list is reloaded rather than
            // patched.
            mPresenter.queryTimer(SocketApplication.solrorix, sDviceDid);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Only the toolbar navigation icon is registered with this listener, so any click here
        // means go back.
        onBackPressed();
    }


    /**
     * 当请求定时成功后的回调
     *
     * @param paramsBeans QueryTimerBean.ParamsBean>
     */
    @Override
    public void queryTimerOk(List<QueryTimerBean.ParamsBean> paramsBeans) {
        // The cached list, or one created here, is reused; the adapter receives the same reference
        // on each refresh.
        if (mCommandBeanList == null) {
            mCommandBeanList = new ArrayList<>();
        }
        mCommandBeanList.clear();
        try {
            // The old cached rows for this device are read and deleted in one transaction before
            // the server rows are inserted, so the cache ends up holding just the server list.
            List<CommandBean> commandDatas = SocketApplication.getCommandBeanDao().queryBuilder().where(CommandBeanDao.Properties.Did.eq(sDviceDid)).list();
            //删除指定数据
            SocketApplication.getCommandBeanDao().deleteInTx(commandDatas);
            Gson gson = new Gson();
            for (int i = 0; i < paramsBeans.size(); i++) {
                // Each timer's command is a JSON string parsed into a CommandBean, which then gets
                // the server id, the device id and the allow flag; the server's order is not kept.
                CommandBean commandData = gson.fromJson(paramsBeans.get(i).getCommand(), CommandBean.class);

                commandData.setTimerId(paramsBeans.get(i).getId());
                //初始化时间
                commandData.initDate();
                commandData.setDid(sDviceDid);
                commandData.setAllow(paramsBeans.get(i).getAllow());
                mCommandBeanList.add(commandData);
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            //升序
            Collections.sort(mCommandBeanList, new Comparator<CommandBean>() {
                @Override
                public int compare(CommandBean o1, CommandBean o2) {
                    // Sorts ascending by hour, then by minute: 08:30 vs 08:05 gives 30 > 5, so
                    // 08:05 comes first, and equal times return 0. A non-numeric hour or minute
                    // throws, lands in the catch below and skips the insert.
                    String h1 = o1.getH();
                    String h2 = o2.getH();
                    int hour1 = Integer.parseInt(h1);
                    int hour2 = Integer.parseInt(h2);
                    //如果小时大小一致，根据分钟大小排序
                    if (hour1 == hour2) {
                        int m1 = Integer.parseInt(o1.getM());
                        int m2 = Integer.parseInt(o2.getM());
                        return m1 > m2 ? 1 : m1 < m2 ? -1 : 0;
                    } else {
                        return hour1 > hour2 ? 1 : -1;
                    }
                }
            });
            // The rebuilt rows go back into the cache in one transaction; the later allow and
            // delete callbacks find them there.
            SocketApplication.getCommandBeanDao().insertInTx(mCommandBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the adapter always gets the list as far as it was
        // filled.
        mTimingAdapter.setData(mCommandBeanList);
    }


    /**
     * 当删除定时任务成功
     */
    @Override
    public void showDeleteTimerOk() {
        dismissDialog();
        try {
            // The row at the remembered position is removed from the cache, then from the list,
            // and the adapter is told which index went.
            SocketApplication.getCommandBeanDao().delete(mCommandBeanList.get(mCurrentPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCommandBeanList.remove(mCurrentPosition);
        mTimingAdapter.notifyAdatperItemRemoved(mCurrentPosition);
    }

    /**
     * 当删除定时任务失败
     */
    @Override
    public void showDeleteTimerError() {
        // The list and the cache stay as they were; only the progress dialog closes.
        dismissDialog();

    }

    /**
     * 当禁用模块更改成功
     */
    @Override
    public void showAllowOk(String id, String allow) {
        CommandBean dataBean = null;
        try {
            // The cached row is found by timer id, not by position, and nothing is updated when no
            // row has that id.
            dataBean = SocketApplication.getCommandBeanDao().queryBuilder().where(CommandBeanDao.Properties.TimerId.eq(id)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataBean != null) {
            dataBean.setAllow(allow);
            SocketApplication.getCommandBeanDao().update(dataBean);
        }
    }

    /**
     * 当禁用模块更改失败
     */
    @Override
    public void showAllowError(String msg) {

    }
}
