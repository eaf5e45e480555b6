/*
 * Connects BindingActivity's views. The constructor finds the list view and the bind button in a
 * root view and sends button clicks to onViewClicked through a debouncing listener; unbind
 * reverses each step.
 */
package solrorix.com.wifi.smartsocket.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  private View view2131296288;

  @UiThread
  public BindingActivity_ViewBinding(BindingActivity target) {
    // Uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the message
    // names the field.
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.lstview_device, "field 'mLvDevice'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_binding, "method 'onViewClicked'");
    view2131296288 = view;
    // A DebouncingOnClickListener drops rapid repeated clicks, so one tap starts one registration.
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
    BindingActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvDevice = null;

    // Removing the listener stops the button from holding a reference to the activity.
    view2131296288.setOnClickListener(null);
    view2131296288 = null;
  }
}
