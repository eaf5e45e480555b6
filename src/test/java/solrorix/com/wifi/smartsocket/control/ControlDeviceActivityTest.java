package solrorix.com.wifi.smartsocket.control;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;
import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.other.AboutActivity;
import solrorix.com.wifi.smartsocket.other.CatActivity;
import solrorix.com.wifi.smartsocket.other.CommonProblemActivity;
import solrorix.com.wifi.smartsocket.other.EchoControlActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.Phone;

public class ControlDeviceActivityTest extends SocketScreens {

    private String name() {
        return text(screen, R.id.et_device_name);
    }

    /**
     * The top bar's background is a `ColorDrawable`, so its colour can be compared with the
     * switch-on and switch-off colours.
     */
    private int topColor() {
        return ((ColorDrawable) screen.findViewById(R.id.ll_main_top).getBackground()).getColor();
    }

    private int color(int id) {
        return screen.getResources().getColor(id);
    }

    private SwitchView delay() {
        return (SwitchView) screen.findViewById(R.id.s_delay_setting);
    }

    /** Taps the selected socket again, which asks it for its state. */
    private void requery() {
        Phone.idle(310);
        click(list().getChildAt(0).findViewById(R.id.civ_user_icon));
    }

    /** Picks a delay of h:min in the time picker (title bar, then wheels: hour, label, minute) and OK. */
    private void pick(int h, int min) {
        click(screen.findViewById(R.id.ll_delay));
        // Uses the most recent dialog, the picker opened by the click on `ll_delay` just above,
        // and takes the first child of its content view as the picker's root.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(h);
        ((NumberPicker) wheels.getChildAt(2)).setValue(min);
        click(((ViewGroup) picker.getChildAt(0)).getChildAt(2));
    }

    @Test
    public void showsTheCachedSocketsFirstThenTheCloudsList() {
        String lamp = socket("Lamp", true);
        // Stores a cached list under the account's `DEVICE_DATA` key naming the lamp "Old lamp".
        // The fan is created after this, so the cache holds only the lamp.
        DidBean cached = new Gson().fromJson("{\"params\":[{\"did\":\"" + lamp
                + "\",\"name\":\"Old lamp\",\"online\":\"1\"}]}", DidBean.class);
        PreferenceUtils.setObjectToShare(Phone.app(), cached, "DEVICE_DATA" + account);
        socket("Fan", false);
        // Stopping at `postCreate` lets the cached name be checked before `resume`. After resume,
        // the cloud's list replaces it with "Lamp" and adds the offline fan.
        ActivityController<ControlDeviceActivity> c = Robolectric.buildActivity(ControlDeviceActivity.class)
                .create().start().postCreate(null);
        opened.add(c);
        screen = c.get();
        assertEquals("Old lamp", name());
        c.resume().visible();
        assertTrue(waitFor(() -> list().getChildCount() == 2));
        assertEquals(asList(asList("Lamp", "Off"), asList("Fan", "Off", "Offline")), rows(list()));
        assertEquals("Lamp", name());
    }

    @Test
    public void aSocketReplyBeforeTheCloudsListIsTakenAndReachesTheOtherSubscribers() {
        String lamp = socket("Lamp", true);
        // Holding the cloud's lock keeps its answer to the list request waiting until the reply
        // has been posted.
        synchronized (stage.cloud) {
            // The cloud holds get_did back, so the screen has no list yet when the reply comes.
            screen = open(ControlDeviceActivity.class, ControlDeviceActivity.getIntent(Phone.app()));
            // As the MQTT receivers hand a socket's reply to the screens.
            EventBus.getDefault().post(new Gson().fromJson("{\"action\":\"query\",\"params\":{\"did\":" + lamp
                    + ",\"switch\":1}}", QueryBean.class), "QUERY_DEVICE_STATUS");
        }
        // The lamp's reply, posted before the screen had any list, must still show up in
        // `replies`, and the list must arrive afterwards.
        reply(0, r -> r.getParams().getDid() == Integer.parseInt(lamp));
        assertTrue(waitFor(() -> list().getChildCount() == 1));
    }

    @Test
    public void selectingAnOfflineSocketShowsItGreyAndItCannotBeSwitched() {
        bind();
        socket("Lamp", true);
        String fan = socket("Fan", false);
        control(2);
        // Row 1 is the fan, created offline, so tapping its icon selects it.
        click(list().getChildAt(1).findViewById(R.id.civ_user_icon));
        assertEquals("Fan", name());
        assertEquals(color(R.color.bg_switch_off), topColor());
        click(screen.findViewById(R.id.civ_device_switch));
        assertEquals("The device is offline", toast());
        // Neither the switch nor the delay toggle acts on an offline socket, so the cloud's switch
        // value stays 0.
        click(delay());
        assertFalse(delay().isOpened());
        assertEquals(0, stage.cloud.device(fan).sw);
    }

    @Test
    public void switchesTheSocketAndShowsWhatTheSocketReplies() {
        bind();
        String lamp = socket("Lamp", true);
        control(1);
        for (int tap = 0; tap < 2; tap++) {
            if (tap == 1) {
                // Switched off elsewhere meanwhile: this tap meant "off" turns it on, as the socket says.
                synchronized (stage.cloud) {
                    stage.cloud.device(lamp).sw = 0;
                }
            }
            // `from` is taken before the tap so that only an `onoff` reply arriving after it is
            // matched.
            int from = replies.size();
            Phone.idle(310);
            click(screen.findViewById(R.id.civ_device_switch));
            reply(from, r -> "onoff".equals(r.getAction()));
            // Both taps end with the socket at 1. The first tap turns it on. The second meant
            // "off", but it finds the socket reset to 0 and turns it on again.
            assertEquals(1, stage.cloud.device(lamp).sw);
            assertEquals(color(R.color.bg_switch_on), topColor());
            assertEquals(asList("Lamp", "On"), rows(list()).get(0));
        }
    }

    @Test
    public void setsAndCancelsADelayAndShowsTheTimeLeft() {
        bind();
        String lamp = socket("Lamp", true);
        control(1);
        pick(0, 1);
        // The lamp is off, so the picked 0:01 delay reads as a delay that turns it on.
        assertEquals("Turns on in 0h 1min", text(screen, R.id.tv_time));
        // Shortening the socket's minute lets the one-minute delay fire within the wait. The
        // `finally` restores 60000 even if an assertion fails.
        stage.socket.setMinuteMs(200);
        try {
            click(delay());
            assertTrue(delay().isOpened());
            assertTrue(waitFor(() -> stage.cloud.device(lamp).sw == 1 && topColor() == color(R.color.bg_switch_on)));
        } finally {
            stage.socket.setMinuteMs(60000);
        }
        // Once the delay has fired, the toggle is closed again.
        assertFalse(delay().isOpened());
        pick(2, 30);
        int from = replies.size();
        click(delay());
        // Re-querying makes the socket report its delay. 2h 30min is 2 × 60 + 30 = 150 minutes,
        // which is the `offtlen` awaited.
        requery();
        reply(from, r -> r.getParams().getOfftlen() == 150);
        assertEquals("Turns off in 2h 30min", text(screen, R.id.tv_time));
        assertTrue(delay().isOpened());
        int picked = replies.size();
        // Picking a new time while the delay is on sends it straight away, with no toggle tap, and
        // 0:45 gives `offtlen` 45.
        pick(0, 45);
        reply(picked, r -> r.getParams().getOfftlen() == 45);
        assertEquals("Turns off in 0h 45min", text(screen, R.id.tv_time));
        int cancelled = replies.size();
        click(delay());
        // The cancelled delay shows 0h 0min at once, before the socket confirms `offdlen` 0 on the
        // next query.
        assertEquals("Turns off in 0h 0min", text(screen, R.id.tv_time));
        requery();
        reply(cancelled, r -> r.getParams().getOffdlen() == 0);
        assertFalse(delay().isOpened());
    }

    @Test
    public void renamesTheSocketInPlaceButNotToAnEmptyName() {
        bind();
        String lamp = socket("Lamp", true);
        control(1);
        EditText name = (EditText) screen.findViewById(R.id.et_device_name);
        name.setText("Desk lamp");
        keyboardClosed(screen);
        assertTrue(waitFor(() -> "Desk lamp".equals(stage.cloud.device(lamp).name)));
        assertEquals("Desk lamp", rows(list()).get(0).get(0));
        // Clearing the name restores the previous one on screen and sends nothing, so the cloud
        // keeps "Desk lamp".
        name.setText("");
        keyboardClosed(screen);
        assertEquals("Desk lamp", name());
        assertEquals("Desk lamp", stage.cloud.device(lamp).name);
    }

    @Test
    public void asksOnceForANameAndPasswordWhenTheAccountHasNeither() {
        // An account with empty name and password makes the screen show the ask dialog.
        signIn("", "", "");
        control(0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_password)).setText("secret");
        // A password alone is refused with a toast, and the dialog stays open for the name.
        click(ask.findViewById(R.id.btn_yes));
        assertEquals("The name cannot be empty", toast());
        assertTrue(ask.isShowing());
        String nick = "ann" + account;
        ((EditText) ask.findViewById(R.id.et_name)).setText(nick);
        click(ask.findViewById(R.id.btn_yes));
        assertFalse(ask.isShowing());
        // The cloud record is updated first. The stored name and the notice flag are then checked
        // locally.
        assertTrue(waitFor(() -> nick.equals(stage.cloud.account(account).nickname)
                && "secret".equals(stage.cloud.account(account).password)));
        assertTrue(waitFor(() -> nick.equals(PreferenceUtils.getStringPref(Phone.app(), "zzino_name", ""))));
        assertTrue(PreferenceUtils.getBooleanPref(Phone.app(), "SHOW_NOTICE_BINDING_EMAIL_SETTING_PASSWORD", false));
    }

    @Test
    public void asksTheSocketAgainWhenTheCloudAnswersTheHeartbeat() {
        String phone = bind();
        String lamp = socket("Lamp", true);
        control(1);
        // The first queries (on connecting, and one a second down the list) are answered first.
        assertTrue(waitFor(() -> replies.size() >= 2));
        // The socket is set to on behind the screen's back, so only a fresh query after the
        // heartbeat can turn the header and row to On.
        synchronized (stage.cloud) {
            stage.cloud.device(lamp).sw = 1;
        }
        publish(phone, "{\"action\":\"appheart\"}");
        assertTrue(waitFor(() -> topColor() == color(R.color.bg_switch_on)));
        assertEquals(asList("Lamp", "On"), rows(list()).get(0));
    }

    @Test
    public void fetchesTheListAgainWhenASocketComesOrGoes() {
        String phone = bind();
        socket("Lamp", true);
        control(1);
        String fan = socket("Fan", true);
        // A `status` message naming the new fan makes the screen fetch the list again, and the fan
        // then appears as row 1.
        publish(phone, "{\"action\":\"status\",\"params\":{\"did\":" + fan + "}}");
        assertTrue(waitFor(() -> list().getChildCount() == 2));
        assertEquals("Fan", rows(list()).get(1).get(0));
    }

    @Test
    public void withNoSocketNothingCanBeSwitchedOrDelayed() {
        // With no socket, the switch, delay toggle, delay row and `ll_right` taps must open no
        // dialog and start no activity.
        control(0);
        assertEquals("No device connected", name());
        click(screen.findViewById(R.id.civ_device_switch));
        click(delay());
        assertFalse(delay().isOpened());
        click(screen.findViewById(R.id.ll_delay));
        click(screen.findViewById(R.id.ll_right));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void opensEachEntryOfTheMenu() {
        control(0);
        // The order of `items` matches the order of the expected screen classes below.
        int[] items = {R.id.tv_more_my_devices, R.id.tv_more_account_safety, R.id.tv_more_echo,
                R.id.tv_more_about, R.id.tv_more_common_problems, R.id.tv_more_cat};
        List<Class<?>> screens = new ArrayList<>();
        for (int item : items) {
            // Each entry goes through the menu, and `next()` takes the activity it started.
            menu(item);
            screens.add(next().getClass());
        }
        assertEquals(asList(MyDevicesActivity.class, SafeActivity.class, EchoControlActivity.class,
                AboutActivity.class, CommonProblemActivity.class, CatActivity.class), screens);
    }

    @Test
    public void logsOutToTheLoginScreenAndBackIn() {
        // `nanoTime` makes the nickname differ from run to run.
        String nick = "ann" + System.nanoTime();
        signIn(nick, "pw", "");
        bind();
        socket("Lamp", true);
        control(1);
        menu(R.id.tv_more_logout);
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(screen.isFinishing());
        // Logout leaves the account with no phones, clears the application's `solrorix` field and
        // empties the stored `zzino_id`.
        assertTrue(stage.cloud.phones(account).isEmpty());
        assertNull(SocketApplication.solrorix);
        assertEquals("", PreferenceUtils.getStringPref(Phone.app(), "zzino_id", null));
        ((EditText) login.findViewById(R.id.et_name)).setText(nick);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        // Signing in again with the same name and password returns to the control screen, where
        // the still-bound lamp reappears.
        click(login.findViewById(R.id.btn_next_step));
        screen = (ControlDeviceActivity) next();
        assertTrue(waitFor(() -> list().getChildCount() == 1));
        assertEquals("Lamp", name());
    }

    @Test
    public void keepsTheAccountWhenTheCloudRefusesTheLogout() {
        control(0);
        menu(R.id.tv_more_logout);
        // Here the cloud answers the logout with data the app rejects, shown as a toast. The
        // account field, the stored id and the open screen all stay as they were.
        assertTrue(waitFor(() -> "The server returned bad data".equals(toast())));
        assertEquals(account, SocketApplication.solrorix);
        assertEquals(account, PreferenceUtils.getStringPref(Phone.app(), "zzino_id", null));
        assertFalse(screen.isFinishing());
    }
}
