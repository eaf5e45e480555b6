package solrorix.com.wifi.smartsocket.account;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import solrorix.com.wifi.smartsocket.R;
import standin.CloudServer;
import standin.Phone;
import standin.Stage;

/** What the account tests do on a screen: type, tap and read what it answers. */
final class Ui {
    private Ui() {
    }

    static CloudServer cloud() throws Exception {
        return Stage.start().cloud;
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String title(Activity screen) {
        return text(screen, R.id.title_text);
    }

    /** Taps the view and returns the toast the screen shows for it, or null if none within 10 s. */
    static String toastOnClick(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger's tap on the view; true when the view took it as a click. */
    static boolean tap(View view) {
        long now = SystemClock.uptimeMillis();
        boolean down = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        boolean up = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Phone.idle(0);
        return down && up;
    }

    static void until(Callable<Boolean> done) {
        if (!Phone.idleUntil(done, 10000)) {
            throw new AssertionError("not reached within 10 s");
        }
    }
}
