/*
 * Connects SetPasswordActivity's two password fields to the inflated layout and routes
 * btn_next_step clicks to onSettingPasswordClicked. The one-argument constructor searches the
 * window's decor view. unbind may run only once; it nulls both fields and removes the button's
 * listener.
 */
package solrorix.com.wifi.smartsocket.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  /**
   * The button has no field in the activity; this reference exists so unbind can detach its
   * listener.
   */
  private View viewBtnNextStep;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etVerifyPassword = Utils.findRequiredViewAsType(source, R.id.et_verify_password, "field 'etVerifyPassword'", EditText.class);
    // The layout must contain btn_next_step, or binding throws and names the method it was needed
    // for.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onSettingPasswordClicked'");
    viewBtnNextStep = view;
    // Debouncing drops clicks that arrive while an earlier one is still being handled, so one tap
    // posts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingPasswordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second unbind throws rather than clearing bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.etVerifyPassword = null;

    viewBtnNextStep.setOnClickListener(null);
    viewBtnNextStep = null;
  }
}
