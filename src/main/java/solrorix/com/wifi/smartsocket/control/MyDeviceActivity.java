/*
 * Shows one device passed in the launch intent and lets the user rename it or delete it from the
 * account. getIntent stores the device under CURRENT_DEVICE and onCreate reads it back, so the
 * activity is started through getIntent. A text watcher records edits in mDataChange, and on back
 * the edited name is posted on EventBus under DEVICE_NAME_CHANGE. Delete asks for confirmation,
 * posts a delete_device request, and on success posts the device's did under
 * DEVICE_NUMBER_OR_STATUS_CHANGE and finishes.
 */
package solrorix.com.wifi.smartsocket.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.orhanobut.logger.LL;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.widget.IosDialog;

public class MyDeviceActivity extends BaseActivity {

  /**
   * Extra key shared by getIntent and onCreate.
   */
  private static final String CURRENT_DEVICE = "current_device_MyDeviceActivity";
  @BindView(R.id.et_device_name)
  EditText etDeviceName;
  @BindView(R.id.tv_device_id)
  TextView tvDeviceId;
  @BindView(R.id.ll_group_edit_name)
  LinearLayout llGroupEditName;

  private DidBean.ParamsBean mCurrentDevice;
  /**
   * True after any edit to the name field once initDeviceName has finished; cleared again when an
   * empty name is replaced by the default.
   */
  private boolean mDataChange = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_device);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    // Null if the intent lacks this extra; initView and the dialog dereference it.
    mCurrentDevice = (DidBean.ParamsBean) intent.getSerializableExtra(CURRENT_DEVICE);

  }

  @Override
  public void initView() {
    getTitleView().setTitle(getString(R.string.my_device));
    getTitleView().setLeftTitleImageButton(R.drawable.selector_left_return, R.drawable.bg_white);
    getTitleView().setRightTitleImageButton(R.drawable.delete_seletor, R.drawable.bg_white);

    initDeviceName();
    tvDeviceId.setText("ID:" + mCurrentDevice.getDid());
  }

  @Override
  protected void onRightTitleButtonClick() {
    showNoticeDialog();
  }

  private void showNoticeDialog() {
    new IosDialog(this).builder()
        .setTitle(getString(R.string.title_delete_device))
        .setMsg(getString(R.string.whether_you_want_to_delete) + "“" + mCurrentDevice.getName() + "”")
        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The progress text quotes the device name; delete() closes this dialog on both
            // success and failure.
            showProgress(MyDeviceActivity.this,
                MyDeviceActivity.this.getString(R.string.delete_ing) + "“" +
                    mCurrentDevice.getName() + "”");
            delete();
          }
        })
        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
          @Override
          public void onClick(View view) {

          }
        }).show();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // super.onBackPressed only starts finishing, so this still runs; the device object carries the
    // new name to subscribers of DEVICE_NAME_CHANGE.
    if (mDataChange) {
      mCurrentDevice.setName(etDeviceName.getText().toString());
      EventBus.getDefault().post(mCurrentDevice, "DEVICE_NAME_CHANGE");
    }
  }

  private void initDeviceName() {
    etDeviceName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every change sets the flag, including a programmatic setText.
        mDataChange = true;
      }
    });

    String deviceName = mCurrentDevice.getName();
    if (!TextUtils.isEmpty(deviceName)) {
      // This setText fires the watcher above, which is why mDataChange is reset at the end of this
      // method.
      etDeviceName.setText(deviceName);
    }

    // Runs on every layout pass; the keyboard counts as closed when the root height exceeds the
    // visible frame's bottom by at most 200 px, e.g. root 1920 and bottom 1920 gives 0 (closed),
    // bottom 1100 gives 820 (open).
    llGroupEditName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        //判断窗口可见区域大小
        Rect r = new Rect();
        llGroupEditName.getWindowVisibleDisplayFrame(r);
        //屏幕高度与Window可见区域底部之差不超过200时，视为软键盘已隐藏。
        int heightDifference = llGroupEditName.getRootView().getHeight() - r.bottom;
        if (heightDifference <= 200) {
          hideEditText();
        }
      }
    });
    // Undoes the flag set by the initial setText, so opening and leaving without an edit posts
    // nothing.
    mDataChange = false; // 重置mDataChange
  }

  @NonNull
  private void hideEditText() {
    String input = etDeviceName.getText().toString();
    KeyboardUtils.hideSoftInput(etDeviceName);
    if (TextUtils.isEmpty(input)) {
      String defaultName = getString(R.string.app_name);
      // An empty name is replaced by the app name and not counted as a change, so back then posts
      // nothing.
      etDeviceName.setText(defaultName);
      mDataChange = false;
    } else {
      etDeviceName.clearFocus(); // 让EditText失去焦点
    }
  }

  @Override
  protected void onLeftTitleButtonClick() {
    // Routes the title back button through onBackPressed so a renamed device is posted here too.
    onBackPressed();
  }

  public static Intent getIntent(Context context, DidBean.ParamsBean currentDevice) {
    Intent intent = new Intent(context, MyDeviceActivity.class);
    intent.putExtra(CURRENT_DEVICE, currentDevice);
    return intent;

  }

  void delete() {
    JSONObject jsonObject = new JSONObject();
    JSONObject params = new JSONObject();
    try {
      jsonObject.accumulate("action", "delete_device");
      params.accumulate("solrorix", SocketApplication.solrorix);
      params.accumulate("did", mCurrentDevice.getDid());
      jsonObject.accumulate("params", params);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LL.json(jsonObject.toString());
    OkHttpUtils.getInstance().postEnqueue(
        "https://socket-server.example/",
        jsonObject.toString(),
        BaseNetworkResult.class,
        new NetCallBack<BaseNetworkResult>() {
          @Override
          public void successful(BaseNetworkResult response) {
            // Only error 0 counts as deleted; any other code goes to failure, which shows the same
            // network error toast.
            if (response.getError() == 0) {
              dismissDialog();
              // Subscribers to this tag receive the deleted device's did.
              EventBus.getDefault().post(mCurrentDevice.getDid(), "DEVICE_NUMBER_OR_STATUS_CHANGE");
              showToast(getString(R.string.delete_successful));
              finish();
            } else {
              failure("error " + response.getError());
            }
          }

          @Override
          public void failure(String error) {
            dismissDialog();
            showNetErrorToast();
          }
        }
    );
  }
}
