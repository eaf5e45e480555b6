/*
 * Drives the timer list and timer setting screens of one socket under Robolectric against the
 * CloudServer from Stage. Each check compares three things: what the screen shows, what the cloud
 * holds, and what the local CommandBean cache holds. setUp creates a new account with one online
 * socket. seed puts timers on the cloud through OkHttpUtils, as another phone would. open, rows
 * and assertRows wait until the list has settled. timers reads the cloud's timers for this did,
 * and cache re-reads the DAO table. Two tests hold the cloud's monitor in a synchronized block,
 * which keeps the cloud from answering while the screen runs on its cache or times out.
 */
package solrorix.com.wifi.smartsocket.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.bean.BaseNetworkResult;
import solrorix.com.wifi.smartsocket.net.NetCallBack;
import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.timing.activity.SettingTimingActivity;
import solrorix.com.wifi.smartsocket.timing.activity.TimingActivity;
import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;
import standin.CloudServer;
import standin.Phone;
import standin.Stage;

/** The timer screens against the cloud stand-in, each account with one socket of its own. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {
    /**
     * The cloud of this test's Stage. Tests lock its monitor to hold back its answers.
     */
    private CloudServer cloud;
    /**
     * The did of the socket under test. aRefusedAddKeepsTheScreenOpenToTryAgain swaps it for a
     * socket with no account.
     */
    private String did;

    @Before
    public void setUp() throws Exception {
        cloud = Stage.start().cloud;
        Phone.boot();
        String account = cloud.addAccount("timer", "secret", "timer@mail.example");
        // The did is built from this test's account id, so timers() can pick this socket's timers
        // out of everything the cloud holds.
        did = account + "7";
        cloud.addDevice(did, "Lamp", account, true);
        // The screens and seed take the current account from this static.
        SocketApplication.solrorix = account;
    }

    @Test
    public void theListShowsTheCacheAtOnceThenTheCloudsTimersSortedByTime() throws Exception {
        // Seeded out of order (08:40, 07:30, 08:05) so the list has to sort them.
        seed("{\"H\":\"08\",\"M\":\"40\",\"Z\":\"8.0\",\"SW\":\"1\",\"RT\":[\"1\",\"3\"]}");
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"8.0\",\"SW\":\"0\",\"RT\":[]}");
        seed("{\"H\":\"08\",\"M\":\"05\",\"Z\":\"8.0\",\"SW\":\"1\",\"RT\":[\"7\"]}");
        TimingActivity first = open();
        // Each row adds its time, its switch text and its day names, and the add button comes
        // last. RT "1","3" shows as Mon and Wed, and "7" shows as Sun.
        List<String> sorted = Arrays.asList("07:30", "Turn off", "08:05", "Turn on", "Sun",
                "08:40", "Turn on", "Mon", "Wed", "+ Add timer");
        assertEquals(sorted, rows(first));
        // The cache keeps the timers in the same sorted order as the list.
        List<String> cached = new ArrayList<>();
        for (CommandBean bean : cache()) {
            cached.add(bean.getH() + ":" + bean.getM());
        }
        assertEquals(Arrays.asList("07:30", "08:05", "08:40"), cached);

        // This timer is added behind the first screen, so only the cloud knows it until the second
        // screen's query answers.
        seed("{\"H\":\"06\",\"M\":\"00\",\"Z\":\"8.0\",\"SW\":\"1\",\"RT\":[]}");
        TimingActivity second;
        synchronized (cloud) { // the cloud cannot answer yet: the screen shows the cache
            second = Robolectric.buildActivity(TimingActivity.class, TimingActivity.getIntent(Phone.app(), did)).setup().get();
            assertEquals(sorted, Phone.texts(list(second)));
        }
        // Once the lock is released the query answers. 06:00 then sorts first and the cache grows
        // to four entries.
        assertEquals("06:00", rows(second).get(0));
        assertEquals(4, cache().size());
    }

    @Test
    public void addingSendsTheWheelsSwitchDaysAndTimeZoneThenTheListIsFetchedAgain() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into other tests.
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, which the saved command must carry as Z "5.5".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            TimingActivity timing = open();
            // With no timers the only row is the add button, so row 0 opens the setting screen for
            // a new timer.
            list(timing).getChildAt(0).findViewById(R.id.rl_item).performClick();
            Activity setting = Phone.next(5000);
            // Wheel values 9 and 5 are sent zero-padded, as H "09" and M "05".
            wheels(setting, 9, 5);
            ((CheckBox) setting.findViewById(R.id.cb_switch)).setChecked(true);
            ((CheckBox) setting.findViewById(R.id.cb_2)).setChecked(true);
            ((CheckBox) setting.findViewById(R.id.cb_0)).setChecked(true);
            // The switch gives SW "1". Checkboxes cb_2 and cb_0 give RT "2" and "7", shown as Tue
            // and Sun.
            save(timing, setting);
            // The command is compared as a string, so its key order is part of the check.
            assertEquals("{\"H\":\"09\",\"M\":\"05\",\"Z\":\"5.5\",\"SW\":\"1\",\"RT\":[\"2\",\"7\"]}", timers().get(0).command);
            assertRows(timing, "09:05", "Turn on", "Tue", "Sun", "+ Add timer");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The seed's SW "1" with RT 1 and 3 must reappear on the wheels and checkboxes. The edit then
     * changes the time, the switch and one day.
     */
    @Test
    public void editingShowsTheTimerAndSendsTheChangeThenTheListIsFetchedAgain() throws Exception {
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[\"1\",\"3\"]}");
        TimingActivity timing = open();
        list(timing).getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity setting = Phone.next(5000);
        ViewGroup picker = (ViewGroup) setting.findViewById(R.id.timepicker);
        // Picker children 0 and 2 are the hour and minute wheels. Child 1 is not read.
        assertEquals(7, ((NumberPicker) picker.getChildAt(0)).getValue());
        assertEquals(30, ((NumberPicker) picker.getChildAt(2)).getValue());
        CheckBox on = (CheckBox) setting.findViewById(R.id.cb_switch);
        CheckBox monday = (CheckBox) setting.findViewById(R.id.cb_1);
        assertTrue(on.isChecked() && monday.isChecked() && ((CheckBox) setting.findViewById(R.id.cb_3)).isChecked());
        wheels(setting, 21, 45);
        // Unchecking the switch and Monday leaves SW "0" and RT ["3"], shown as Turn off and Wed.
        on.setChecked(false);
        monday.setChecked(false);
        save(timing, setting);
        // Unlike the add, this command comes with its keys in alphabetical order, and the string
        // compare depends on that.
        assertEquals("{\"H\":\"21\",\"M\":\"45\",\"RT\":[\"3\"],\"SW\":\"0\",\"Z\":\"0.0\"}", timers().get(0).command);
        assertRows(timing, "21:45", "Turn off", "Wed", "+ Add timer");
    }

    @Test
    public void aLongPressDeletesTheTimer() throws Exception {
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        seed("{\"H\":\"08\",\"M\":\"00\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        TimingActivity timing = open();
        // The long press opens a confirmation dialog, and its positive button confirms the delete.
        list(timing).getChildAt(0).findViewById(R.id.rl_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_positive).performClick();
        assertRows(timing, "08:00", "Turn on", "+ Add timer");
        assertEquals(1, timers().size());
        // The one cached entry has M "00", so it is the 08:00 timer that was kept.
        assertEquals("00", cache().get(0).getM());
        assertEquals(1, cache().size());
    }

    @Test
    public void aTimerDeletedWhileTheQueryHasFailedLeavesTheListAndTheCache() throws Exception {
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        seed("{\"H\":\"08\",\"M\":\"00\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        // This first screen fills the cache with both timers.
        open();
        TimingActivity timing;
        synchronized (cloud) { // the cloud does not answer: the query times out, the cache stays
            timing = Robolectric.buildActivity(TimingActivity.class, TimingActivity.getIntent(Phone.app(), did)).setup().get();
            // Eleven seconds of looper time pass inside the lock, so the second screen is left
            // with only the cached rows.
            Phone.idle(11000);
        }
        // The delete still reaches the cloud once the lock is gone. List and cache must both end
        // with only 08:00.
        list(timing).getChildAt(0).findViewById(R.id.rl_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_positive).performClick();
        assertRows(timing, "08:00", "Turn on", "+ Add timer");
        assertEquals(1, cache().size());
    }

    @Test
    public void aScreenRecreatedInANewProcessShowsItsSocketsTimers() throws Exception {
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        Intent intent = TimingActivity.getIntent(Phone.app(), did);
        // The screen keeps its did in this static. With the static cleared, its rows can only come
        // from the did carried by the intent.
        Field field = TimingActivity.class.getDeclaredField("sDviceDid");
        field.setAccessible(true);
        field.set(null, null); // a new process starts with the static field unset
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, intent).setup().get();
        assertRows(timing, "07:30", "Turn on", "+ Add timer");
    }

    @Test
    public void theAllowSwitchSendsAllowTimerAndUpdatesTheCachedRow() throws Exception {
        seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        TimingActivity timing = open();
        // sv_timing_swich is the allow switch of a row, and a seeded timer starts allowed.
        CheckBox allow = (CheckBox) list(timing).getChildAt(0).findViewById(R.id.sv_timing_swich);
        assertTrue(allow.isChecked());
        allow.performClick();
        // Waits until the cached row's allow turns "0". The cloud's timer is then checked for the
        // same value.
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(cache().get(0).getAllow());
            }
        }, 5000);
        assertEquals("0", timers().get(0).allow);
        assertEquals("0", cache().get(0).getAllow());
    }

    @Test
    public void aRefusedAddKeepsTheScreenOpenToTryAgain() throws Exception {
        did = did + "0"; // a socket of no account: the cloud refuses timers on it
        // Added with a null account but online, so the screen can still open it.
        cloud.addDevice(did, "Other", null, true);
        TimingActivity timing = open();
        list(timing).getChildAt(0).findViewById(R.id.rl_item).performClick();
        final Activity setting = Phone.next(5000);
        final View save = setting.findViewById(R.id.btn_save);
        // The save button turns unclickable while the request is out. It becomes clickable again
        // after the refusal.
        save.performClick();
        assertFalse(save.isClickable());
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save.isClickable();
            }
        }, 5000));
        // The setting screen stays open and the cloud holds no timer for this did.
        assertFalse(setting.isFinishing());
        assertTrue(timers().isEmpty());
    }

    @Test
    public void aRefusedDeleteOrAllowLeavesTheRowAndTheCache() throws Exception {
        // The id is kept so the timer can be deleted straight on the cloud.
        String id = seed("{\"H\":\"07\",\"M\":\"30\",\"Z\":\"0.0\",\"SW\":\"1\",\"RT\":[]}");
        TimingActivity timing = open();
        call("delete_timer", "{\"id\":\"" + id + "\"}"); // gone from the cloud behind the screen
        View row = list(timing).getChildAt(0);
        ((CheckBox) row.findViewById(R.id.sv_timing_swich)).performClick();
        row.findViewById(R.id.rl_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_positive).performClick();
        // The newest dialog after the confirmation is the progress dialog shown while the requests
        // run.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }, 5000));
        // A short idle lets any change from the refusals reach the list before its texts are read.
        Phone.idle(200);
        assertEquals(Arrays.asList("07:30", "Turn on", "+ Add timer"), Phone.texts(list(timing)));
        assertEquals(1, cache().size());
        // Allow is still "1": the refused allow request did not change the cached row.
        assertEquals("1", cache().get(0).getAllow());
    }

    // ---- helpers ----

    private TimingActivity open() {
        // rows waits here, so the screen is returned only once it already shows the cloud's list.
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, TimingActivity.getIntent(Phone.app(), did)).setup().get();
        rows(timing);
        return timing;
    }

    private static RecyclerView list(Activity timing) {
        return (RecyclerView) timing.findViewById(R.id.rv_timing);
    }

    /** The list's texts once the cloud's query has answered and the rows are drawn. */
    private List<String> rows(final Activity timing) {
        // One row per cloud timer of this did, plus the add row. The wait's result is ignored, and
        // callers' assertions report any mismatch.
        final int count = timers().size() + 1;
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the laid-out child count must match, so the texts are
                // read from drawn rows.
                return list(timing).getAdapter().getItemCount() == count && list(timing).getChildCount() == count;
            }
        }, 5000);
        return Phone.texts(list(timing));
    }

    private static void assertRows(final Activity timing, String... texts) {
        final List<String> expected = Arrays.asList(texts);
        // Polls for up to five seconds. The assertion after it then fails with the actual texts if
        // they never matched.
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Phone.texts(list(timing)).equals(expected);
            }
        }, 5000);
        assertEquals(expected, Phone.texts(list(timing)));
    }

    private static void wheels(Activity setting, int hour, int minute) {
        ViewGroup picker = (ViewGroup) setting.findViewById(R.id.timepicker);
        ((NumberPicker) picker.getChildAt(0)).setValue(hour);
        ((NumberPicker) picker.getChildAt(2)).setValue(minute);
    }

    /** Saves, waits for the setting screen to close and hands its result back to the list. */
    private static void save(Activity timing, final Activity setting) {
        // The button is clicked directly, and the wait below ends when the setting screen
        // finishes.
        setting.findViewById(R.id.btn_save).performClick();
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        }, 5000);
        // Robolectric records the request the timing screen made but does not deliver its result.
        // The setting screen's result code is therefore handed back here, which makes the list
        // fetch again.
        ShadowActivity.IntentForResult request = shadowOf(timing).getNextStartedActivityForResult();
        shadowOf(timing).receiveResult(request.intent, shadowOf(setting).getResultCode(), null);
    }

    /**
     * The cloud's timers for this socket in the cloud's own order. seed takes the last of them as
     * the newest.
     */
    private List<CloudServer.Timer> timers() {
        List<CloudServer.Timer> mine = new ArrayList<>();
        for (CloudServer.Timer timer : cloud.timers()) {
            if (timer.did.equals(did)) {
                mine.add(timer);
            }
        }
        return mine;
    }

    private List<CommandBean> cache() {
        // detachAll clears the DAO's cached entities, so the query re-reads what the screen wrote
        // instead of returning old objects.
        SocketApplication.getCommandBeanDao().detachAll();
        return SocketApplication.getCommandBeanDao().queryBuilder().where(CommandBeanDao.Properties.Did.eq(did)).list();
    }

    /** Gives the cloud a timer for the socket (as another phone would) and returns its id. */
    private String seed(String command) {
        // The command is embedded as a JSON object, not a string. solrorix is the account set in
        // setUp.
        call("add_timer", "{\"did\":\"" + did + "\",\"solrorix\":\"" + SocketApplication.solrorix + "\",\"command\":" + command + "}");
        List<CloudServer.Timer> timers = timers();
        // Relies on the cloud appending a new timer at the end of its list.
        return timers.get(timers.size() - 1).id;
    }

    private static void call(String action, String params) {
        // A one-element array lets the anonymous callback set the flag. Success and failure both
        // end the wait, so a refusal does not stop the test here.
        final boolean[] done = new boolean[1];
        OkHttpUtils.getInstance().postEnqueue("https://timer-service.example/", "{\"action\":\"" + action + "\",\"params\":" + params + "}",
                BaseNetworkResult.class, new NetCallBack<BaseNetworkResult>() {
                    @Override
                    public void successful(BaseNetworkResult result) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(String info) {
                        done[0] = true;
                    }
                });
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }, 5000);
    }
}
