/*
 * Binds the holder's itemView field to the rl_item view in its layout and clears it on unbind;
 * ButterKnife.bind in the MyViewHolder constructor creates this binding.
 */
package solrorix.com.wifi.smartsocket.timing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class TimingAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TimingAdapter.MyViewHolder target;

  @UiThread
  public TimingAdapter$MyViewHolder_ViewBinding(TimingAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.itemView = Utils.findRequiredView(source, R.id.rl_item, "field 'itemView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TimingAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
  }
}
