/*
 * These tests walk the Wi-Fi setup flow. SetWIFIActivity takes the network password and
 * PrepareActivity checks that Wi-Fi is on. SendWiFiDataToDeviceActivity sends the credentials, and
 * the screen then registers or logs in and binds the socket that joined. The flow ends in
 * ControlDeviceActivity, or in NoDeviceActivity if no socket arrives in time. toPrepare walks the
 * first two screens. joined() finds a test's socket by the device's mycheck, which equals
 * Phone.SSID plus the password, so each test uses a nanoTime password. giveBack passes results up
 * the chain of screens started for a result. restore() undoes the Rx hooks and the esptouch.target
 * property that some tests change.
 */
package solrorix.com.wifi.smartsocket.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eric.jar.appdidutil.APPDidUtil;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.LoginActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.Broker;
import standin.CloudServer;
import standin.Phone;
import standin.Stage;

/** The Wi-Fi setup screens: SetWIFIActivity, PrepareActivity, SendWiFiDataToDeviceActivity, NoDeviceActivity. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    /**
     * The property's value when the test object is made; restore() writes it back after each test.
     */
    private final String target = System.getProperty("esptouch.target");
    private CloudServer cloud;

    /**
     * Clears toasts so each test sees only the toasts that it caused.
     */
    @Before
    public void boot() throws Exception {
        cloud = Stage.start().cloud;
        Phone.boot();
        ShadowToast.reset();
    }

    /**
     * RxJavaPlugins.reset() removes the computation scheduler and error handler that some tests
     * install.
     */
    @After
    public void restore() {
        RxJavaPlugins.reset();
        System.setProperty("esptouch.target", target);
    }

    /**
     * Each call builds a new setup screen from the given intent, with or without the "search"
     * extra.
     */
    private static Activity setWifi(Intent intent) {
        return Robolectric.buildActivity(SetWIFIActivity.class, intent).setup().get();
    }

    /**
     * Returns the text of a TextView or an EditText, since an EditText is a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Typing changes the field's text; the space warning follows at once.
     */
    private static void type(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_wifi_password)).setText(password);
    }

    /** Taps; the idle lets the tap-debouncer take the next tap, in this test or the next one. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Phone.idle(0);
    }

    /** The phone hands the child's result to the screen that started it. */
    private static void giveBack(Activity parent, Activity child) {
        // The child's own launch intent stands for the request, so the parent treats the child's
        // result as the answer to it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The saved password is keyed by the network's name, Phone.SSID, and fills the field when the
     * screen opens.
     */
    @Test
    public void fillsTheSavedPasswordWarnsOfASpaceSavesTheNewOneAndMovesOn() {
        PreferenceUtils.setStringPref(Phone.app(), Phone.SSID, "saved-pw");
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        assertEquals("saved-pw", text(set, R.id.et_wifi_password));
        View warning = set.findViewById(R.id.tv_warm_tip);
        // The warning starts INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, warning.getVisibility());

        // "new pw" contains a space, so the warning shows; "new-pw" has none, so it hides again.
        type(set, "new pw");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("The password contains a space", text(set, R.id.tv_warm_tip));
        type(set, "new-pw");
        assertEquals(View.INVISIBLE, warning.getVisibility());

        click(set, R.id.btn_next_step);
        assertTrue(Phone.next(5000) instanceof PrepareActivity);
        // Moving on replaced the saved password with the one typed last.
        assertEquals("new-pw", PreferenceUtils.getStringPref(Phone.app(), Phone.SSID, ""));
    }

    /**
     * Each tap on the check box switches between hidden and plain text.
     */
    @Test
    public void showPasswordShowsTheTypedPasswordAndHidesItAgain() {
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        type(set, "secret");
        EditText password = (EditText) set.findViewById(R.id.et_wifi_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(set, R.id.cb_isshownum);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(set, R.id.cb_isshownum);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void notConnectedSaysSoAndDoesNotMoveOn() {
        // With no Wi-Fi connection, the screen names no network and refuses to move on.
        Phone.wifi(null);
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        assertEquals("The phone is not connected to Wi-Fi", text(set, R.id.tv_wifi_name));
        click(set, R.id.btn_next_step);
        assertEquals("The phone is not connected to Wi-Fi", ShadowToast.getTextOfLatestToast());
        // Only the toast appeared; no screen was started.
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());

        // Wi-Fi on but joined to no network: the platform names it "<unknown ssid>".
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A new WifiInfo carries no network name.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        assertEquals("The phone is not connected to Wi-Fi", text(set, R.id.tv_wifi_name));
        click(set, R.id.btn_next_step);
        // With no network name, the screen again starts nothing.
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void theLoginLinkOpensLogin() {
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        // Opened without "search", the back button is hidden and the login link is shown.
        assertEquals(View.GONE, set.findViewById(R.id.title_left_button).getVisibility());
        click(set, R.id.tv_login);
        assertTrue(Phone.next(5000) instanceof LoginActivity);
    }

    @Test
    public void openedFromSearchItShowsABackButtonInsteadOfTheLoginLink() {
        // The "search" extra swaps the login link for a back button, which closes the screen.
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app(), "search"));
        assertEquals(View.GONE, set.findViewById(R.id.tv_login).getVisibility());
        click(set, R.id.title_left_button);
        assertTrue(set.isFinishing());
    }

    @Test
    public void prepareWithWifiOffSaysSoAndGoesBack() {
        // Prepare is built while Wi-Fi is on, so turning it off checks the test done when the
        // button is tapped.
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        Phone.wifi(null);
        click(prepare, R.id.btn_next_step);
        assertEquals("Please turn on the phone's Wi-Fi", ShadowToast.getTextOfLatestToast());
        assertTrue(prepare.isFinishing());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    /** Types the password on the setup screen and goes on to Prepare; returns {setup, prepare}. */
    private static Activity[] toPrepare(String password) {
        // Each step leaves the tapped screen's next screen to be taken; after Prepare's tap, that
        // is the sending screen.
        Activity set = setWifi(SetWIFIActivity.getIntent(Phone.app()));
        type(set, password);
        click(set, R.id.btn_next_step);
        Activity prepare = Phone.next(5000);
        click(prepare, R.id.btn_next_step);
        return new Activity[]{set, prepare};
    }

    /** The socket that joined the cloud with the phone's Wi-Fi and this password, or null. */
    private CloudServer.Device joined(String password) {
        // A linear search through every device in the cloud; null if none matches.
        for (CloudServer.Device device : cloud.devices()) {
            if ((Phone.SSID + password).equals(device.mycheck)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Runs the whole successful path: sending, binding to a new account, the control screen and
     * closing the screens behind it.
     */
    @Test
    public void theSocketTakesTheWifiAndIsBoundToANewAccountAndShownInControlNamedAfterTheApp() {
        // The nanoTime suffix lets joined() tell this test's socket apart.
        final String password = "pw" + System.nanoTime();
        Activity[] screens = toPrepare(password);
        Activity send = Phone.next(5000);
        assertTrue(send instanceof SendWiFiDataToDeviceActivity);

        // Sending and binding can take up to 30 s before the control screen starts.
        final Activity control = Phone.next(30000);
        assertTrue(control instanceof ControlDeviceActivity);
        // On success the progress reaches "100%".
        assertEquals("100%", text(send, R.id.tvPercent));
        assertTrue(ShadowToast.showedToast("Device bound"));
        CloudServer.Device socket = joined(password);
        // The socket's name on the cloud is "Smart Socket", and it is owned by the kept account,
        // which lists this phone.
        assertEquals("Smart Socket", socket.name);
        assertEquals(PreferenceUtils.getStringPref(Phone.app(), "zzino_id", ""), socket.owner);
        assertTrue(cloud.phones(socket.owner).contains(APPDidUtil.getAppDid()));
        // The control screen loads the name after it opens, so the field is polled.
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(control, R.id.et_device_name).equals("Smart Socket");
            }
        }, 10000));

        // The result goes up: Prepare and the setup screen close behind the control screen.
        giveBack(screens[1], send);
        // Prepare ends with RESULT_OK, which in turn closes the setup screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screens[1]).getResultCode());
        assertTrue(screens[1].isFinishing());
        giveBack(screens[0], screens[1]);
        assertTrue(screens[0].isFinishing());
    }

    /**
     * With an account already logged in, a socket added from the control screen must join that
     * account and leave the old socket with it.
     */
    @Test
    public void aSocketAddedFromTheControlScreenJoinsTheLoggedInAccount() throws Exception {
        String id = cloud.addAccount("adder" + System.nanoTime(), "pw", "");
        String lamp = cloud.joinDevice("lamp" + System.nanoTime());
        cloud.device(lamp).owner = id;
        // The lamp is marked switched on before the control screen opens.
        cloud.device(lamp).sw = 1;
        // Binds this phone to the account, as a login would.
        cloud.bindPhone(APPDidUtil.getAppDid(), id);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);
        SocketApplication.solrorix = id;
        MqttClient other = new MqttClient(Broker.URL, "other-phone", new MemoryPersistence());
        other.connect();
        // A second MQTT client publishes to the lamp's id as the topic; the control screen must
        // show the 5 in "offdlen" as "0h 5min".
        other.publish(lamp, "{\"action\":\"offlen\",\"params\":{\"offdlen\":5}}".getBytes(), 1, false);
        other.disconnect();
        final Activity control = Robolectric.buildActivity(ControlDeviceActivity.class).setup().get();
        // The lamp's state came back from the socket before the search starts.
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(control, R.id.tv_time).equals("Turns off in 0h 5min");
            }
        }, 15000));

        // The title's left button on the control screen opens the setup screen for searching.
        click(control, R.id.title_left_button);
        Activity search = Phone.next(5000);
        String password = "pw" + System.nanoTime();
        type(search, password);
        click(search, R.id.btn_next_step);
        click(Phone.next(5000), R.id.btn_next_step);
        assertTrue(Phone.next(5000) instanceof SendWiFiDataToDeviceActivity);
        assertTrue(Phone.next(30000) instanceof ControlDeviceActivity);
        // The new socket belongs to the logged-in account, and the lamp stays with that account
        // too.
        assertEquals(id, joined(password).owner);
        assertEquals("Smart Socket", joined(password).name);
        assertEquals(id, cloud.device(lamp).owner);
    }

    @Test
    public void withNoSocketInTimeItOpensNoDeviceWhoseButtonClosesIt() {
        // The screen's polling timers run on Rx's computation scheduler: a test clock drives them
        // through the whole time limit at once. No socket listens where the credentials go.
        final TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler gets the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return clock;
            }
        });
        System.setProperty("esptouch.target", "127.0.0.2");
        String password = "pw" + System.nanoTime();
        Activity[] screens = toPrepare(password);
        // Builds the sending screen from the intent that Prepare started, keeping its controller
        // so the screen can be destroyed at the end.
        ActivityController<SendWiFiDataToDeviceActivity> sending = Robolectric.buildActivity(
                SendWiFiDataToDeviceActivity.class, shadowOf(Phone.app()).getNextStartedActivity()).setup();
        Activity send = sending.get();
        // The loop advances the clock one second at a time, up to 120 times. Each tick idles the
        // main thread for 20 ms, and the loop stops as soon as the screen finishes.
        for (int s = 0; s < 120 && !send.isFinishing(); s++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Phone.idle(20);
        }
        assertTrue(send.isFinishing());
        // On timeout the progress stops at "99%", never "100%".
        assertEquals("99%", text(send, R.id.tvPercent));
        Activity none = Phone.next(5000);
        assertTrue(none instanceof NoDeviceActivity);
        assertNull(joined(password));
        giveBack(screens[1], send);
        assertTrue(screens[1].isFinishing());
        giveBack(screens[0], screens[1]);
        // Unlike success, a failed search leaves the setup screen open.
        assertFalse(screens[0].isFinishing());
        // Destroying the screen stops its timers before the next test.
        sending.pause().stop().destroy();

        click(none, R.id.btn_next_step);
        assertTrue(none.isFinishing());
    }

    @Test
    public void aRegisterTheCloudRefusesShowsTheNetworkErrorAndOpensNothing() {
        // The phone still holds an account the cloud no longer has.
        SocketApplication.solrorix = "1";
        // Sending reaches the cloud with that account, and the cloud's refusal must show the
        // network error.
        toPrepare("pw" + System.nanoTime());
        final Activity send = Phone.next(5000);
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Network error, please try again");
            }
        }, 30000));
        // The sending screen stays open, and no next screen starts.
        assertFalse(send.isFinishing());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void aLoginTheCloudRefusesShowsTheNetworkError() {
        // Built with no intent, the screen only serves as the view for a new presenter.
        ActivityController<SendWiFiDataToDeviceActivity> sending = Robolectric.buildActivity(SendWiFiDataToDeviceActivity.class).setup();
        SendWIFIDataActivityPresenter presenter = new SendWIFIDataActivityPresenter();
        presenter.attachView(sending.get());
        presenter.login("424242"); // no such account
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Network error, please try again");
            }
        }, 10000));
        // Destroys the screen so it does not outlive the test.
        sending.pause().stop().destroy();
    }

    @Test
    public void leavingWhileTheFoundSocketsPercentsRunNeitherCrashesNorBinds() {
        final List<Throwable> crashes = new ArrayList<>();
        // Errors that Rx cannot deliver are collected instead of being thrown, so the test can
        // assert that there were none.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                crashes.add(e);
            }
        });
        String password = "pw" + System.nanoTime();
        toPrepare(password);
        ActivityController<SendWiFiDataToDeviceActivity> sending = Robolectric.buildActivity(
                SendWiFiDataToDeviceActivity.class, shadowOf(Phone.app()).getNextStartedActivity()).setup();
        final Activity send = sending.get();
        // The socket is found: the percent counts up by one to 100, then the binding starts.
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends at the first percent that does not end in "0%". For example, "0%"
                // and "10%" keep it waiting, while "1%" ends it.
                return !text(send, R.id.tvPercent).endsWith("0%");
            }
        }, 30000));
        // Tears the screen down while the count is still running.
        sending.pause().stop().destroy();
        // Gives any pending timers and requests 3 s to fire after the screen is gone.
        Phone.idle(3000);
        assertEquals(new ArrayList<Throwable>(), crashes);
        // The socket joined the cloud, but the screen left before binding it, so it has no owner.
        assertNull(joined(password).owner);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }
}
