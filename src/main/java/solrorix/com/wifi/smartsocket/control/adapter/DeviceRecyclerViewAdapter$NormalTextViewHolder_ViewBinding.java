/*
 * Fills the four view fields of a DeviceRecyclerViewAdapter row holder (icon, name, status and
 * switch text) by looking up their ids in the row view, and nulls them in unbind. unbind may be
 * called only once: it clears its holder reference first, and a repeat call throws
 * IllegalStateException.
 */
package solrorix.com.wifi.smartsocket.control.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import solrorix.com.wifi.smartsocket.R;

public class DeviceRecyclerViewAdapter$NormalTextViewHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerViewAdapter.NormalTextViewHolder target;

  @UiThread
  public DeviceRecyclerViewAdapter$NormalTextViewHolder_ViewBinding(
      DeviceRecyclerViewAdapter.NormalTextViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from item_all_members or the view is not of the
    // given class. The quoted string names the field in the message.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.civ_user_icon, "field 'circleImageView'", CircleImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
    target.tvDeviceSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvDeviceSwitch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecyclerViewAdapter.NormalTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.tvDeviceName = null;
    target.tvDeviceStatus = null;
    target.tvDeviceSwitch = null;
  }
}
