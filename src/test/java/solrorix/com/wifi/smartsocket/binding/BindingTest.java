/*
 * The screen gets its sockets as a list of DeviceInfo, and the first one is checked. The first
 * test expects ControlDeviceActivity without a tap, so building the screen starts binding the
 * checked socket at once. Before each test, Stage.start() gives a CloudServer and Phone.boot()
 * prepares the phone. The tests then check the next screen, the toast, the "zzino_id" preference,
 * and the cloud's device owner and phone list. The ids "424242" and "434343" are not joined to the
 * cloud, which refuses them.
 */
package solrorix.com.wifi.smartsocket.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eric.jar.appdidutil.APPDidUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.control.bean.DeviceInfo;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.CloudServer;
import standin.Phone;
import standin.Stage;

/** BindingActivity, opened with the sockets a search found, the picked one checked. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * The server that Stage.start() returns in boot(). Tests join sockets to it, stop and restart
     * it, and read owners from it.
     */
    private CloudServer cloud;

    @Before
    public void boot() throws Exception {
        cloud = Stage.start().cloud;
        Phone.boot();
    }

    /** Opens the screen with the sockets a search found; the first is the proposed (checked) one. */
    private static Activity open(String... dids) {
        // Each did becomes an unchecked DeviceInfo with an empty second field.
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (String did : dids) {
            list.add(new DeviceInfo(did, "", false));
        }
        // list.get(0) needs at least one did; calling open() with none throws.
        list.get(0).setCheck(true);
        return Robolectric.buildActivity(BindingActivity.class, BindingActivity.getIntent(Phone.app(), list)).setup().get();
    }

    @Test
    public void bindsThePickedSocketToANewAccountAndOpensControl() {
        String did = cloud.joinDevice("binding" + System.nanoTime());
        Activity binding = open(did);
        // The bind succeeded without a tap, and Phone.next must return a ControlDeviceActivity
        // within 10 s.
        assertTrue(Phone.next(10000) instanceof ControlDeviceActivity);
        assertTrue(ShadowToast.showedToast("Device bound"));
        assertTrue(binding.isFinishing());
        // The owner the cloud recorded for the socket is the account the app kept in "zzino_id",
        // and that account lists this phone.
        String account = cloud.device(did).owner;
        assertEquals(account, PreferenceUtils.getStringPref(Phone.app(), "zzino_id", ""));
        assertTrue(cloud.phones(account).contains(APPDidUtil.getAppDid()));
    }

    @Test
    public void anotherSocketTickedInsteadOfTheProposedOneIsTheOneBound() {
        String other = cloud.joinDevice("binding" + System.nanoTime());
        Activity binding = open("424242", other, "434343"); // the cloud refuses the proposed one
        ListView list = (ListView) binding.findViewById(R.id.lstview_device);
        // Child 1 is the joined socket; ticking it must untick child 0, so only one socket is
        // checked at a time.
        list.getChildAt(1).findViewById(R.id.cb_binding).performClick();
        // Lets the list redraw before its check boxes are read.
        Phone.idle(0);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_binding)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_binding)).isChecked());

        // The tap binds the ticked socket; its owner must then be the kept account.
        binding.findViewById(R.id.btn_binding).performClick();
        assertTrue(Phone.next(10000) instanceof ControlDeviceActivity);
        assertEquals(PreferenceUtils.getStringPref(Phone.app(), "zzino_id", ""), cloud.device(other).owner);
    }

    @Test
    public void aSocketTheCloudRefusesClosesTheProgressAndOpensNothing() {
        Activity binding = open("424242");
        // Taken straight after open(), the latest dialog is the progress shown for the automatic
        // bind.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }, 10000));
        // A refused socket starts no screen and leaves this screen open.
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        assertFalse(binding.isFinishing());
    }

    /**
     * True if the dialog is hidden within 10 s, false otherwise.
     */
    private static boolean closes(final Dialog progress) {
        return Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }, 10000);
    }

    /**
     * First waits for the screen's own refused bind to finish, then drives a new
     * BindingDevicePresenter attached to the same screen.
     */
    @Test
    public void aLoginTheCloudRefusesOrABindThatCannotReachItClosesTheProgress() throws Exception {
        BindingActivity binding = (BindingActivity) open("424242");
        assertTrue(closes(ShadowDialog.getLatestDialog()));
        BindingDevicePresenter presenter = new BindingDevicePresenter();
        presenter.attachView(binding);

        // Each call is given its own progress dialog, so the test can see whether that call closes
        // it.
        Dialog progress = binding.showProgress(binding);
        presenter.login("424242"); // no such account
        assertTrue(closes(progress));
        assertTrue(ShadowToast.showedToast("Network error, please try again"));

        progress = binding.showProgress(binding);
        // With the cloud stopped, the bind cannot reach it. The finally block restarts the cloud
        // for the tests that follow, even if the wait fails.
        cloud.stop();
        try {
            presenter.bindDevice(APPDidUtil.getAppDid());
            assertTrue(closes(progress));
        } finally {
            cloud.start();
        }
    }
}
