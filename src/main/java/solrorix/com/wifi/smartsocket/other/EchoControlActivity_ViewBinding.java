/*
 * Connects EchoControlActivity's bound fields and click methods to the views in its layout, and
 * undoes that in unbind. The constructor looks up each required view by id and fails with the
 * quoted description if the view is missing or has the wrong type. It keeps the two clicked views
 * so unbind can clear their listeners.
 */
package solrorix.com.wifi.smartsocket.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solrorix.com.wifi.smartsocket.R;

public class EchoControlActivity_ViewBinding implements Unbinder {
    private EchoControlActivity target;
    private View view2131296405;
    private View view2131296293;

    @UiThread
    public EchoControlActivity_ViewBinding(EchoControlActivity target) {
        // Searches from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EchoControlActivity_ViewBinding(final EchoControlActivity target, View source) {
        this.target = target;

        View view;
        target.tvBindingState = Utils.findRequiredViewAsType(source, R.id.tv_binding_state, "field 'tvBindingState'", TextView.class);
        // btn_remove_binding is looked up once and serves as both the field and the click target.
        view = Utils.findRequiredView(source, R.id.btn_remove_binding, "field 'btnRemoveBinding' and method 'removeBindingState'");
        target.btnRemoveBinding = Utils.castView(view, R.id.btn_remove_binding, "field 'btnRemoveBinding'", Button.class);
        view2131296293 = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // handled the current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeBindingState();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_echo_detail, "method 'viewEcohDetail'");
        this.view2131296405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewEcohDetail();
            }
        });
    }

    @CallSuper
    public void unbind() {
        EchoControlActivity target = this.target;
        // A second unbind throws, so unbind must be called once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvBindingState = null;
            target.btnRemoveBinding = null;
            this.view2131296293.setOnClickListener(null);
            this.view2131296293 = null;
            this.view2131296405.setOnClickListener(null);
            this.view2131296405 = null;
        }
    }
}
