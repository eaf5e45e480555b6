/*
 * Shows the user's devices in a three-column grid, opening a device on tap and offering deletion
 * on long press. The list first comes from the Serializable intent extra written by getIntent and
 * is replaced whenever a GET_DEVICE_LIST event arrives, while DEVICE_NAME_CHANGE events rename one
 * row. mSelectedPosition and mDeviceDid record the row last tapped or long-pressed, and delete,
 * devcieNumberChange and onDeviceNameChange all act on that pair. A successful delete removes the
 * row locally and posts the did on the event bus under DEVICE_NUMBER_OR_STATUS_CHANGE. The
 * @Subscriber methods receive events only between registration in onCreate and unregistration in
 * onDestroy.
 */
package solrorix.com.wifi.smartsocket.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.LL;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.control.adapter.AllDeviceAdapter;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.widget.IosDialog;

public class MyDevicesActivity extends BaseActivity {


    @BindView(R.id.rl_device)
    RecyclerView mRecyclerView;
    /**
     * Extra key shared by getIntent, which writes the list, and initView, which reads it back.
     */
    private static final String DEVICE_DATA = "device_data";
    private List<DidBean.ParamsBean> mDeviceInfoList;
    private AllDeviceAdapter mAdapter;
    /**
     * Index of the row last tapped or long-pressed, set before the detail screen or the delete
     * dialog opens and kept when the list is replaced by an event.
     */
    private int mSelectedPosition;
    /**
     * did of the selected row, captured at selection time; delete sends this value and its success
     * callback passes the same value on.
     */
    private String mDeviceDid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the content view is set and unregistered in onDestroy, so events
        // posted after this activity is destroyed no longer reach it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_all_member);
        mBind = ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        setTitle(getResources().getString(R.string.my_device));
        getTitleView().setLeftTitleImageButton(R.mipmap.return_green, R.drawable.bg_white);
        // Unchecked cast of whatever getIntent stored under DEVICE_DATA.
        mDeviceInfoList = (List<DidBean.ParamsBean>) getIntent().getSerializableExtra(DEVICE_DATA);
        // Three device tiles per grid row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new AllDeviceAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new AllDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(DidBean.ParamsBean deviceInfo, View view, int position) {
                // the item after the last device opens the add-device flow
                if (mDeviceInfoList.size() == position) {
                    startActivity(SetWIFIActivity.getIntent(getBaseContext(), "search"));
                } else {
                    // Remembered so that a later DEVICE_NAME_CHANGE event renames this row.
                    mSelectedPosition = position;
                    mDeviceDid = mDeviceInfoList.get(position).getDid();
                    startActivity(MyDeviceActivity.getIntent(getBaseContext(), deviceInfo));
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Records the row before the dialog opens, so showNoticeDialog reads its name and
                // delete sends its did.
                mSelectedPosition = position;
                mDeviceDid = mDeviceInfoList.get(position).getDid();
                showNoticeDialog();
            }
        });
        mAdapter.setData(mDeviceInfoList);
    }

    /**
     * Only the positive button acts: it shows a progress indicator and starts delete, whose
     * callbacks dismiss that indicator. The negative button's listener is empty.
     */
    private void showNoticeDialog() {
        // Read now: a shorter list may arrive while the dialog is up.
        final String name = mDeviceInfoList.get(mSelectedPosition).getName();
        new IosDialog(this)
                .builder()
                .setTitle(getString(R.string.title_delete_device))
                .setMsg(getString(R.string.whether_you_want_to_delete) + "“" + name + "”")
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress(MyDevicesActivity.this, getString(R.string.delete_ing) + "“" + name + "”");
                        delete();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();

    }


    @Override
    protected void onLeftTitleButtonClick() {
        onBackPressed();
    }

    /**
     * Writes the new name onto the row at mSelectedPosition, which is the device most recently
     * opened, whatever did the bean carries; a shorter list that came since has no such row.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "DEVICE_NAME_CHANGE")
    public void onDeviceNameChange(DidBean.ParamsBean bean) {
        LL.e(bean.getName() + "");
        if (mSelectedPosition < mDeviceInfoList.size()) {
            mDeviceInfoList.get(mSelectedPosition).setName(bean.getName());
            mAdapter.notifyItemChange(mSelectedPosition, bean);
        }
    }


    /**
     * Removes the selected row only while it exists and its did still matches. A list replaced by
     * GET_DEVICE_LIST in the meantime therefore keeps its rows.
     */
    public void devcieNumberChange(String did) {
        LL.e(did+"    "+ mSelectedPosition);
        if (mSelectedPosition < mDeviceInfoList.size()
                && TextUtils.equals(did, mDeviceInfoList.get(mSelectedPosition).getDid())) {
            mDeviceInfoList.remove(mSelectedPosition);
            mAdapter.removeItem(mSelectedPosition);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "GET_DEVICE_LIST")
    public void notifyDeviceListChange(List<DidBean.ParamsBean> deviceInfoList) {
        LL.e(String.valueOf(deviceInfoList.size()));
        // The incoming list replaces the reference wholesale while mSelectedPosition is kept,
        // which is why the handlers above check the index against the current size.
        mDeviceInfoList = deviceInfoList;
        mAdapter.setData(mDeviceInfoList);
    }

    /**
     * intent
     */
    public static Intent getIntent(Context context, List<DidBean.ParamsBean> data) {
        Intent intent = new Intent(context, MyDevicesActivity.class);
        intent.putExtra(DEVICE_DATA, (Serializable) data);
        return intent;
    }


    /**
     * 删除设备
     */
    void delete() {
        // Builds a body of the form {"action":"delete_device","params":{"solrorix":…,"did":…}}; on
        // fresh keys accumulate behaves like put. A JSONException is only printed, and the request
        // below is still made with whatever was accumulated.
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.accumulate("action", "delete_device");
            params.accumulate("solrorix", SocketApplication.solrorix);
            params.accumulate("did", mDeviceDid);
            json.accumulate("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LL.json(json.toString());
        // Asynchronous POST whose response is parsed into BaseNetworkResult; an error code of 0
        // counts as success.
        OkHttpUtils.getInstance().postEnqueue("https://api.socket-service.example/", json.toString(), BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
            @Override
            public void successful(BaseNetworkResult result) {
                if (result.getError() == 0) {
                    // The row is removed here first; the did is then broadcast to other
                    // subscribers, and the progress dialog is dismissed before the success toast.
                    devcieNumberChange(mDeviceDid);
                    EventBus.getDefault().post(mDeviceDid, "DEVICE_NUMBER_OR_STATUS_CHANGE");
                    dismissDialog();
                    showToast(getString(R.string.delete_successful));
                } else {
                    // A non-zero code is routed through failure, so both error paths dismiss the
                    // progress dialog and show the generic network error toast; the code itself
                    // reaches only the log.
                    failure("错误码是：" + result.getError());
                }
            }

            @Override
            public void failure(String errorMsg) {
                LL.e(errorMsg);
                dismissDialog();
                showNetErrorToast();
            }
        });
    }


}
