package solrorix.com.wifi.smartsocket.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.Phone;
import standin.Stage;

/** What the tests of the socket screens share: a signed-in phone and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class SocketScreens {
    private static final AtomicInteger DID = new AtomicInteger(5300000);
    Stage stage;
    String account;
    ControlDeviceActivity screen;
    final List<QueryBean> replies = new ArrayList<>();
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void boot() throws Exception {
        stage = Stage.start();
        Phone.boot();
        EventBus.getDefault().register(this);
        signIn("", "pw", "");
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    /** The socket replies as the screens get them. */
    @Subscriber(tag = "QUERY_DEVICE_STATUS")
    public void onReply(QueryBean reply) {
        replies.add(reply);
    }

    /** Waits for a socket reply, after the first {@code from} ones, that passes the check. */
    void reply(int from, Predicate<QueryBean> check) {
        assertTrue(waitFor(() -> replies.subList(from, replies.size()).stream().anyMatch(check)));
    }

    /** A new account (each test starts with one) stored as login stores it and WelcomeActivity reads it. */
    void signIn(String nickname, String password, String email) {
        account = stage.cloud.addAccount(nickname, password, email);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", account);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_PASSWORD", password);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_email", email);
        SocketApplication.solrorix = account;
    }

    /** Binds this phone to the account (add_app, as login does); returns the phone's MQTT topic. */
    String bind() {
        new LoginActivityPresenter().bindDevice();
        assertTrue(waitFor(() -> !stage.cloud.phones(account).isEmpty()));
        return stage.cloud.phones(account).get(0);
    }

    /** A new socket of the account; its did. */
    String socket(String name, boolean online) {
        String did = String.valueOf(DID.incrementAndGet());
        stage.cloud.addDevice(did, name, account, online);
        return did;
    }

    /** Opens the control screen; waits for the cloud's list and, with sockets, for a socket's reply. */
    ControlDeviceActivity control(int sockets) {
        screen = open(ControlDeviceActivity.class, ControlDeviceActivity.getIntent(Phone.app()));
        assertTrue(waitFor(() -> list().getChildCount() == sockets
                && (sockets > 0 ? !replies.isEmpty() : text(screen, R.id.et_device_name).length() > 0)));
        return screen;
    }

    RecyclerView list() {
        return (RecyclerView) screen.findViewById(R.id.rl_device);
    }

    /** Taps an entry of the control screen's menu. */
    void menu(int item) {
        Phone.idle(310);
        click(screen.findViewById(R.id.title_right_button));
        click(shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        Phone.idle(0);
        return controller.get();
    }

    /** The screen the app started next, opened as the phone would (its intent parcelled). */
    Activity next() {
        Intent[] intent = new Intent[1];
        assertTrue(waitFor(() -> (intent[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null));
        Parcel parcel = Parcel.obtain();
        intent[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        try {
            return open(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class),
                    Intent.CREATOR.createFromParcel(parcel));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static boolean waitFor(Callable<Boolean> done) {
        return Phone.idleUntil(done, 15000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A message of the cloud's MQTT side on a topic. */
    void publish(String topic, String json) {
        stage.cloud.publish(topic, JsonParser.parseString(json).getAsJsonObject());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of each row of a list of sockets. */
    static List<List<String>> rows(ViewGroup list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Phone.texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The soft keyboard goes away: the window is laid out again. */
    static void keyboardClosed(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        Phone.idle(0);
    }

    static void click(View view) {
        view.performClick();
        Phone.idle(0);
    }
}
