package solrorix.com.wifi.smartsocket.control;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.control.adapter.AllDeviceAdapter;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import standin.Phone;

/** MyDevicesActivity (the grid of sockets) and MyDeviceActivity (one socket's page). */
public class DeviceScreensTest extends SocketScreens {

    /**
     * Set by `grid()` and null before it.
     */
    private RecyclerView cells;

    /** The control screen with the account's sockets, then its menu's "my devices". */
    private RecyclerView grid(int sockets) {
        bind();
        control(sockets);
        menu(R.id.tv_more_my_devices);
        cells = (RecyclerView) ((MyDevicesActivity) next()).findViewById(R.id.rl_device);
        return cells;
    }

    private MyDeviceActivity page(int cell) {
        // Tapping a socket's cell icon opens that socket's page, which `next()` returns.
        click(cells.getChildAt(cell).findViewById(R.id.civ_user_icon));
        return (MyDeviceActivity) next();
    }

    private void confirm() {
        // Presses the positive button of the latest dialog, the delete confirmation opened by the
        // step before.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_positive));
    }

    @Test
    public void opensASocketsPageWhoseNewNameIsSentOnTheWayBack() {
        String lamp = socket("Lamp", true);
        String fan = socket("Fan", false);
        grid(2);
        // The third row is the add cell, which has no text.
        assertEquals(asList(asList("Lamp"), asList("Fan", "Offline"), emptyList()), rows(cells));
        MyDeviceActivity page = page(1);
        assertEquals("ID:" + fan, text(page, R.id.tv_device_id));
        assertEquals("Fan", text(page, R.id.et_device_name));
        ((EditText) page.findViewById(R.id.et_device_name)).setText("Heater");
        keyboardClosed(page);
        // The new name is only checked after the back button, while the page is finishing.
        click(page.findViewById(R.id.title_left_button));
        assertTrue(page.isFinishing());
        assertTrue(waitFor(() -> "Heater".equals(stage.cloud.device(fan).name)
                && "Heater".equals(rows(cells).get(1).get(0)) && "Heater".equals(rows(list()).get(1).get(0))));
        assertEquals("Heater", text(screen, R.id.et_device_name));
        assertEquals("Lamp", rows(list()).get(0).get(0));
        assertEquals("Lamp", stage.cloud.device(lamp).name);
    }

    @Test
    public void anEmptiedNameTurnsIntoTheAppsNameAndIsNotSent() {
        String lamp = socket("Lamp", true);
        grid(1);
        MyDeviceActivity page = page(0);
        ((EditText) page.findViewById(R.id.et_device_name)).setText("");
        keyboardClosed(page);
        // The emptied field falls back to "Smart Socket" on the page. Neither the control screen
        // nor the cloud takes that name.
        assertEquals("Smart Socket", text(page, R.id.et_device_name));
        click(page.findViewById(R.id.title_left_button));
        assertTrue(page.isFinishing());
        assertEquals("Lamp", text(screen, R.id.et_device_name));
        assertEquals("Lamp", stage.cloud.device(lamp).name);
    }

    @Test
    public void deletesASocketOnALongPressUnlessTheCloudRefuses() {
        String lamp = socket("Lamp", true);
        String fan = socket("Fan", true);
        grid(2);
        synchronized (stage.cloud) {
            // Clearing the fan's owner makes the cloud refuse its delete, shown as a network
            // error.
            stage.cloud.device(fan).owner = null;
        }
        cells.getChildAt(1).findViewById(R.id.civ_user_icon).performLongClick();
        confirm();
        assertTrue(waitFor(() -> "Network error, please try again".equals(toast())));
        // The failed delete leaves both sockets plus the add cell.
        assertEquals(3, cells.getChildCount());
        cells.getChildAt(0).findViewById(R.id.civ_user_icon).performLongClick();
        confirm();
        assertTrue(waitFor(() -> "Deleted".equals(toast())));
        assertEquals(null, stage.cloud.device(lamp).owner);
        // The fan lost its owner above, so once the lamp is deleted the account has no sockets
        // left. Only the add cell remains, and the control screen's list is empty.
        assertTrue(waitFor(() -> cells.getChildCount() == 1 && list().getChildCount() == 0));
        assertEquals("No device connected", text(screen, R.id.et_device_name));
        Dialog asked = ShadowDialog.getLatestDialog();
        cells.getChildAt(0).findViewById(R.id.civ_user_icon).performLongClick();
        // A long press on the add cell opens no new dialog.
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShorterListWhileADeleteIsPendingLeavesTheDeleteDone() {
        socket("Lamp", true);
        String fan = socket("Fan", true);
        grid(2);
        cells.getChildAt(1).findViewById(R.id.civ_user_icon).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_positive).performClick();
        // An empty list posted under `GET_DEVICE_LIST` while the fan's delete is pending must not
        // stop that delete from finishing.
        EventBus.getDefault().post(new ArrayList<DidBean.ParamsBean>(), "GET_DEVICE_LIST");
        assertTrue(waitFor(() -> "Deleted".equals(toast())));
        assertEquals(null, stage.cloud.device(fan).owner);
    }

    @Test
    public void aNullListEmptiesTheGrid() {
        socket("Lamp", true);
        ((AllDeviceAdapter) grid(1).getAdapter()).setData(null);
        Phone.idle(0);
        assertEquals(1, cells.getChildCount());
    }

    @Test
    public void theAddCellOpensWifiSetup() {
        socket("Lamp", true);
        // With one socket, cell 1 is the add cell.
        click(grid(1).getChildAt(1).findViewById(R.id.civ_user_icon));
        assertTrue(next() instanceof SetWIFIActivity);
    }

    @Test
    public void deletesTheSocketFromItsPageUnlessTheCloudRefuses() {
        String lamp = socket("Lamp", true);
        grid(1);
        MyDeviceActivity page = page(0);
        synchronized (stage.cloud) {
            stage.cloud.device(lamp).owner = null;
        }
        click(page.findViewById(R.id.title_right_button));
        confirm();
        assertTrue(waitFor(() -> "Network error, please try again".equals(toast())));
        assertFalse(page.isFinishing());
        // The refused delete closes the dialog but keeps the page open. Restoring the owner then
        // lets the second try finish the page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (stage.cloud) {
            stage.cloud.device(lamp).owner = account;
        }
        click(page.findViewById(R.id.title_right_button));
        confirm();
        assertTrue(waitFor(page::isFinishing));
        assertEquals(null, stage.cloud.device(lamp).owner);
        assertTrue(waitFor(() -> list().getChildCount() == 0 && cells.getChildCount() == 1));
    }

    @Test
    public void aClosedScreenCancelsItsOwnProgressOnly() {
        socket("Lamp", true);
        grid(1);
        // `opened` holds the control screen at 0, so index 1 is the grid screen opened by
        // `grid()`.
        MyDevicesActivity devices = (MyDevicesActivity) opened.get(1).get();
        Dialog first = devices.showProgress(devices);
        MyDeviceActivity page = page(0);
        Dialog second = page.showProgress(page);
        // Destroying the grid screen dismisses its own progress dialog and leaves the page's
        // dialog showing.
        opened.remove(1).destroy();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void aSocketReplyWithAHexSwitchIsRead() {
        String lamp = socket("Lamp", true);
        String phone = bind();
        control(1);
        int from = replies.size();
        // The switch value arrives as the string `"0x01"` and must be read as status 1.
        publish(phone, "{\"action\":\"query\",\"params\":{\"did\":" + lamp + ",\"switch\":\"0x01\"}}");
        reply(from, r -> r.getParams().getDeviceStatus() == 1);
    }
}
