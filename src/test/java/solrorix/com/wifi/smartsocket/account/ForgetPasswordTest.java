/*
 * Tests ForgetPasswordActivity against a cloud set up fresh before each test. It covers mailing
 * the password for a known email, keeping the button from taking taps until the email is valid,
 * and showing each error the cloud can answer. open() starts the screen directly, while the first
 * test reaches it through the login screen's link.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solrorix.com.wifi.smartsocket.account.Ui.toastOnClick;
import static solrorix.com.wifi.smartsocket.account.Ui.type;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.LoginActivity;
import solrorix.com.wifi.smartsocket.other.ForgetPasswordActivity;
import standin.CloudServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private CloudServer cloud;
    private ForgetPasswordActivity screen;

    @Before
    public void start() throws Exception {
        cloud = Ui.cloud();
    }

    private void open() {
        screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    @Test
    public void aValidEmailGetsThePasswordMailed() {
        // A unique address keeps this account apart from the ones other tests added to the cloud.
        final String email = Ui.unique("forgot") + "@mail.example";
        cloud.addAccount(Ui.unique("forgot"), "pw", email);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        screen = (ForgetPasswordActivity) Phone.next(5000);

        type(screen, R.id.et_binding_email, email);
        // Ui.tap reports whether the button took the tap, and here it must.
        assertTrue(Ui.tap(screen.findViewById(R.id.btn_sure)));
        // The success notice appears only after the cloud answers, so the test waits for a dialog
        // to be showing.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Your password has been sent to your email.",
                ((TextView) notice.findViewById(R.id.tv_normal_msg)).getText().toString());
        // The cloud must have recorded a mail to this address.
        assertTrue(cloud.mails().contains(email));
        notice.findViewById(R.id.btn_normal_positive).performClick();
        // Confirming the notice closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theButtonTakesNoTapWithoutAValidEmail() {
        open();
        type(screen, R.id.et_binding_email, "someone@mail");
        // With an address lacking a suffix the tap is refused; a valid address makes the button
        // clickable again.
        assertFalse(Ui.tap(screen.findViewById(R.id.btn_sure)));
        type(screen, R.id.et_binding_email, "someone@mail.example");
        assertTrue(screen.findViewById(R.id.btn_sure).isClickable());
    }

    @Test
    public void eachGetPasswordErrorIsShown() {
        String refused = Ui.unique("refused") + "@mail.example";
        cloud.addAccount(Ui.unique("forgot"), "pw", refused);
        // This address belongs to an account, but the cloud refuses to mail it.
        cloud.refuseMail(refused);
        String shared = Ui.unique("shared") + "@mail.example";
        cloud.addAccount(Ui.unique("forgot"), "pw", shared);
        // Two accounts share this address, which the screen must report as bad data from the
        // server.
        cloud.addAccount(Ui.unique("forgot"), "pw", shared);
        open();
        type(screen, R.id.et_binding_email, Ui.unique("nobody") + "@mail.example");
        assertEquals("This email is not bound to any account", toastOnClick(screen, R.id.btn_sure)); // -3
        type(screen, R.id.et_binding_email, refused);
        assertEquals("The email could not be sent", toastOnClick(screen, R.id.btn_sure));            // -7
        type(screen, R.id.et_binding_email, shared);
        assertEquals("The server returned bad data", toastOnClick(screen, R.id.btn_sure));           // -1
    }
}
