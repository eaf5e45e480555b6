/*
 * These tests cover SafeActivity, the account safety screen. keep() puts an account into the
 * CloudServer and also writes the same preference keys and SocketApplication.solrorix that a login
 * fills in. Each test then builds the screen and reads its rows. For an editor row, the steps run
 * in a fixed order. tapRow clicks the row and takes the intent started for a result. open() checks
 * the editor's class and builds the editor from that intent. After the save tap, back() hands the
 * finished editor's result code and intent to the safety screen. Each editor test then checks both
 * the cloud's account record and the refreshed text on the safety screen.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solrorix.com.wifi.smartsocket.account.Ui.text;
import static solrorix.com.wifi.smartsocket.account.Ui.toastOnClick;
import static solrorix.com.wifi.smartsocket.account.Ui.type;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.binding.BindingEmailActivity;
import solrorix.com.wifi.smartsocket.control.SafeActivity;
import solrorix.com.wifi.smartsocket.other.EditNameActivity;
import solrorix.com.wifi.smartsocket.other.SetPasswordActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.CloudServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {
    /**
     * Set by openSafe(). tapRow and back use it, so openSafe() must run before either of them.
     */
    private SafeActivity safe;

    /** An account as the app keeps it after logging in; password and email may be empty. */
    static String keep(CloudServer cloud, String name, String password, String email) {
        // The cloud makes the account and returns its id, which is written to "zzino_id" and to
        // SocketApplication.solrorix.
        String id = cloud.addAccount(name, password, email);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_name", name);
        // Stores the password exactly as passed; an empty string leaves the account with no
        // password.
        PreferenceUtils.setStringPref(Phone.app(), "zzino_PASSWORD", password);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_email", email);
        SocketApplication.solrorix = id;
        return id;
    }

    /**
     * Each call builds a new screen, which reads the preferences as they are now.
     */
    private void openSafe() {
        safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
    }

    /** Taps a row of the screen and opens the editor it starts, as the phone would. */
    private ShadowActivity.IntentForResult tapRow(int row) {
        // getNextStartedActivityForResult returns what the click started, or null if it started
        // nothing for a result.
        safe.findViewById(row).performClick();
        return shadowOf(safe).getNextStartedActivityForResult();
    }

    /**
     * Asserts the started intent names the expected editor, then builds that editor from the same
     * intent so it sees the extras the screen sent.
     */
    private static Activity open(ShadowActivity.IntentForResult started, Class<? extends Activity> editor) {
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, started.intent).setup().get();
    }

    /** The editor has closed: its result goes back to the safety screen. */
    private void back(ShadowActivity.IntentForResult started, Activity editor) {
        // The editor must have finished, so the result code and intent handed back are final.
        assertTrue(editor.isFinishing());
        shadowOf(safe).receiveResult(started.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    /**
     * Opens the screen twice, first for an account with a password and an email, then for one with
     * neither, and checks the rows each time.
     */
    @Test
    public void showsIdNicknameEmailAndWhetherAPasswordIsSet() throws Exception {
        String name = Ui.unique("safe");
        String id = keep(Ui.cloud(), name, "pw", name + "@mail.example");
        openSafe();
        assertEquals("Account safety", Ui.title(safe));
        assertEquals(id, text(safe, R.id.tv_account_id));
        assertEquals(name, text(safe, R.id.tv_account_name));
        assertEquals(name + "@mail.example", text(safe, R.id.tv_email));
        assertEquals("Set", text(safe, R.id.tv_password_state));

        // An empty email and password make the rows read "Not bound" and "Not set".
        keep(Ui.cloud(), Ui.unique("safe"), "", "");
        openSafe();
        assertEquals("Not bound", text(safe, R.id.tv_email));
        assertEquals("Not set", text(safe, R.id.tv_password_state));
    }

    @Test
    public void theNameEditorSetsTheNicknameAndTheScreenShowsIt() throws Exception {
        CloudServer cloud = Ui.cloud();
        String id = keep(cloud, Ui.unique("old"), "pw", "");
        openSafe();
        // The name row starts EditNameActivity for a result.
        ShadowActivity.IntentForResult started = tapRow(R.id.ll_name);
        Activity editor = open(started, EditNameActivity.class);

        String name = Ui.unique("new");
        type(editor, R.id.et_name, name);
        assertEquals("Name changed", toastOnClick(editor, R.id.btn_save));
        // Until the result is handed back, the safety screen still shows the old name.
        back(started, editor);

        // The save changed the cloud's nickname for the account, and the screen shows it after the
        // result.
        assertEquals(name, cloud.account(id).nickname);
        assertEquals(name, text(safe, R.id.tv_account_name));
    }

    @Test
    public void thePasswordEditorSetsThePasswordAndTheScreenShowsIt() throws Exception {
        CloudServer cloud = Ui.cloud();
        // The account starts with no password, so "Set" afterwards shows the change.
        String id = keep(cloud, Ui.unique("safe"), "", "");
        openSafe();
        ShadowActivity.IntentForResult started = tapRow(R.id.ll_password);
        Activity editor = open(started, SetPasswordActivity.class);

        type(editor, R.id.et_password, "secret");
        type(editor, R.id.et_verify_password, "secret");
        assertEquals("Password set", toastOnClick(editor, R.id.btn_next_step));
        back(started, editor);

        assertEquals("secret", cloud.account(id).password);
        assertEquals("Set", text(safe, R.id.tv_password_state));
    }

    @Test
    public void theEmailEditorBindsTheEmailAndTheScreenShowsIt() throws Exception {
        CloudServer cloud = Ui.cloud();
        // The email starts empty, so the bound address on the screen can only come from the
        // editor's result.
        String id = keep(cloud, Ui.unique("safe"), "pw", "");
        openSafe();
        ShadowActivity.IntentForResult started = tapRow(R.id.ll_email);
        Activity editor = open(started, BindingEmailActivity.class);

        String email = Ui.unique("bound") + "@mail.example";
        type(editor, R.id.et_email, email);
        assertEquals("Email bound", toastOnClick(editor, R.id.btn_binding));
        back(started, editor);

        assertEquals(email, cloud.account(id).email);
        assertEquals(email, text(safe, R.id.tv_email));
    }
}
