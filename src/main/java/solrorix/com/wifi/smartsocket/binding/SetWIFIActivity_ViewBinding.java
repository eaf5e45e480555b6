/*
 * Connects SetWIFIActivity's annotated fields to views found by id under a source view and routes
 * clicks on the next-step button and the login text to onNextStep and onLogin. Each click passes
 * through a debouncing listener before reaching the activity. unbind reverses all of it: the
 * fields are nulled, both click listeners removed and the target cleared, so a second unbind
 * throws.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class SetWIFIActivity_ViewBinding implements Unbinder {
  private SetWIFIActivity target;

  /**
   * The two clickable views are kept here so unbind can detach their listeners.
   */
  private View view2131296290;

  private View view2131296553;

  @UiThread
  public SetWIFIActivity_ViewBinding(SetWIFIActivity target) {
    // Without an explicit source, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetWIFIActivity_ViewBinding(final SetWIFIActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    target.group = Utils.findRequiredView(source, R.id.cl, "field 'group'");
    target.mEtWifiPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'mEtWifiPassword'", EditText.class);
    target.mCbShowPws = Utils.findRequiredViewAsType(source, R.id.cb_isshownum, "field 'mCbShowPws'", CheckBox.class);
    // One lookup serves both the field and the click handler, so the cast and the listener apply
    // to the same view.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNext' and method 'onNextStep'");
    target.btnNext = Utils.castView(view, R.id.btn_next_step, "field 'btnNext'", Button.class);
    view2131296290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onLogin'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    target.tvWarmTip = Utils.findRequiredViewAsType(source, R.id.tv_warm_tip, "field 'tvWarmTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetWIFIActivity target = this.target;
    // Clearing target below makes unbind one-shot; any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWifiName = null;
    target.group = null;
    target.mEtWifiPassword = null;
    target.mCbShowPws = null;
    target.btnNext = null;
    target.tvLogin = null;
    target.tvWarmTip = null;

    view2131296290.setOnClickListener(null);
    view2131296290 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
