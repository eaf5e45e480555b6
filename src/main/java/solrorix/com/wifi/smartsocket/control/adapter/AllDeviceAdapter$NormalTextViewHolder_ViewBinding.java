/*
 * Fills the four view fields of an AllDeviceAdapter row holder by looking up their ids in the row
 * view, and clears them again in unbind. The constructor is meant for the UI thread. unbind works
 * only once: it drops its reference to the holder, so a second call finds null and throws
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

public class AllDeviceAdapter$NormalTextViewHolder_ViewBinding implements Unbinder {
  private AllDeviceAdapter.NormalTextViewHolder target;

  @UiThread
  public AllDeviceAdapter$NormalTextViewHolder_ViewBinding(AllDeviceAdapter.NormalTextViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view has
    // another type; the quoted text names the field in that error.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.civ_user_icon, "field 'circleImageView'", CircleImageView.class);
    target.container = Utils.findRequiredView(source, R.id.ll_item, "field 'container'");
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllDeviceAdapter.NormalTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.container = null;
    target.tvDeviceName = null;
    target.tvDeviceStatus = null;
  }
}
