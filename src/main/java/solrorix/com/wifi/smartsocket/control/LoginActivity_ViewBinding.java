/*
 * Binds LoginActivity's name, password and show-password views to its fields and routes taps on
 * the next-step button and the forget-password text to onLoginClicked and onForgetPasswordClicked.
 * Construction finds each id under the given root, throwing if one is absent. Unbind may run once:
 * it clears those fields and removes both listeners.
 */
package solrorix.com.wifi.smartsocket.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Clicked views, kept so unbind can detach their listeners.
   */
  private View view2131296290;

  private View view2131296552;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view root means the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mCbShowPsw = Utils.findRequiredViewAsType(source, R.id.cb_isshownum, "field 'mCbShowPsw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onLoginClicked'");
    view2131296290 = view;
    // Debounced, so a rapid double tap on the login button calls onLoginClicked, and so the
    // presenter's login, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onForgetPasswordClicked'");
    view2131296552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPasswordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Fails on a second unbind rather than clearing a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtPassword = null;
    target.mCbShowPsw = null;

    view2131296290.setOnClickListener(null);
    view2131296290 = null;
    view2131296552.setOnClickListener(null);
    view2131296552 = null;
  }
}
