/*
 * Drives EchoControlActivity. One test removes an existing Echo binding and checks that the
 * screen, the cloud account and a fresh copy of the screen all agree. The other opens the help
 * page from the detail row.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solrorix.com.wifi.smartsocket.account.Ui.text;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.other.EchoControlActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.CloudServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class EchoTest {

    @Test
    public void showsTheBindingAndRemovesIt() throws Exception {
        final CloudServer cloud = Ui.cloud();
        final String id = SafeTest.keep(cloud, Ui.unique("echo"), "pw", "");
        // The cloud and the stored ECHO_STATE preference get the same value, so the screen opens
        // showing the bound state.
        cloud.setEcho(id, -2);
        PreferenceUtils.setIntPref(Phone.app(), "ECHO_STATE", -2);
        final Activity echo = Robolectric.buildActivity(EchoControlActivity.class).setup().get();
        assertEquals("Echo", Ui.title(echo));
        assertEquals("Bound to Echo", text(echo, R.id.tv_binding_state));

        echo.findViewById(R.id.btn_remove_binding).performClick();
        // Removal is answered asynchronously, and the button turning INVISIBLE marks that it
        // finished.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return echo.findViewById(R.id.btn_remove_binding).getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals("Not bound to Echo", text(echo, R.id.tv_binding_state));
        // The cloud itself must record the removal, not just the screen.
        assertEquals(CloudServer.ECHO_UNBOUND, cloud.account(id).echo);

        // Opened again, the screen shows the state the cloud answered.
        Activity again = Robolectric.buildActivity(EchoControlActivity.class).setup().get();
        assertEquals("Not bound to Echo", text(again, R.id.tv_binding_state));
        // The remove button stays hidden when nothing is bound.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_remove_binding).getVisibility());
    }

    @Test
    public void opensTheEchoHelpPage() {
        Activity echo = Robolectric.buildActivity(EchoControlActivity.class).setup().get();
        echo.findViewById(R.id.ll_echo_detail).performClick();
        // The help screen is the next one started after tapping the detail row, and its texts must
        // include the echo_use_content string.
        Activity help = Phone.next(5000);
        assertEquals("How to use Echo", Ui.title(help));
        assertTrue(Phone.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.echo_use_content)));
    }
}
