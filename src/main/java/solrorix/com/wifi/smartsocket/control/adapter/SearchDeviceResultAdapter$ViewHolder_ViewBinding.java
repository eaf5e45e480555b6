/*
 * Binds the name text and the binding checkbox of a SearchDeviceResultAdapter row holder by id,
 * and nulls them in unbind. Each lookup throws if its id is absent or of another type. A second
 * unbind throws IllegalStateException, because the first clears the holder reference.
 */
package solrorix.com.wifi.smartsocket.control.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class SearchDeviceResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchDeviceResultAdapter.ViewHolder target;

  @UiThread
  public SearchDeviceResultAdapter$ViewHolder_ViewBinding(SearchDeviceResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.cbBinding = Utils.findRequiredViewAsType(source, R.id.cb_binding, "field 'cbBinding'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.cbBinding = null;
  }
}
