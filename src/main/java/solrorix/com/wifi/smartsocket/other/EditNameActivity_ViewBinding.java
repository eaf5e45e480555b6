/*
 * Connects EditNameActivity's name field and its save and clear handlers to layout views, and
 * keeps the two clicked views so unbind can detach their listeners. Each lookup fails with the
 * quoted description when the id is missing or, for etName, when the view is not an EditText.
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

public class EditNameActivity_ViewBinding implements Unbinder {
    private EditNameActivity target;
    private View view2131296294;
    private View view2131296388;

    @UiThread
    public EditNameActivity_ViewBinding(EditNameActivity target) {
        // Searches from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
        this.target = target;

        View view;
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);

        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
        this.view2131296294 = view;
        // Debounced, so a second click that arrives before the main thread re-enables the listener
        // is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClearClicked'");
        this.view2131296388 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClicked();
            }
        });
    }

    @CallSuper
    public void unbind() {
        EditNameActivity target = this.target;
        // A second unbind throws. Otherwise unbind clears the target's field and both listeners,
        // so the views no longer point at the activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.etName = null;
            this.view2131296294.setOnClickListener(null);
            this.view2131296294 = null;
            this.view2131296388.setOnClickListener(null);
            this.view2131296388 = null;
        }
    }
}
