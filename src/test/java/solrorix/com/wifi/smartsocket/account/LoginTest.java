/*
 * These tests drive LoginActivity under Robolectric. Each test types a name and password into the
 * screen and taps the next-step button. It then checks the toast, the next screen the app started,
 * and what PreferenceUtils holds. Accounts are added to the CloudServer that Ui.cloud() returns,
 * with names made by Ui.unique so they differ from account to account. open() gets the cloud,
 * boots Phone and only then builds the screen, so every test starts on a freshly set-up login
 * screen.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solrorix.com.wifi.smartsocket.account.Ui.toastOnClick;
import static solrorix.com.wifi.smartsocket.account.Ui.type;

import android.content.Intent;

import com.eric.jar.appdidutil.APPDidUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.LoginActivity;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.CloudServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The server from Ui.cloud(); tests add accounts to it and read back phone bindings.
     */
    private CloudServer cloud;
    /**
     * Built anew before each test by open(); loginAs types into this screen.
     */
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        cloud = Ui.cloud();
        Phone.boot();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns the toast that the tap produced, or null if no toast appeared within
     * Ui.toastOnClick's 10 s wait.
     */
    private String loginAs(String name, String password) {
        type(login, R.id.et_name, name);
        type(login, R.id.et_password, password);
        return toastOnClick(login, R.id.btn_next_step);
    }

    /**
     * Covers the whole successful path: the toast, the next screen, the kept preferences, the
     * phone's binding and the echo value.
     */
    @Test
    public void loginKeepsTheAccountBindsThePhoneFetchesEchoAndOpensControl() throws Exception {
        final String name = Ui.unique("login");
        final String id = cloud.addAccount(name, "pw1", name + "@mail.example");
        // The test expects this same value, -2, to end up in the app's "ECHO_STATE" preference at
        // the end.
        cloud.setEcho(id, -2);

        assertEquals("Logged in", loginAs(name, "pw1"));

        // Takes the intent that the successful login started; it must name ControlDeviceActivity.
        Intent next = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(ControlDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(id, PreferenceUtils.getStringPref(login, "zzino_id", ""));
        assertEquals(name, PreferenceUtils.getStringPref(login, "zzino_name", ""));
        // The kept password is 64 characters long and does not contain "pw1", so the typed text
        // itself is not what is stored.
        String stored = PreferenceUtils.getStringPref(login, "zzino_PASSWORD", "");
        assertEquals(64, stored.length());
        assertFalse(stored.contains("pw1"));
        assertEquals(name + "@mail.example", PreferenceUtils.getStringPref(login, "zzino_email", ""));
        // Binding the phone and fetching the echo value finish after the toast, so both are
        // polled; Ui.until throws an AssertionError after 10 s.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cloud must list this phone's APPDidUtil id for the account.
                return cloud.phones(id).contains(APPDidUtil.getAppDid())
                        && PreferenceUtils.getIntPref(Phone.app(), "ECHO_STATE", 0) == -2;
            }
        });
    }

    @Test
    public void emptyNameOrPasswordIsRefused() {
        // A name of one space is refused like an empty one.
        assertEquals("The account cannot be empty", loginAs(" ", "pw"));
        assertEquals("The password cannot be empty", loginAs("someone", ""));
        // Null shows that neither refused login started a screen.
        assertEquals(null, shadowOf(Phone.app()).getNextStartedActivity());
    }

    /**
     * Each case triggers a different refusal from the cloud, and the test checks the text the
     * screen shows for it.
     */
    @Test
    public void eachLoginErrorOfTheCloudIsShown() {
        String name = Ui.unique("login");
        cloud.addAccount(name, "right", name + "@mail.example");
        String nopass = Ui.unique("nopass");
        // This account has an empty password and an empty email.
        cloud.addAccount(nopass, "", "");

        assertEquals("This user does not exist", loginAs(Ui.unique("nobody"), "x"));      // -9
        assertEquals("Wrong account or password", loginAs(nopass, "x"));                  // -3
        assertEquals("Wrong password", loginAs(name, "wrong"));                           // -10
        // The same account, reached by its email address, gets the same message for a wrong
        // password.
        assertEquals("Wrong password", loginAs(name + "@mail.example", "wrong"));         // -1
        assertEquals(null, shadowOf(Phone.app()).getNextStartedActivity());
    }

    /**
     * Checks that a second OkHttpUtils request failing while the login's answer is still pending
     * does not hide that answer or replace it.
     */
    @Test
    public void theLoginsAnswerReachesItWhenAnotherRequestFailsMeanwhile() throws Exception {
        String name = Ui.unique("login");
        cloud.addAccount(name, "pw1", name + "@mail.example");
        type(login, R.id.et_name, name);
        type(login, R.id.et_password, "pw1");
        ShadowToast.reset();
        login.findViewById(R.id.btn_next_step).performClick();
        Thread.sleep(1500); // the cloud answers; the main thread has not taken it yet
        // This request goes to port 1 on the loopback address, where the test expects it to fail.
        // The callbacks are empty because only the effect on the login matters.
        OkHttpUtils.getInstance().postEnqueue("https://127.0.0.1:1/", "{}", BaseNetworkResult.class,
                new NetCallBack<BaseNetworkResult>() {
                    @Override
                    public void successful(BaseNetworkResult result) {
                    }

                    @Override
                    public void failure(String info) {
                    }
                });
        // Gives the failure time to arrive before the main thread is let to run the pending
        // callbacks.
        Thread.sleep(1500);
        // The first toast to appear must be the login's "Logged in" and not a network error.
        Ui.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
    }
}
