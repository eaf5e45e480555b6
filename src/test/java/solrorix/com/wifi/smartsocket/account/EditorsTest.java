/*
 * Checks the input rules of EditNameActivity, SetPasswordActivity and BindingEmailActivity against
 * accounts kept on the cloud that Ui.cloud() returns. Most tests type into a field, tap the save
 * or next button and compare the toast that Ui.toastOnClick returns; after a refusal the editor
 * must still be open. Network failures are made either by holding the cloud's lock or by stopping
 * the cloud, and both must leave no progress dialog showing.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solrorix.com.wifi.smartsocket.account.Ui.toastOnClick;
import static solrorix.com.wifi.smartsocket.account.Ui.type;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.binding.BindingEmailActivity;
import solrorix.com.wifi.smartsocket.other.EditNameActivity;
import solrorix.com.wifi.smartsocket.other.SetPasswordActivity;
import standin.CloudServer;
import standin.Phone;

/** What the three editors of the account safety screen refuse. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    @Test
    public void theNameEditorRefusesAnEmptyNameAndATakenOne() throws Exception {
        CloudServer cloud = Ui.cloud();
        // Another account takes this name first, so the name is already in use when the editor's
        // account tries it.
        String taken = Ui.unique("taken");
        cloud.addAccount(taken, "pw", "");
        String name = Ui.unique("mine");
        String id = SafeTest.keep(cloud, name, "pw", "");
        Activity editor = Robolectric.buildActivity(EditNameActivity.class,
                EditNameActivity.getIntent(Phone.app(), true)).setup().get();

        // A name of only spaces counts as empty.
        type(editor, R.id.et_name, "  ");
        assertEquals("The nickname cannot be empty", toastOnClick(editor, R.id.btn_save));
        type(editor, R.id.et_name, taken);
        assertEquals("This name is already in use", toastOnClick(editor, R.id.btn_save));      // -2
        assertFalse(editor.isFinishing());
        // Neither refusal changes the nickname stored on the cloud.
        assertEquals(name, cloud.account(id).nickname);
    }

    @Test
    public void aNameSaveLostOnTheNetworkClosesTheProgressDialog() throws Exception {
        CloudServer cloud = Ui.cloud();
        SafeTest.keep(cloud, Ui.unique("mine"), "pw", "");
        Activity editor = Robolectric.buildActivity(EditNameActivity.class,
                EditNameActivity.getIntent(Phone.app(), true)).setup().get();
        type(editor, R.id.et_name, Ui.unique("new"));
        Dialog progress;
        synchronized (cloud) { // the cloud does not answer: the request times out
            editor.findViewById(R.id.btn_save).performClick();
            // The dialog opened by the click is kept. It must show until the request times out and
            // be closed once the network-error toast has appeared.
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            Phone.idleUntil(() -> ShadowToast.showedToast("Network error, please try again"), 15000);
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void withoutPostingTheNameEditorHandsTheNameBack() {
        // With false the editor does not post the name; it finishes with RESULT_OK and the typed
        // name under NICKNAME.
        Activity editor = Robolectric.buildActivity(EditNameActivity.class,
                EditNameActivity.getIntent(Phone.app(), false)).setup().get();
        type(editor, R.id.et_name, "Kitchen");
        editor.findViewById(R.id.btn_save).performClick();
        Phone.idle(0); // lets the click listener take clicks again
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Kitchen", shadowOf(editor).getResultIntent().getStringExtra(EditNameActivity.NICKNAME));
    }

    @Test
    public void thePasswordEditorRefusesAnEmptyPasswordAndAMismatch() throws Exception {
        Activity editor = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();

        // With both fields empty the emptiness check comes first, and with two different passwords
        // the mismatch check.
        assertEquals("The password cannot be empty", toastOnClick(editor, R.id.btn_next_step));
        type(editor, R.id.et_password, "one");
        type(editor, R.id.et_verify_password, "two");
        assertEquals("The passwords do not match", toastOnClick(editor, R.id.btn_next_step));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theEmailEditorRefusesAnEmptyOrInvalidEmail() throws Exception {
        // The account has password "pw", so the email editor opens without the notice the last
        // test expects.
        SafeTest.keep(Ui.cloud(), Ui.unique("safe"), "pw", "");
        Activity editor = Robolectric.buildActivity(BindingEmailActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("The account cannot be empty", toastOnClick(editor, R.id.btn_binding));
        // An address with no suffix after the domain must get the invalid-email toast, not the
        // empty one.
        type(editor, R.id.et_email, "someone@mail");
        assertEquals("This is not a valid email address, please enter it again",
                toastOnClick(editor, R.id.btn_binding));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theEmailEditorThatCannotReachTheCloudClosesItsProgressAndSaysSo() throws Exception {
        CloudServer cloud = Ui.cloud();
        SafeTest.keep(cloud, Ui.unique("safe"), "pw", "");
        Activity editor = Robolectric.buildActivity(BindingEmailActivity.class).setup().get();
        type(editor, R.id.et_email, "someone@mail.example");
        // The cloud is stopped only around the tap and restarted in finally, so later tests find
        // it running even if the assertion fails.
        cloud.stop();
        try {
            assertEquals("Network error, please try again", toastOnClick(editor, R.id.btn_binding));
        } finally {
            cloud.start();
        }
        // The progress dialog opened by the tap must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoPasswordTheEmailEditorLeadsToSettingOne() throws Exception {
        // An empty password makes the editor show a NormalDialog at once, whose positive button
        // leads to SetPasswordActivity.
        SafeTest.keep(Ui.cloud(), Ui.unique("safe"), "", "");
        Robolectric.buildActivity(BindingEmailActivity.class).setup();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Please set a password before you bind an email address.",
                ((TextView) notice.findViewById(R.id.tv_normal_msg)).getText().toString());
        TextView button = (TextView) notice.findViewById(R.id.btn_normal_positive);
        assertEquals("Set password", button.getText().toString());
        button.performClick();
        // Robolectric records started activities, so the intent can be read without running the
        // next screen.
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
