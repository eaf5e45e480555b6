/*
 * Connects BindingEmailActivity's layout to its field and click handler. The constructor finds
 * et_email and btn_binding under the given root, which defaults to the window's decor view,
 * assigns the EditText to target.etEmail and sends debounced clicks to onViewClicked. unbind
 * clears the field and the listener, and throws if it is called a second time.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class BindingEmailActivity_ViewBinding implements Unbinder {
  private BindingEmailActivity target;

  private View btnBinding;

  @UiThread
  public BindingEmailActivity_ViewBinding(BindingEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingEmailActivity_ViewBinding(final BindingEmailActivity target, View source) {
    this.target = target;

    View view;
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_binding, "method 'onViewClicked'");
    btnBinding = view;
    // The debouncing listener drops rapid repeated taps, so one burst of taps sends only one
    // binding request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the exception above.
    this.target = null;

    target.etEmail = null;

    btnBinding.setOnClickListener(null);
    btnBinding = null;
  }
}
