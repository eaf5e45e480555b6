/*
 * Wires btn_next_step in PrepareActivity's layout to onNextStep, with taps debounced, and undoes
 * that wiring in unbind. Binding defaults to the activity's decor view, and the view lookup throws
 * if the button is missing from the inflated layout.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class PrepareActivity_ViewBinding implements Unbinder {
  private PrepareActivity target;

  private View btnNextStep;

  @UiThread
  public PrepareActivity_ViewBinding(PrepareActivity target) {
    // Delegates using the whole window's decor view as the search root, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepareActivity_ViewBinding(final PrepareActivity target, View source) {
    this.target = target;

    View view;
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
    PrepareActivity target = this.target;
    // A repeat call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnNextStep.setOnClickListener(null);
    btnNextStep = null;
  }
}
