/*
 * Builds a shared screen shell: onCreate inflates a base layout holding a TitleView and a
 * FrameLayout container, and the setContentView overrides place each subclass layout inside that
 * container instead of replacing the window content. Title bar clicks are forwarded to overridable
 * empty hooks, and the title is re-read from the activity label whenever content changes. The
 * presenter comes from getPresenter during onCreate and is attached to this activity in onStart.
 * Toasts, a progress dialog, slide transitions, a click debounce and a locale-change receiver
 * (registered in onCreate, unregistered in onDestroy) are shared by every subclass.
 */
package solrorix.com.wifi.smartsocket.mvp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;
import solrorix.com.wifi.smartsocket.mvp.widget.TitleView;

/**
 * onStart casts this to V before attaching it, so a subclass that supplies a presenter must also
 * implement the matching view type.
 */
public abstract class BaseActivity<T extends BasePresenter, V extends BaseView> extends AppCompatActivity {
    /**
     * When true, startActivity, the two-argument startActivityForResult and onBackPressed apply
     * the push-left slide animations; setting it false keeps the platform default transition.
     */
    public boolean isShow = true;
    /**
     * Assigned by subclasses that bind views; onDestroy unbinds it only when non-null.
     */
    public Unbinder mBind;
    private TitleView mTitleView;
    private FrameLayout mContainer;
    protected T mPresenter;
    /**
     * Time in milliseconds of the last click isFastClick let through; it starts at 0, so the first
     * check always passes.
     */
    private long lastClick;
    /**
     * Created and registered by setLanguageChangeListener during onCreate and unregistered in
     * onDestroy.
     */
    private BaseActivity<T, V>.LocaleChangeReceiver localeChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is set, so this precedes the
        // base layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Calls the superclass directly because this class's own setContentView overrides insert
        // into mContainer, which is still null at this point.
        super.setContentView(R.layout.activity_base_t);
        BarUtils.setColor(this, Color.WHITE, 30);
        mContainer = (FrameLayout) findViewById(R.id.base_container);
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mTitleView.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onLeftTitleButtonClick() {
                BaseActivity.this.onLeftTitleButtonClick();
            }

            @Override
            public void onRightTitleButtonClick() {
                BaseActivity.this.onRightTitleButtonClick();
            }

            @Override
            public void onTitleClick() {
                BaseActivity.this.onTitleClick();
            }
        });
        // Shows the activity label in the title bar before any subclass content exists.
        initTitle();
        // Stays null unless getPresenter is overridden, in which case onStart skips attaching.
        mPresenter = getPresenter();
        setLanguageChangeListener();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate has finished and has normally called setContentView, so
        // initView can look up the subclass views.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The attached check avoids rebuilding the weak reference on every restart while it still
        // points at a live view.
        if(mPresenter != null && !mPresenter.isViewAttached()) {
            mPresenter.attachView((V)this);
        }
    }

    public abstract void initView();

    /**
     * Subclasses override this to supply their presenter; it is called once, from onCreate.
     */
    protected T getPresenter() {
        return null;
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Clearing first means each call replaces the previous subclass layout while the title bar
        // above the container stays in place.
        mContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContainer, true);

        initTitle();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isShow) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void setContentView(View view) {
        mContainer.removeAllViews();
        mContainer.addView(view);

        initTitle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isShow) {
            overridePendingTransition(R.anim.push_left_out, R.anim.push_right_out);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (isShow) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Unlike the overridden two-argument form, this one ignores isShow and animates only when
     * isAnimation is true.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean isAnimation) {
        super.startActivityForResult(intent, requestCode);
        if (isAnimation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContainer.removeAllViews();
        mContainer.addView(view, params);

        initTitle();
    }

    /**
     * First copies getTitle() into the TitleView, then, if this activity's manifest entry declares
     * a label resource (labelRes not 0), sets that resource, which overrides the first call; a
     * NameNotFoundException leaves the first title in place. Finally it paints the parent of the
     * content frame white.
     */
    private void initTitle() {
        setTitle(getTitle());
        try {
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;

            if (labelRes != 0) setTitle(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
        }

        ((View) findViewById(android.R.id.content).getParent()).setBackgroundColor(Color.WHITE);
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public void setTitleContent(View view) {
        mTitleView.setTitleContent(view);
    }

    /**
     * Routes the platform setTitle calls to the custom TitleView, since the window title was
     * removed in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setTitle(title);
    }

    public void setTitleTextSize(int size) {
        mTitleView.setTitleTextSize(size);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTitleColor(color);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setTitle(titleId);
    }

    public void setLeftTitleImageButton(@DrawableRes int iconId, @DrawableRes int backgroundId) {
        mTitleView.setLeftTitleImageButton(iconId, backgroundId);
    }

    public void setRightTitleImageButton(@DrawableRes int iconId, @DrawableRes int backgroundId) {
        mTitleView.setRightTitleImageButton(iconId, backgroundId);
    }

    /**
     * Called through the TitleView listener set in onCreate; empty by default so a subclass
     * overrides only the buttons it uses.
     */
    protected void onLeftTitleButtonClick() {
    }

    protected void onRightTitleButtonClick() {
    }

    protected void onTitleClick() {
    }

    /**
     * One Toast is kept per activity so a new message replaces the text of the current toast
     * instead of creating another.
     */
    private Toast mToast;

    /**
     * Example: two quick calls update the text and duration of the same Toast and show it again,
     * centred on screen each time.
     */
    public void showToast(CharSequence message, int duration) {
        if (mToast != null) {
            mToast.setText(message);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(this, message, duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int stringId) {
        showToast(stringId, Toast.LENGTH_SHORT);
    }

    /**
     * Returns the base context rather than the activity itself.
     */
    public Context getContext() {
        return getBaseContext();
    }

    /**
     * Same reuse as the CharSequence version, with the text taken from a string resource id.
     */
    public void showToast(@StringRes int messageId, int duration) {
        if (mToast != null) {
            mToast.setText(messageId);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(this, messageId, duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * This screen's most recent progress dialog; its onDestroy and dismissDialog act on it.
     */
    private Dialog mDialog;

    /**
     * Builds a top-aligned dialog with a spinning image and stores it in mDialog, overwriting any
     * earlier reference, so dismissDialog and onDestroy reach only the most recent dialog.
     */
    public Dialog showProgress(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.no_title);
        View proDialogView = View.inflate(context, R.layout.dialog_pro, null);
        Animation rotateAni = AnimationUtils.loadAnimation(context, R.anim.progress);
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out.
        rotateAni.setInterpolator(new LinearInterpolator());
        View rotateView = proDialogView.findViewById(R.id.iv_rotate);
        rotateView.startAnimation(rotateAni);
        builder.setView(proDialogView);

        mDialog = builder.create();
        mDialog.getWindow().setGravity(Gravity.TOP);
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and consumes the key; any other key is consumed on its
                // first event but repeat events return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return event.getRepeatCount() == 0;
                }
            }
        };
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return mDialog;
    }

    /**
     * Same as showProgress(Context) except that the message TextView is made visible with the
     * given text.
     */
    public Dialog showProgress(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.no_title);
        View proDialogView = View.inflate(context, R.layout.dialog_pro, null);
        Animation rotateAni = AnimationUtils.loadAnimation(context, R.anim.progress);
        rotateAni.setInterpolator(new LinearInterpolator());
        View rotateView = proDialogView.findViewById(R.id.iv_rotate);
        rotateView.startAnimation(rotateAni);
        TextView tvMsg = (TextView) proDialogView.findViewById(R.id.tv_msg);
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText(text);
        builder.setView(proDialogView);

        mDialog = builder.create();
        mDialog.getWindow().setGravity(Gravity.TOP);
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return event.getRepeatCount() == 0;

                }
            }
        };
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return mDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel also fires any cancel listener, and the reference is cleared after.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        if(mBind != null) {
            mBind.unbind();
        }
        unregisterReceiver(localeChangeReceiver);
    }

    public void dismissDialog() {
        // Dismisses only a visible dialog; the reference is kept, so onDestroy will still cancel
        // it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showNetErrorToast() {
        showToast(getString(R.string.network_error));
    }

    /**
     * Example: with lastClick at 1000, a call at 1200 gives 200 < 300 and returns true without
     * moving lastClick; a call at 1300 gives 300 >= 300, returns false and sets lastClick to 1300.
     */
    public boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastClick >= 300L) {
            this.lastClick = currentTimeMillis;
            return false;
        } else {
            return true;
        }
    }

    // Terminates the process when the system locale changes
    public class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // System.exit ends the whole process, not only this activity.
            System.exit(0);
            finish();
        }
    }

    /**
     * Called from onCreate, so each live activity instance holds its own registered receiver and
     * each receives the locale-change broadcast.
     */
    public void setLanguageChangeListener() {
        localeChangeReceiver = new LocaleChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeChangeReceiver,filter);
    }
}
