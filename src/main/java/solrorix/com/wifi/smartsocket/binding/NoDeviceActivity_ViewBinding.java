/*
 * Wires btn_next_step in NoDeviceActivity's layout to onNextStep through a debounced click
 * listener, and removes that listener again in unbind. The one-argument constructor binds against
 * the activity window's decor view.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class NoDeviceActivity_ViewBinding implements Unbinder {
  private NoDeviceActivity target;

  private View btnNextStep;

  @UiThread
  public NoDeviceActivity_ViewBinding(NoDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoDeviceActivity_ViewBinding(final NoDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the message names the
    // handler it was meant for.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onNextStep'");
    btnNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDeviceActivity target = this.target;
    // Guards against a second unbind: target was nulled by the first call, so this throws instead
    // of touching the already-cleared button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the button's reference to the activity through the anonymous
    // class.
    btnNextStep.setOnClickListener(null);
    btnNextStep = null;
  }
}
