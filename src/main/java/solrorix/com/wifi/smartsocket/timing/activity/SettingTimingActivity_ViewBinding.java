/*
 * Connects SettingTimingActivity's @BindView fields and its save handler to views in the inflated
 * layout, and undoes that on unbind. The constructor looks each id up under source and fails with
 * the quoted field description if a view is missing or has the wrong type. unbind clears every
 * field and the save listener so the activity no longer holds the views.
 */
package solrorix.com.wifi.smartsocket.timing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class SettingTimingActivity_ViewBinding implements Unbinder {
  private SettingTimingActivity target;

  private View view7f090026;

  @UiThread
  public SettingTimingActivity_ViewBinding(SettingTimingActivity target) {
    // Searches from the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingTimingActivity_ViewBinding(final SettingTimingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.timepickerview = Utils.findRequiredView(source, R.id.timepicker, "field 'timepickerview'");
    target.checkBox7 = Utils.findRequiredViewAsType(source, R.id.cb_0, "field 'checkBox7'", CheckBox.class);
    target.checkBox1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'checkBox1'", CheckBox.class);
    target.checkBox2 = Utils.findRequiredViewAsType(source, R.id.cb_2, "field 'checkBox2'", CheckBox.class);
    target.checkBox3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'checkBox3'", CheckBox.class);
    target.checkBox4 = Utils.findRequiredViewAsType(source, R.id.cb_4, "field 'checkBox4'", CheckBox.class);
    target.checkBox5 = Utils.findRequiredViewAsType(source, R.id.cb_5, "field 'checkBox5'", CheckBox.class);
    target.checkBox6 = Utils.findRequiredViewAsType(source, R.id.cb_6, "field 'checkBox6'", CheckBox.class);
    target.cbSwitch = Utils.findRequiredViewAsType(source, R.id.cb_switch, "field 'cbSwitch'", CheckBox.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // btn_save is both a field and a click target. It is looked up once, cast for the field and
    // kept in view7f090026 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'saveSetting'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view7f090026 = view;
    // DebouncingOnClickListener drops further clicks until a re-enable it posts to the main thread
    // runs, so a fast double tap calls saveSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingTimingActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.timepickerview = null;
    target.checkBox7 = null;
    target.checkBox1 = null;
    target.checkBox2 = null;
    target.checkBox3 = null;
    target.checkBox4 = null;
    target.checkBox5 = null;
    target.checkBox6 = null;
    target.cbSwitch = null;
    target.tvTip = null;
    target.btnSave = null;

    view7f090026.setOnClickListener(null);
    view7f090026 = null;
  }
}
