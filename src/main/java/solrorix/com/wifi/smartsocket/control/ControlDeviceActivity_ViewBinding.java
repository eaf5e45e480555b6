/*
 * Wires the views of a ControlDeviceActivity layout into that activity's fields and routes clicks
 * on five views to its handler methods. The constructor looks up each required view under the
 * given root, casting where a field needs a specific type, and keeps every clicked view so unbind
 * can later remove its listener. Unbind may run once after construction: it clears the activity's
 * fields, removes each listener and drops its own references, so the views no longer hold the
 * activity through the listeners.
 */
package solrorix.com.wifi.smartsocket.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import de.hdodenhof.circleimageview.CircleImageView;

import solrorix.com.wifi.smartsocket.R;

public class ControlDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private ControlDeviceActivity target;

  /**
   * Clicked views are kept only so unbind can remove their listeners.
   */
  private View view2131296317;

  private View view2131296411;

  private View view2131296416;

  private View view2131296403;

  private View view2131296457;

  @UiThread
  public ControlDeviceActivity_ViewBinding(ControlDeviceActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's window, and the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlDeviceActivity_ViewBinding(final ControlDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // message, so a layout missing any of these ids fails here rather than later with a null
    // field.
    target.content = Utils.findRequiredView(source, R.id.content_container, "field 'content'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_device, "field 'mRecyclerView'", RecyclerView.class);
    target.sDelaySetting = Utils.findRequiredViewAsType(source, R.id.s_delay_setting, "field 'sDelaySetting'", SwitchView.class);
    target.llMainTop = Utils.findRequiredView(source, R.id.ll_main_top, "field 'llMainTop'");
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_name, "field 'mRelativeLayout'", RelativeLayout.class);
    // This view is both a field and a click target, so it is found once and then cast to
    // CircleImageView for the field.
    view = Utils.findRequiredView(source, R.id.civ_device_switch, "field 'mCivBgDeviceStatus' and method 'onSwitchDeviceClick'");
    target.mCivBgDeviceStatus = Utils.castView(view, R.id.civ_device_switch, "field 'mCivBgDeviceStatus'", CircleImageView.class);
    view2131296317 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchDeviceClick();
      }
    });
    target.mDelayIocn = Utils.findRequiredViewAsType(source, R.id.icon_time, "field 'mDelayIocn'", CircleImageView.class);
    // ll_left and ll_right share one handler, which gets the clicked view so it can tell the two
    // apart.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onLeftOrRightClick'");
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftOrRightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onLeftOrRightClick'");
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftOrRightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delay, "method 'onTimeClicked'");
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl4, "method 'timingSetting'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timingSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlDeviceActivity target = this.target;
    // A second unbind fails here instead of running on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.mRecyclerView = null;
    target.sDelaySetting = null;
    target.llMainTop = null;
    target.etDeviceName = null;
    target.tvTime = null;
    target.mRelativeLayout = null;
    target.mCivBgDeviceStatus = null;
    target.mDelayIocn = null;

    // Removing the listeners stops the views from referencing the anonymous classes that capture
    // target.
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
