/*
 * Binds crpv, tvPercent and tvCount of SendWiFiDataToDeviceActivity to their views by id and
 * clears them on unbind. Each lookup fails if the view is missing or of another type.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.widget.ColorfulRingProgressView;

public class SendWiFiDataToDeviceActivity_ViewBinding implements Unbinder {
  private SendWiFiDataToDeviceActivity target;

  @UiThread
  public SendWiFiDataToDeviceActivity_ViewBinding(SendWiFiDataToDeviceActivity target) {
    // Looks the views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendWiFiDataToDeviceActivity_ViewBinding(SendWiFiDataToDeviceActivity target, View source
      ) {
    this.target = target;

    target.crpv = Utils.findRequiredViewAsType(source, R.id.crpv, "field 'crpv'", ColorfulRingProgressView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tvPercent, "field 'tvPercent'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendWiFiDataToDeviceActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.crpv = null;
    target.tvPercent = null;
    target.tvCount = null;
  }
}
